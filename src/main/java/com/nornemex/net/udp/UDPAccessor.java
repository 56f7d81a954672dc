package com.nornemex.net.udp;

import java.net.InetAddress;

/**
 * A UDPAccessor interface.
 * 
 */

public interface UDPAccessor {

    /**
     * Add a command listener for a UDP command.
     * 
     * @param command
     *            the command to be listened to
     * @param udpCommandListener
     *            the listener to be added
     */
    public void addUDPCommandListener(String command,
            UDPCommandListener udpCommandListener);

    /**
     * Remove a UDP command listener.
     * 
     * @param command
     *            the command that the listener was listening for
     * @param udpCommandListener
     *            the listener to remove
     * @return if the listener was removed
     * @throws UDPCommandRemovalException
     *             if removing the command fails
     */
    public boolean removeUDPCommandListener(String command,
            UDPCommandListener udpCommandListener)
            throws UDPCommandRemovalException;

    /**
     * Send a UDP message to the default UDP network address that is associated
     * with the accessor.
     * 
     * @param commandAndArguments
     *            the UDP message to send.
     */
    public void send(String commandAndArguments) throws UDPSendException;

    /**
     * Send a command to a specific UDP connection.
     * 
     * @param commandAndArguments
     *            a command and the arguments of this command.
     * @param address
     *            the address of the destination for this command
     * @param port
     *            the port to send this command to
     */
    public void send(String commandAndArguments, InetAddress address, int port)
            throws UDPSendException;

}
