/*
 * Holds the string constants shared by the permissioning package: path fragments, record and
 * attribute key names, separators and the escape tokens that stand in for them. Most are
 * package-private, and a few are public for callers outside the package. There are no methods and
 * no state. Each value is a compile-time literal, except that EMPTY_CONTAINER and
 * GLOBAL_CONTEXT_EMPTY_KEY are built from other constants here, and DEFAULT_PERMISSION_NAMESPACE
 * is null.
 */
package com.nornemex.permissioning;

/**
 * A holder of constants used by implementing peers.
 * 
 *
 */
public final class Constants {
    static final String CONTAINER = "/CONTAINER/";
    
    /**
     * The directory form ends in a slash, while the CONTROL_* paths below have no trailing slash
     * and start one level lower.
     */
    static final String CONTROL_DIR = "/PERMISSIONS/CONTROL/";
    static final String CONTROL_CLEAR = "/CONTROL/CLEAR";
    static final String CONTROL_COMMIT = "/CONTROL/COMMIT";
    static final String CONTROL_START = "/CONTROL/START";

    static final String CONTROL = "CONTROL";
    static final String CLEAR = "CLEAR";
    static final String COMMIT = "COMMIT";
    static final String START = "START";

    static final String MSG_VERSION_1 = "1.0";
    static final String MSG_VERSION_2 = "2.0";

    static final String USER = "/USER/";
    static final String GROUP = "/GROUP/";
    static final String PERM = "/PERMISSIONS/";
    
    /**
     * Same text as PERM minus its final slash, for places where a trailing separator is not
     * wanted.
     */
    static final String PERM_WITHOUT_LAST_SLASH = "/PERMISSIONS";
    
    static final String PERMISSIONS = "PERMISSIONS";
    /**
     * Built from PERM, so it resolves to "/PERMISSIONS/EMPTY_CONTAINER".
     */
    static final String EMPTY_CONTAINER = PERM + "EMPTY_CONTAINER";
    static final String MASTER = "MASTER";
    static final String RULE_RECORD = "/RULE";
    
    static final String VIEW_ACTION = "VIEW";
    static final String TYPE = "TYPE";
    static final String PERMISSION = "PERMISSION";
    static final String ATTRIBUTE = "ATTRIBUTE";
    static final String ROW_COUNT = "ROW_COUNT";
    static final String PARENTS = "PARENTS";
    static final String ATTRIBUTE_KEY_PREFIX = "ATTRIBUTE_";
    static final String PASSWORD = "PASSWORD";
    public static final String VALUE = "VALUE";

    static final String AUTH = "AUTH";
    static final String TIMESTAMP = "TIMESTAMP";
    static final String TXN_ID = "TXN_ID";
    
    static final String NOVALUE = "";
    static final String ELEMENT_SEPARATOR = ",";
    static final String KEY_VALUE_SEPARATOR = "=";
    static final String KEY = "KEY";
    
    static final String AUTH_PAIR_SEPARATOR_ESCAPE = "@";
    static final String AUTH_PAIR_SEPARATOR_ESCAPE_REPLACEMENT = "@1";
    static final String AUTH_PAIR_SEPARATOR = "~";
    static final String AUTH_PAIR_SEPARATOR_REPLACEMENT = "@2";
    
    static final String AUTH_PAIR_DELIMETER = ",";
    static final String AUTH_PAIR_DELIMETER_REPLACEMENT = "@3";
    
    static final String SUJECT_MAPPING_DELIMETER = ",";
    static final String SUJECT_MAPPING_DELIMETER_REPLACEMENT = "@3";
    static final String SUBJECT_MAPPED_TO_DELIMETER = "=";
    static final String SUBJECT_MAPPED_TO_DELIMETER_REPLACEMENT = "@4";
    
    static final String ESCAPE_CHAR = "@";
    static final String ESCAPE_CHAR_REPLACEMENT = "@0";
    
    static final String NON_DERIVED_ACTION = "NON_DERIVED_ACTION";
    static final String ACTION_REF = "ACTION_REF";
    static final String SUBJECT_NAME_MATCH = "SUBJECT_NAME_MATCH";
    /**
     * Shares the value "TYPE" with TYPE above, so the two keys cannot be told apart by value.
     */
    static final String RULE_TYPE = "TYPE";
    static final String PRODUCT_REF = "PRODUCTREF";
    static final String FIELD_MATCH_CRITERIA = "FIELD_MATCH_CRITERIA";
    public static final String PERMISSION_NAMESPACE = "PERMISSION_NAMESPACE";
    /**
     * A null namespace is the default; PermissionMatchCriterion treats a null namespace as equal
     * only to another null.
     */
    public static final String DEFAULT_PERMISSION_NAMESPACE = null;
    static final String SUBJECT_MAPPING = "SUBJECT_MAPPING";
    static final String SUBJECT_MAPPER = "SUBJECT_MAPPER";
    static final String SUFFIX_MAPPING = "SUFFIX_MAPPING";
    
    // prefix for keys in the map of global context data
    static final String GLOBAL_CONTEXT_KEY_PREFIX = "GLOBALCONTEXT:"; 

    /**
     * Resolves to "GLOBALCONTEXT:EMPTY_GLOBAL_CONTEXT".
     */
    static final String GLOBAL_CONTEXT_EMPTY_KEY = GLOBAL_CONTEXT_KEY_PREFIX
                        + "EMPTY_GLOBAL_CONTEXT";
    static final String ACTION_CHANGED = "PERMISSIONABLE_CHANGE";
    
    static final String KEY_FIELD_SEPERATOR = ":";
    
    private Constants() {
        // avoid instantiation
    }

    public static final String KEYMASTER = "keymaster";

    public static final String ALL_PRODUCTS = "ALL_PRODUCTS";
    public static final String ALL_ACTIONS = "ALL_ACTIONS";

}
