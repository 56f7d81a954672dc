package com.nornemex.permissioning;

/**
 * The Role enum is used to indicate what role an instance of PermissioningEngine is running as: Master or Slave.
 */
public enum Role {
    /**
     * The Master role.
     */
    MASTER,
    /**
     * The Slave role.
     */
    SLAVE
}
