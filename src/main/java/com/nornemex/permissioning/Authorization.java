package com.nornemex.permissioning;

/**
 * The results of querying for a permission. The query can result in the holder
 * of the permission being explicitly allowed or explicitly denied a particular
 * action. If neither is true then there is no permission for that action.
 */
public enum Authorization {
    ALLOW, DENY, NO_PERMISSION
}
