/*
 * Holds one permission match key: a list of products, an optional namespace and an action. It
 * defines value equality and hashing over all three. The single-product constructor wraps its
 * product in a one-element list and delegates to the list constructor. Because list equality
 * compares elements, a criterion built from one product equals one built from any list holding
 * just that product. Fields are final, but the list is kept as passed in.
 */
package com.nornemex.permissioning;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PermissionMatchCriterion {

    /**
     * An ArrayList that is filled inside its constructor, so the single-product constructor can
     * build its list within the this(...) call.
     */
    private static class PrepopulatedList extends ArrayList<String> {

        public PrepopulatedList(String product) {
            super();
            add(product);
        }

    }

    private final List<String> products;
    private final String permissionNameSpace;
    private final String action;

    public PermissionMatchCriterion(final String singleProduct, final String permissionNameSpace, final String action) {
        this(new PrepopulatedList(singleProduct), permissionNameSpace, action);
    }

    public PermissionMatchCriterion(final List<String> products, final String permissionNameSpace, final String action) {
        // The list is stored without copying, so later changes to it by the caller change equals
        // and hashCode.
        this.products = products;
        this.permissionNameSpace = permissionNameSpace;
        this.action = action;
    }

    public Iterator<String> productsIterator() {
        return products.iterator();
    }

    public String getPermissionNameSpace() {
        return permissionNameSpace;
    }

    public String getAction() {
        return action;
    }

    @Override
    public int hashCode() {
        // The class hash is multiplied by the namespace hash (skipped when the namespace is null),
        // the products hash and the action hash. Any zero factor makes the whole result zero. A
        // null action or null products list throws NullPointerException.
        int base = PermissionMatchCriterion.class.hashCode();
        if (permissionNameSpace != null) {
            base *= permissionNameSpace.hashCode();
        }
        return base * products.hashCode() * action.hashCode();
    }

    @Override
    public boolean equals(Object that) {
        // Routes to the typed overload; null or any other type gives false.
        return that instanceof PermissionMatchCriterion ? equals((PermissionMatchCriterion) that) : false;
    }

    public boolean equals(PermissionMatchCriterion that) {
        if (that == null) {
            return false;
        } else if (this == that) {
            return true;
        } else {
            // Namespaces match when both are null or both are non-null and equal; if only one is
            // null, the result is false at once.
            boolean nameSpacesMatch = false;
            if (permissionNameSpace == null && that.permissionNameSpace == null) {
                nameSpacesMatch = true;
            } else if (permissionNameSpace != null && that.permissionNameSpace != null) {
                nameSpacesMatch = permissionNameSpace.equals(that.permissionNameSpace);
            } else {
                //Non equal
                return false;
            }

            // Products are compared in order, element by element; the action must be non-null
            // here.
            return nameSpacesMatch && products.equals(that.products) && action.equals(that.action);
        }
    }

    @Override
    public String toString() {
        return "PermissionMatchCriterion[product=" + products + ",permissionNameSpace=" + permissionNameSpace
                + ", action=" + action + "]";
    }
}
