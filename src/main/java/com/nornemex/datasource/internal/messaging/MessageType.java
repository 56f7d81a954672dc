package com.nornemex.datasource.internal.messaging;

/**
 * The types of message and their codes on the wire
 */
public enum MessageType {
    DS_PAGE_TYPE(221), DS_RECORD_TYPE(222), DS_NEWS_TYPE(223), DS_STORY_TYPE(224), DS_RECORD_TYPE2(225),
    DS_RECORD_TYPE3(226), DS_CONTAINER_TYPE(228), DS_PERMISSION_TYPE(230);

    private final int code;

    /**
     * Create a new message type with a given code
     * @param code the code of the message type
     */
    private MessageType(int code) {
        this.code = code;
    }

    /**
     * Return the code of this message type
     * @return the code
     */
    public int getCode() {
        return code;
    }

    /**
     * Find the message type of a given code
     * @param code the code
     * @return the message type of this code
     * @throws IllegalArgumentException if no message type has this code
     */
    public static MessageType toMessageType(int code) {
        for (MessageType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown message type code: " + code);
    }
}
