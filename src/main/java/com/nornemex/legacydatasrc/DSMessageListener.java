package com.nornemex.legacydatasrc;

/**
 * Data source connect, disconnect and status messages can be sent to the data source through this
 * interface.
 */
@Deprecated
public interface DSMessageListener {

    /** Parameter value for connection messages. */
    int DS_MSG_CONNECT = 0x100;

    /** Parameter value for disconnection messages. */
    int DS_MSG_DISCONNECT = 0x200;

    /** Parameter value for status messages. */
    int DS_MSG_STATUS = 0x400;

    /**
     * This method is invoked to notify listeners of a received status message.
     * 
     * @param peer
     *            specifies the source of the message.
     * @param type
     *            describes the message; connection, disconnection or status.
     * @param value
     *            the message value.
     * @param data
     *            the message data.
     */
    @Deprecated
    void receiveMessage(int peer, int type, int value, String data);

}
