/*
 * Holds a named node's permission rules, grouped by namespace, and resolves an access check by
 * consulting its own rules first and then its parent groups. Each public mutator checks that the
 * node is still attached and that a transaction is in progress before changing anything. After a
 * successful change it registers the node with the transaction manager as dirty. Evaluation
 * recurses through parent groups, where any parent DENY wins over any parent ALLOW. Calling
 * detach() makes every method that calls checkAttached() throw IllegalStateException, and
 * subclasses implement copy() with the help of copyPermissions().
 */
package com.nornemex.permissioning;

import com.nornemex.permissioning.logging.PermissioningLogger;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class Permissionable
{
    /**
     * Identity of the node: equals and hashCode rely on this name alone, together with the runtime
     * class.
     */
    protected final String name;

    /**
     * Keyed by namespace; an entry is created on first use by permit, deny or applyPermission, and
     * the remove methods drop it once its set reports empty.
     */
    protected Map<String, ProductPermissionSet>  productPermissionSets = new HashMap<String, ProductPermissionSet>();
    /**
     * Keyed by group name; removeParent removes by that name, so it must match the name used when
     * the group was added.
     */
    protected final Map<String, Group> parents = new HashMap<String, Group>();
    final TransactionManagerInterface transactionManager;

    Permissionable(String name, TransactionManagerInterface transactionManager)
    {
        this.transactionManager = transactionManager;
        this.name = name;
    }


    /**
     * Even reading the name requires the node to be attached.
     */
    public String getName() throws IllegalStateException
    {
        checkAttached();
        return name;
    }

    // UPDATEABLE METHODS

    /**
     * Apply the specified {@link Authorization authorization}
     * to the {@link Permissionable}.
     */
    public void applyPermission(Set<String> productSet, String nameSpace, String action, Authorization auth) throws NoTransactionInProgressException, IllegalStateException
    {
        // Both checks run before any change, so a failure leaves the permission map untouched;
        // marking the node dirty happens only after internalApplyPermission returns, so an empty
        // product set does not register it.
        checkAttached();
        transactionManager.checkTransactionInProgress();
        internalApplyPermission(nameSpace, productSet, action, auth);
        transactionManager.addToDirtyPermissionables(this);
    }

    // PERMISSIONING METHODS

    public void permit(Set<String> productSet, String nameSpace, String... actions) throws NoTransactionInProgressException, IllegalStateException
    {
        checkAttached();
        transactionManager.checkTransactionInProgress();
        // Reuses the namespace's set when one exists; unlike applyPermission, no check for a null
        // or empty product set is made here.
        ProductPermissionSet nameSpaceSet = productPermissionSets.get(nameSpace);
        if (nameSpaceSet != null)
        {
            nameSpaceSet.permit(productSet, actions);
            // The placeholders index the arguments, so {4} is the node name and {0} the product
            // set.
            PermissioningLogger.logDebug("{4} permit: updating namespace {1} with permission ({0} - {2} - {3} ) for productSet", productSet, nameSpace, Arrays.toString(actions), Authorization.ALLOW, name);
        }
        else
        {
            ProductPermissionSet newProductPermissionSet = new ProductPermissionSet(nameSpace);
            newProductPermissionSet.permit(productSet, actions);
            productPermissionSets.put(nameSpace, newProductPermissionSet);
            PermissioningLogger.logDebug("{4} permit: creating new namespace {1} with permission ({0} - {2} - {3} ) for productSet", productSet, nameSpace, Arrays.toString(actions), Authorization.ALLOW, name);
        }
        transactionManager.addToDirtyPermissionables(this);
    }

    public void deny(Set<String> productSet, String nameSpace, String... actions) throws NoTransactionInProgressException, IllegalStateException
    {
        checkAttached();
        transactionManager.checkTransactionInProgress();
        // Same lookup-or-create flow as permit, recording DENY instead of ALLOW.
        ProductPermissionSet nameSpaceSet = productPermissionSets.get(nameSpace);
        if (nameSpaceSet != null)
        {
            nameSpaceSet.deny(productSet, actions);
            PermissioningLogger.logDebug("{4} deny: updating namespace {1} with permission ({0} - {2} - {3} ) for productSet", productSet, nameSpace, Arrays.toString(actions), Authorization.DENY, name);
        }
        else
        {
            ProductPermissionSet newProductPermissionSet = new ProductPermissionSet(nameSpace);
            newProductPermissionSet.deny(productSet, actions);
            productPermissionSets.put(nameSpace, newProductPermissionSet);
            PermissioningLogger.logDebug("{4} deny: creating new namespace {1} with permission ({0} - {2} - {3} ) for productSet", productSet, nameSpace, Arrays.toString(actions), Authorization.DENY, name);
        }
        transactionManager.addToDirtyPermissionables(this);
    }

    /**
     * Rejecting a null or empty product set before touching the map means no empty namespace entry
     * is ever created by this path.
     */
    private void internalApplyPermission(String nameSpace, Set<String> productSet, String action, Authorization auth)
    {
        if (productSet != null && !productSet.isEmpty())
        {
            ProductPermissionSet nameSpaceSet = productPermissionSets.get(nameSpace);
            if (nameSpaceSet != null)
            {
                nameSpaceSet.applyPermission(productSet, action, auth);
                PermissioningLogger.logDebug("{4} applyPermission: updating namespace {1} with permission ({0} - {2} - {3} )", productSet, nameSpace, action,auth, name);
            }
            else
            {
                ProductPermissionSet newProductPermissionSet = new ProductPermissionSet(nameSpace);
                newProductPermissionSet.applyPermission(productSet, action, auth);
                productPermissionSets.put(nameSpace, newProductPermissionSet);
                PermissioningLogger.logDebug("{4} applyPermission: created new namespace {1} with permission ({0} - {2} - {3} )", productSet, nameSpace, action, auth, name);
            }
        }
        else
        {    throw new IllegalArgumentException("productSet can not be null or empty");       }

    }

    /**
     * Removes the specific permissions from this {@link Permissionable}.
     *
     * @param products The products the permission applies to.
     * @param namespace The namespace holding the permission.
     * @param action The action whose permission is removed.
     */
    public void removePermission(Set<String> products, String namespace, String action) throws NoTransactionInProgressException, IllegalStateException
    {
        checkAttached();
        transactionManager.checkTransactionInProgress();
        internalRemovePermission(namespace, products, action);
        transactionManager.addToDirtyPermissionables(this);
    }

    private void internalRemovePermission(String nameSpace, Set<String> productSet, String action)
    {
        // Logs before the lookup; an unknown namespace is then a silent no-op.
        PermissioningLogger.logDebug("{0} removePermission: {1}: {2} {3} )", name, productSet, nameSpace, action);
        ProductPermissionSet matchedPermissionSet = productPermissionSets.get(nameSpace);
        if (matchedPermissionSet != null)
        {
            matchedPermissionSet.removePermission( productSet, action);
            // Dropping an emptied namespace keeps isEmpty() accurate for this node.
            if (matchedPermissionSet.isEmpty())
            {    productPermissionSets.remove(nameSpace);   }
        }
    }

    /**
     * Removes every action for the given products in one namespace; it performs no attachment or
     * transaction check and does not mark the node dirty.
     */
    void removePermissionsForNamespace(Set<String> products, String namespace)
    {
        ProductPermissionSet matchedPermissionSet = productPermissionSets.get(namespace);
        if (matchedPermissionSet != null)
        {
            matchedPermissionSet.removePermission(products);
            if (matchedPermissionSet.isEmpty())
            {    productPermissionSets.remove(namespace);   }
        }
    }

    /**
     * Clears every namespace but leaves parent links in place, so inherited permissions still
     * apply afterwards.
     */
    public void removeAllPermissions()
    {
        checkAttached();
        transactionManager.checkTransactionInProgress();
        productPermissionSets.clear();
        transactionManager.addToDirtyPermissionables(this);
    }

    /**
     * Returns the map's live values view, so later changes to namespaces show through to the
     * caller.
     */
    Collection<ProductPermissionSet> getPermissions()
    {
        checkAttached();
        return productPermissionSets.values();
    }

    void addParent(Group group)
    {
        // containsValue compares groups with equals, so the duplicate check matches by group class
        // and name, not by identity.
        if (parents.containsValue(group))
        {    throw new DuplicateNodeException("["+group.getName()+"] already exists as a parent for ["+name+"]");    }
        parents.put(group.getName(), group);
    }

    Set<Group> getParents()
    {
        // Returns a fresh set, so callers can iterate it while parent links change.
        return new HashSet<Group>(parents.values());
    }

    void removeFromAllParents()
    {
        // Iterating a snapshot keeps the loop unaffected if removeMember changes this node's
        // parents during the walk.
        for (Group parentGroup : new HashSet<Group>(getParents()))
        {
            parentGroup.removeMember(this);
        }
    }

    Set<Group> getAncestors()
    {
        // Direct parents plus each parent's ancestors, recursively; the set merges shared
        // ancestors, e.g. a node in G1 and G2, both members of G3, yields {G1, G2, G3}.
        Set<Group> ancestors = new HashSet<Group>(parents.values());
        for (Group parent : parents.values())
        {	ancestors.addAll(parent.getAncestors());  }
        return ancestors;
    }

    boolean hasAncestor(Permissionable member)
    {
        // Identity comparison: the node counts as its own ancestor, and otherwise the search
        // recurses through every parent.
        if (member == this)
        {	return true;  }
        for (Group parent: parents.values())
        {
            if (parent.hasAncestor(member))
            {	return true;  }
        }
        return false;
    }

    boolean hasParents()
    {
        return parents.size() > 0;
    }

    // EVALUATE METHODS

    Authorization isPermitted(String action, String requestedProduct, String permissionNameSpace, String loggedInUser)
    {
        // Delegates with no user checker.
        return isPermitted (action,requestedProduct, permissionNameSpace, loggedInUser, null);
    }

    /**
     * Resolution order: own namespace rules, then parents; a result other than NO_PERMISSION found
     * locally stops the search.
     */
    Authorization isPermitted(String action, String requestedProduct, String permissionNameSpace, String loggedInUser, ToboUserChecker userChecker)
    {
        checkAttached();

        ProductPermissionSet matchedNamespace = productPermissionSets.get(permissionNameSpace);

        if (matchedNamespace != null)
        {
            Authorization result = matchedNamespace.matches(action, requestedProduct, loggedInUser, name, userChecker);
            // A local ALLOW is returned here even if a parent would deny, so rules set on the node
            // override inherited ones.
            if (!Authorization.NO_PERMISSION.equals(result))
            {
            	PermissioningLogger.logInfo("{0} found in {1}: user {2} action {3} in namespace {4} for product {5}", result, name, loggedInUser, action,permissionNameSpace,requestedProduct);
            	return result;
            }
        }

        PermissioningLogger.logDebug("Checking {0} parents as no permission found in {1}: user {2} action {3} in namespace {4} for product {5}", parents.size(), name, loggedInUser, action,permissionNameSpace,requestedProduct);

        boolean hadAnAllowFromParent = false;

        // A DENY from any parent returns at once, while an ALLOW only sets the flag; with parents
        // answering ALLOW and DENY the result is DENY whatever the map's iteration order.
        for (Group parent : parents.values())
        {
            Authorization result = parent.isPermitted(action, requestedProduct, permissionNameSpace, loggedInUser, userChecker);
            if (Authorization.DENY.equals(result))
            {
                return Authorization.DENY;
            }
            if (Authorization.ALLOW.equals(result))
            {
                hadAnAllowFromParent = true;
            }
        }

        if (hadAnAllowFromParent)
        {
            return Authorization.ALLOW;
        }

        // Reached when neither this node nor any parent has a matching rule.
        return Authorization.NO_PERMISSION;
    }

    // UTILITY OBJ METHODS

    @Override
    public boolean equals(Object that)
    {
        if (this == that)
            { return true;  }
        if (that == null)
            { return false; }
        // Exact class comparison means nodes of different subclasses with the same name are never
        // equal.
        if (getClass() != that.getClass())
            { return false; }
        // Permissions and parents are ignored, so two nodes with the same class and name are equal
        // however their rules differ.
        return this.name.equals(((Permissionable)that).name);
    }

    @Override
    public int hashCode()
    {
        // Combines class and name hashes, consistent with equals.
        return this.getClass().hashCode() * this.name.hashCode();
    }

    // PACKAGE IMPL

    void removeParent(Group group)
    {
        parents.remove(group.getName());
    }

    boolean isEmpty()
    {
        // True only when the node has neither namespace rules nor parent groups.
        return productPermissionSets.isEmpty() && parents.isEmpty();
    }

    /**
     * Starts attached; within this class only detach() changes it, and nothing here sets it back.
     */
    boolean attachedToDataSource = true;

    void checkAttached() throws IllegalStateException
    {
        // The message concatenates this, so it uses the subclass's toString.
        if (!attachedToDataSource)
        {		throw new IllegalStateException("Object: "+this+" is not known to the datasource; either because it was explicitly removed or PermissioningDataSource's clear() method was invoked");	}
    }

    void detach()
    {
        attachedToDataSource = false;
    }

    // MUST BE IMPLEMENTED BY SUBCLASS

    abstract Permissionable copy();

    /**
     * Builds a new map whose values are each namespace set's own copy(), so changes to the copy's
     * sets do not reach this node's sets; parents are not copied here.
     */
    protected Map<String, ProductPermissionSet> copyPermissions()
    {
        Map<String, ProductPermissionSet> productPermissionSetCopy = new HashMap<String, ProductPermissionSet>();

        for (Map.Entry<String, ProductPermissionSet> productPermSet : productPermissionSets.entrySet())
        {
            productPermissionSetCopy.put(productPermSet.getKey(), productPermSet.getValue().copy());
        }

        return productPermissionSetCopy;
    }
}
