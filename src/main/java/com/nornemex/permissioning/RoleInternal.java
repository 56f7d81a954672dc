/*
 * Represents whether this instance runs as the master or as a named slave, and is built only
 * through the two factory methods. The master always carries the name MASTER. A slave name is
 * checked on construction, and each constructor fixes the toString text once. The set of slave
 * names is empty until setSlaveNames stores one.
 */
package com.nornemex.permissioning;

import java.util.Collections;
import java.util.Set;

/**
 * Internal representation of the role an instance is running as: the master, or a named slave.
 */
class RoleInternal {

    private static final String        MasterName = "MASTER";

    private final String               name;
    private final String               theToString;

    private Set<String> slavesNames = Collections.emptySet();

    public static RoleInternal createMasterRole() {
        return new RoleInternal();
    }

    public static RoleInternal createSlaveRole(String slaveName) {
        return new RoleInternal(slaveName);
    }

    private RoleInternal() {
        this.name = MasterName;
        this.theToString =
                new StringBuilder().append(RoleInternal.class.getSimpleName()).append("[MASTER: ")
                        .append("Permissioning Datasource is using message version: ").append(Constants.MSG_VERSION_2)
                        .append("]").toString();
    }

    private RoleInternal(String slaveName) {
        // Rejects names that match the master name in any letter case, so isMaster stays true only
        // for the master role. It also rejects names containing a slash.
        if (slaveName == null || slaveName.equals("")) {
            throw new IllegalArgumentException("Slave name cannot be an empty string or null");
        } else if (MasterName.equalsIgnoreCase(slaveName)) {
            throw new IllegalArgumentException("Slave cannot have the role name " + slaveName);
        } else if (slaveName.contains("/")) {
            throw new IllegalArgumentException("Slave name " + slaveName + " is invalid. Slave Names cannot contain the \"/\" character");
        } else {
            this.name = slaveName;
            this.theToString = RoleInternal.class.getSimpleName() + "[SLAVE: " + slaveName + "]";
        }

    }

    public boolean isMaster() {
        return MasterName.equals(this.name);
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.theToString;
    }

    /**
     * Stores the given set itself, not a copy.
     */
    void setSlaveNames(final Set<String> slavesNames) {
        this.slavesNames = slavesNames;
    }

    public Set<String> getSlavesNames() {
        return this.slavesNames;
    }

}
