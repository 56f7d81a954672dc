package com.nornemex.permissioning;

/**
 * Enumeration describing the type of rule
 */
enum RuleType {

    /**
     * Rule which describes a write operation
     */
    WRITE,
    /**
     * Rule which describes a read operation
     */
    READ
    
}
