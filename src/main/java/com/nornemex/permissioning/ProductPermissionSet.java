/*
 * Holds, for one namespace, a map from action name to the product authorisations for that action,
 * and answers whether a user may perform an action on a product. permit, deny and applyPermission
 * create the action entry on demand and pass the product set and authorisation to it.
 * removePermission strips products and drops action entries left empty, so an empty map means
 * nothing is held. matches looks up the explicit action first and falls back to the ALL_ACTIONS
 * entry. Equality and hashing use only the namespace, never the held permissions.
 */
package com.nornemex.permissioning;

import com.nornemex.permissioning.logging.PermissioningLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ProductPermissionSet {

    private final String                                  namespace;
    private final boolean                                 defaultNameSpace;
    /**
     * Insertion-ordered, so toString and copy list actions in the order they were first permitted
     * or denied.
     */
    private final LinkedHashMap<String, ProductAuthorisations> actionsToProductAuthorisations;

    /**
     * Creates a ProductPermissionSet for a given name space. Null name spaces are handled internally and may be used to represent
     * permissions in their default namespace.
     *
     * @param namespace
     *            - name of the namespace, null is allowed and represents the default name space.
     */
    public ProductPermissionSet(String namespace) {
        this(namespace, new LinkedHashMap<String, ProductAuthorisations>());
    }

    private ProductPermissionSet(String nameSpace, LinkedHashMap<String, ProductAuthorisations> actionsToProductAuthorisations) {
        this.namespace = nameSpace;
        // Cached so equals and hashCode can treat a null namespace as the default one without
        // calling methods on null.
        this.defaultNameSpace = (this.namespace == null);
        this.actionsToProductAuthorisations = actionsToProductAuthorisations;
    }

    public String getNameSpace() {
        return this.namespace;
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter this set.
     */
    Map<String, ProductAuthorisations> getActionsToProductPermissions() {
        return this.actionsToProductAuthorisations;
    }

    @Override
    public boolean equals(Object that) {
        return (that instanceof ProductPermissionSet) ? this.equals((ProductPermissionSet) that) : false;
    }

    public boolean equals(final ProductPermissionSet that) {
        // Two default sets are equal. A named set equals only one with the same name, and never
        // equals a default one because String.equals(null) is false. The action map plays no part.
        return (that != null) && (this.defaultNameSpace ? that.defaultNameSpace : this.namespace.equals(that.namespace));
    }

    @Override
    public int hashCode() {
        // Uses 1 for the default namespace so the hash agrees with equals without touching the
        // null name.
        return (ProductPermissionSet.class.hashCode() * (this.defaultNameSpace ? 1 : this.namespace.hashCode()));
    }

    @Override
    public String toString() {
        return ProductPermissionSet.class.getSimpleName() + '{' + this.namespace + ',' + actionsToProductAuthorisations + '}';
    }

    public Authorization matches(String action, String product, String userName, String permissionableName,
            ToboUserChecker userChecker) {

        Authorization permissionForExplicitAction =
                getAuthorizationForActionOnProduct(action, product, userName, permissionableName, userChecker);
        // A DENY on the explicit action is returned at once and is not overridden by ALL_ACTIONS;
        // only a missing entry or NO_PERMISSION falls through. For example, explicit NO_PERMISSION
        // with ALL_ACTIONS giving ALLOW yields ALLOW.
        if (permissionForExplicitAction != null && !Authorization.NO_PERMISSION.equals(permissionForExplicitAction)) {
            return permissionForExplicitAction;
        }

        Authorization permissionForAllActions =
                getAuthorizationForActionOnProduct(Constants.ALL_ACTIONS, product, userName, permissionableName,
                        userChecker);
        // Any result from an existing ALL_ACTIONS entry is returned as is, including
        // NO_PERMISSION.
        if (permissionForAllActions != null) {
            return permissionForAllActions;
        }

        return Authorization.NO_PERMISSION;
    }

    private Authorization getAuthorizationForActionOnProduct(String action, String product, String userName,
            String permissionableName, ToboUserChecker userChecker) {
        ProductAuthorisations productAuthorisations = this.actionsToProductAuthorisations.get(action);
        if (productAuthorisations != null) {
            Authorization permission = productAuthorisations.getPermission(product, null, userName, userChecker);
            PermissioningLogger.logDebug("{0} found in {1} for User {2} performing action {3} on product {4}", permission,
                    permissionableName, userName, action, product);
            return permission;
        }
        // Null signals that no entry exists for the action, which matches tells apart from an
        // entry that answered NO_PERMISSION.
        return null;
    }

    private ProductAuthorisations findExistingActionPermissions(String action) {
        return this.actionsToProductAuthorisations.get(action);
    }

    /**
     * Ensures that the action permissions set exists for a given action.
     *
     * @param action
     *            The action to ensure the permissions on
     * @return The ProductAuthorisations for the given action
     */
    private ProductAuthorisations ensureActionPermissionsExists(String action) {
        // Creates and stores an empty ProductAuthorisations on first use, so later calls for the
        // same action update the same object.
        ProductAuthorisations existingPermissions = this.actionsToProductAuthorisations.get(action);
        if (existingPermissions != null) {
            return existingPermissions;
        }
        ProductAuthorisations newPermissions = new ProductAuthorisations();
        this.actionsToProductAuthorisations.put(action, newPermissions);
        return newPermissions;
    }

    public void applyPermission(final Set<String> productSet, final String action, final Authorization auth) {
        ProductAuthorisations actionPermissions = ensureActionPermissionsExists(action);
        actionPermissions.applyPermission(productSet, auth);
    }

    public void permit(final Set<String> productSet, final String... actions) {
        for (String action : actions) {
            applyPermission(productSet, action, Authorization.ALLOW);
        }
    }

    public void deny(final Set<String> productSet, final String... actions) {
        for (String action : actions) {
            applyPermission(productSet, action, Authorization.DENY);
        }
    }

    public void removePermission(final Set<String> productSet, final String... actions) {
        // Passing no actions removes the products from every action entry instead of from none.
        if (actions.length == 0) {
            removeAllActionsForProductSet(productSet);
        } else {
            removeSpecificActionsForProductSet(productSet, actions);
        }
    }

    private void removeAllActionsForProductSet(final Set<String> productSet) {
        List<String> productList = new ArrayList<String>(productSet);
        String[] productArray = productList.toArray(new String[productList.size()]);
        // Iterates over a HashMap snapshot so entries can be removed from the live map inside the
        // loop without a ConcurrentModificationException.
        for (Map.Entry<String, ProductAuthorisations> entry : new HashMap<String, ProductAuthorisations>(
                this.actionsToProductAuthorisations).entrySet()) {
            entry.getValue().removeProductPermissions(productArray);
            // Pruning empty entries keeps isEmpty true once all products are removed.
            if (entry.getValue().isEmpty()) {
                this.actionsToProductAuthorisations.remove(entry.getKey());
            }
        }
    }

    private void removeSpecificActionsForProductSet(final Set<String> productSet, final String... actions) {
        for (String action : actions) {
            ProductAuthorisations existingPermissions = findExistingActionPermissions(action);
            if (existingPermissions != null) {
                List<String> productList = new ArrayList<String>(productSet);
                existingPermissions.removeProductPermissions(productList.toArray(new String[productList.size()]));
                if (existingPermissions.isEmpty()) {
                    this.actionsToProductAuthorisations.remove(action);
                }
            } else {
                // A missing action is only logged; the remaining actions are still processed.
                PermissioningLogger.logWarn("Cannot remove permissions for non-existent product-set {0}", productSet);
            }
        }
    }

    public ProductPermissionSet copy() {
        // The copy gets a new LinkedHashMap in the same action order, holding the result of each
        // entry's copy(); the namespace string is shared.
        LinkedHashMap<String, ProductAuthorisations> mapCopy = new LinkedHashMap<String, ProductAuthorisations>();
        for (Map.Entry<String, ProductAuthorisations> entry : this.actionsToProductAuthorisations.entrySet()) {
            mapCopy.put(entry.getKey(), entry.getValue().copy());
        }
        return new ProductPermissionSet(this.namespace, mapCopy);
    }

    public boolean isEmpty() {
        return this.actionsToProductAuthorisations.isEmpty();
    }

}
