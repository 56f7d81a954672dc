package com.nornemex.datasource.internal.messaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Flags to control MessageObject behaviour on the marshalling flows
 */
public enum MessageFlag {
    /* Flags used by record type 1 */
    F_CREATEOBJECT(0x10), F_CREATEPARENT(0x20), F_PERSISTENT(0x40), F_CREATEDATA(0x80), F_AUTHGLOBAL(0x100),
    /* Flags used by record type 3 */
    F_CLEAR_TYPE3(0x100), F_FILTER_TYPE3(0x200),
    /* Flags used by record type 2 */
    F_CLEAR_TYPE2(0x400), F_FILTER_TYPE2(0x800),
    /* Flags used by permissions service */
    F_CLEAR_PERM(0x400), F_FILTER_PERM(0x800),
    /* Flags used by serving infrastructure */
    F_NOCACHE(0x400),
    /* Flags used by news */
    F_DELETE_HEADLINE(0x100), F_CHANGE_HEADLINE(0x200),
    /* Flags used by all object types */
    F_IMAGE(0x1000), F_NONACTIVE(0x2000), F_AUTHUPDATE(0x4000), F_CHANGEDFIELDS(0x8000);
    
    private final int code;
    
    /**
     * Create a new message flag with a given code
     * @param code the code of the message flag
     */
    private MessageFlag(int code) {
        this.code = code;
    }
    
    /**
     * Return the message flag code for this flag
     * @return the code
     */
    int getCode() {
        return code;
    }
    
    /**
     * Create a collection of message flags from a given integer code
     * @param code the code
     * @return the collection of message flags in this code
     */
    static Collection<MessageFlag> messageFlagsFromCode(int code) {
        List<MessageFlag> flagList = new ArrayList<>();
        
        for (MessageFlag flag : values()) {
            if (flag.isIncluded(code)) {
                flagList.add(flag);
            }
        }
        
        return flagList;
    }
    
    /**
     * Tests if the code contains this message flag
     * @param code the code
     * @return true if the code contains this message flag, false otherwise
     */
    private boolean isIncluded(int code) {
        return (this.code & code) == this.code;
    }
    
    /**
     * Calculates the aggregate code for a collection of message flags
     * @param flags a set of flags
     * @return the aggregate code
     */
    public static int aggregate(MessageFlag... flags) {
        return aggregate(Arrays.asList(flags));
    }
    
    /**
     * Calculates the aggregate code for a group of flags
     * @param flags the flags to combine
     * @return the aggregate code
     */
    public static int aggregate(Collection<MessageFlag> flags) {
        int flagsCode = 0;
        for (MessageFlag flag : flags) {
            flagsCode |= flag.getCode();
        }
        return flagsCode;
    }
}
