package com.nornemex.permissioning;

import com.nornemex.permissioning.logging.PermissioningLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An {@link Permissionable} that multiplexes permissions for many
 * {@link Permissionable}s an {@link Group} is akin to an &quot;aggregator&quot;
 * for permission to users. Its single membership criteria is to have
 * &quot;has-a&quot; relationship to another {@link Permissionable}, be that an
 * {@link User} or another {@link Group}. The permission grant graph formed by
 * the UMS is thus a DAG. An {@link Group} may inherit permissions from any
 * number of ancestors and may contribute permissions to any number of children
 */
public class Group extends Permissionable {
    /**
     * A {@link Map} of this objects members mapped by member name
     */
    private final Map<String, Permissionable> members;

    Group(String name, TransactionManagerInterface transactionManager) {
        super(name, transactionManager);
        members = new HashMap<String, Permissionable>();
    }

    /**
     * @return the {@link Set} of this {@link Group}s members
     */
    public Set<Permissionable> getMembers() {
        checkAttached();
        return new HashSet<Permissionable>(members.values());
    }

    /**
     * Add a member to this {@link Group}
     * 
     * @param member
     *            to add
     * @throws DuplicateNodeException
     *             if the member already exists in this {@link Group}
     * @throws InvalidHierarchyException
     *             if the operation would result in a cycle being added
     */
    public void addMember(Permissionable member)
            throws DuplicateNodeException, InvalidHierarchyException {
        checkAttached();
        if (!member.attachedToDataSource) {
            throw new IllegalStateException("Cannot add a member that is not known to the datasource");
        }
        transactionManager.checkTransactionInProgress();
        internalAddMember(member);
        transactionManager.addDirtyPermissionableWithMembershipChange(member);
    }
    
    void internalAddMember(Permissionable member) {
        checkCanAddMember(member);
        PermissioningLogger.logDebug("{0} adding member {1}", name,
                member.name);
        members.put(member.getName(), member);
        member.addParent(this);
    }

    private void checkCanAddMember(Permissionable member) {
        if (memberImAddingIsInParents(member, this.getParents())) {
            throw new InvalidHierarchyException("Adding ["
                    + member.getName() + "] to [" + getName()
                    + "] creates a cycle");
        } else if (this.equals(member)) {
            throw new InvalidHierarchyException("Cannot add member ["
                    + member.getName() + "] to itself");
        }

        if (members.containsValue(member)) {
            throw new DuplicateNodeException("Member [" + member.getName()
                    + "] already exists in group [" + name + "]");
        }
    }

    /**
     * Remove a member from this {@link Group}
     * 
     * @param member
     *            to remove
     */
    public void removeMember(Permissionable member)
            throws NoTransactionInProgressException {
        checkAttached();
        transactionManager.checkTransactionInProgress();
        PermissioningLogger.logDebug("{0} removing member {1}", name,
                member.name);
        members.remove(member.getName());
        member.removeParent(this);
        transactionManager.addDirtyPermissionableWithMembershipChange(member);
    }

    private boolean memberImAddingIsInParents(Permissionable member,
            Set<Group> parents) {
        for (Group parent : parents) {
            if (member.equals(parent)
                    || memberImAddingIsInParents(member, parent.getParents())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Group[name=" + name + "]";
    }

    void removeFromHierarchy() {
        removeFromAllParents();
        for (Permissionable member : new HashSet<Permissionable>(getMembers())) {
            removeMember(member);
        }
    }

    /**
     * Get all the {@link User} objects that are descendants of the current
     * {@link Group} object. The method is not thread safe.
     * @return a Set of {@link User} objects
     */
    Set<User> getDescendantUsers() {
        Set<User> descendants = new HashSet<User>();
        for (Permissionable perm : getMembers()) {
            if (User.class.isAssignableFrom(perm.getClass())) {
                descendants.add((User)perm);
            } else {
                descendants.addAll(((Group)perm).getDescendantUsers());
            }
        }
        return descendants;
    }
    
    @Override
    boolean isEmpty() {
        return members.isEmpty() && super.isEmpty();
    }
    
    @Override
    Group copy() {
        Group copy = new Group(name, transactionManager);
        copy.productPermissionSets = copyPermissions();
        return copy;
    }
}
