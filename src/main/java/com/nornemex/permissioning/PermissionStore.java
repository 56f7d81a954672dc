/*
 * Keeps the permission model in memory: users and groups looked up by name, a set of rules, and
 * one global context object. Each change is reported to the shared TransactionManager, which
 * records new permissionables, deletions, rules and a dirty global context. copy builds a deep,
 * independent copy for the same transaction manager, and it rebuilds group membership so that it
 * points at the copied objects. detachAllObjects and addAllToNewPermissionables act on every
 * stored object at once.
 */
package com.nornemex.permissioning;

import com.nornemex.permissioning.logging.PermissioningLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class PermissionStore
{
    final Map<String, User> users;
    final Map<String, Group> groups;
    final Set<Rule> rules;
    final PdsGlobalContextInfo globalContextInfo;

    final TransactionManager transactionManager;

    public PermissionStore(TransactionManager transactionManager)
    {
        this.transactionManager = transactionManager;
        rules = new HashSet<Rule>();
        groups = new HashMap<String, Group>();
        users = new HashMap<String, User>();
        globalContextInfo = new PdsGlobalContextInfo();
    }

    private PermissionStore(TransactionManager transactionManager, Map<String, User> users, Map<String, Group> groups, Set<Rule> rules, PdsGlobalContextInfo globalContextInfo)
    {
        this.transactionManager = transactionManager;
        this.users = users;
        this.groups = groups;
        this.rules = rules;
        this.globalContextInfo = globalContextInfo;
    }

    /**
     * Flagging must come before the maps are cleared, because it walks them; once they are
     * emptied, nothing would be flagged for deletion. The global context is reported only if
     * clearing left it dirty.
     */
    public void clear()
    {
        flagPermissionablesForDeletion();
        users.clear();
        groups.clear();
        rules.clear();
        globalContextInfo.clear();
        if (globalContextInfo.isDirty())
        {    transactionManager.setDirtyGlobalContext(globalContextInfo);    }
    }

    private void flagPermissionablesForDeletion()
    {
        for (User user : users.values())
        {
            transactionManager.flagPermissionableForDeletion(user);
        }

        for (Group group : groups.values())
        {
            transactionManager.flagPermissionableForDeletion(group);
        }
    }

    public PdsGlobalContextInfo getGlobalContextInfo()
    {
        return globalContextInfo;
    }

    /**
     * Rules and global context are copied, but the transaction manager is shared with the original
     * rather than copied.
     */
    protected PermissionStore copy()
    {
        Map<String,User> usersCopy = new HashMap<String, User>();
        for (Map.Entry<String,User> entry : users.entrySet())
        {     usersCopy.put(entry.getKey(), entry.getValue().copy()); }

        Map<String,Group> groupsCopy = new HashMap<String,Group>();
        for (Map.Entry<String,Group> entry : groups.entrySet())
        {    groupsCopy.put(entry.getKey(),entry.getValue().copy()); }

        // Membership is wired in a second pass, once every group copy exists, so a nested group
        // can be found however the map happens to order its entries. For example, an original
        // "admins" group that contains user "ann" gets usersCopy.get("ann") as a member, never the
        // original User. Any member that is not a User is looked up as a group.
        for (Map.Entry<String,Group> entry : groups.entrySet())
        {
            Group groupOriginal = entry.getValue();
            Group groupCopy = groupsCopy.get(groupOriginal.getName());
            for (Permissionable member : groupOriginal.getMembers())
            {
                if (member instanceof User)
                {   groupCopy.internalAddMember(usersCopy.get(member.getName()));   }
                else
                {   groupCopy.internalAddMember(groupsCopy.get(member.getName()));    }
            }
        }

        Set<Rule> rulesCopy = new HashSet<Rule>();
        for (Rule rule : rules)
        {   rulesCopy.add(rule.copy());    }

        return new PermissionStore(transactionManager,usersCopy, groupsCopy, rulesCopy, globalContextInfo.copy());
    }

    /**
     * Rules are not detached; only users, groups and the global context are.
     */
    protected void detachAllObjects()
    {
        for (User toDetach : users.values())
        {     toDetach.detach();        }
        for (Group toDetach : groups.values())
        {     toDetach.detach();        }
        globalContextInfo.detach();
    }

    /**
     * The rule is both kept locally and registered with the transaction manager, so later
     * transaction work sees it.
     */
    public void addRule(Rule rule)
    {
        rules.add(rule);
        transactionManager.addRule(rule);
    }

    /**
     * Registers every rule, the global context and every user and group with the transaction
     * manager as new, whatever their current state.
     */
    public void addAllToNewPermissionables()
    {
        for (Rule rule : this.rules)
        {     transactionManager.addRule(rule);   }

        transactionManager.setDirtyGlobalContext(globalContextInfo);

        for (User user : users.values())
        {     transactionManager.addToNewPermissionables(user);    }

        for (Group group : groups.values())
        {     transactionManager.addToNewPermissionables(group);   }
    }

    /**
     * A duplicate name throws IllegalStateException, leaving the store and the transaction manager
     * unchanged.
     */
    public Group createGroup(String name)
    {
        if (groups.containsKey(name))
        {     throw new IllegalStateException("Cannot add duplicate group: " + name);    }

        Group group = new Group(name, transactionManager);
        groups.put(group.getName(), group);
        transactionManager.addToNewPermissionables(group);
        return group;
    }

    public User createUser(String name)
    {
        if (users.containsKey(name))
        {     throw new IllegalStateException("Cannot add duplicate user: " + name);    }

        User user = new User(name, transactionManager);
        users.put(user.getName(), user);
        transactionManager.addToNewPermissionables(user);
        return user;
    }

    /**
     * Same as the single-argument overload except that the password is passed to the User
     * constructor.
     */
    public User createUser(String name, String password)
    {
        if (users.containsKey(name))
        {     throw new IllegalStateException("Cannot add duplicate user: " + name);    }

        User user = new User(name, password, transactionManager);
        users.put(user.getName(), user);
        transactionManager.addToNewPermissionables(user);
        return user;
    }

    /**
     * Returns null when no user has that name.
     */
    public User getUser(String userName)
    {
        return users.get(userName);
    }

    public Group getGroup(String groupName)
    {
        return groups.get(groupName);
    }


    /**
     * An unknown name is ignored silently; the user is unlinked from its parent groups before
     * being flagged for deletion.
     */
    public void removeUser(String name)
    {
        User userToRemove = users.remove(name);
        if (userToRemove != null)
        {
            userToRemove.removeFromAllParents();
            transactionManager.flagPermissionableForDeletion(userToRemove);
            PermissioningLogger.logInfo("Removing User {0}", userToRemove);
        }
    }

    /**
     * Unlike removeUser, the group is flagged before it is taken out of the hierarchy. Returns the
     * removed group, or null if none matched.
     */
    public Group removeGroup(String name)
    {
        Group groupToRemove = groups.remove(name);
        if (groupToRemove != null)
        {
            transactionManager.flagPermissionableForDeletion(groupToRemove);
            groupToRemove.removeFromHierarchy();
            PermissioningLogger.logInfo("Removing Group {0}", groupToRemove);
        }
        return groupToRemove;
    }

}
