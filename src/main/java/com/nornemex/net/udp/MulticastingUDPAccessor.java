package com.nornemex.net.udp;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public abstract class MulticastingUDPAccessor implements UDPAccessor {

    /**
     * Deletion result indicating that the UDP command you attempted to delete
     * could not be found.
     */
    protected static final int DELETION_COMMAND_NOT_FOUND = -1;

    /**
     * Deletion result indicating that the UDP command you attempted to delete
     * was deleted.
     */
    protected static final int DELETION_OK = 0;

    private final Map udpCommandToCommandMulticasterMap = new HashMap();

    /**
     * Add a command listener for a UDP command.
     * 
     * @param command
     *            the command to be listened to
     * @param udpCommandListener
     *            the listener to be added
     */
    public void addUDPCommandListener(String command,
            UDPCommandListener udpCommandListener) {

        if (command == null) {
            throw new NullPointerException("MulticastingUDPAccessor.addUDPCommandListener: command argument cannot be null");
        }
        if (udpCommandListener == null) {
            throw new NullPointerException("MulticastingUDPAccessor.addUDPCommandListener: udpCommandListener argument cannot be null");
        }

        synchronized (udpCommandToCommandMulticasterMap) {
            UDPCommandMulticaster commandMulticaster = (UDPCommandMulticaster) udpCommandToCommandMulticasterMap
                    .get(command);
            if (commandMulticaster == null) {
                commandMulticaster = new UDPCommandMulticaster();
                udpCommandToCommandMulticasterMap.put(command,
                        commandMulticaster);
            }
            boolean addCommand = commandMulticaster.isEmpty();
            commandMulticaster.addListener(udpCommandListener);
            if (addCommand) {
                internalAddCommand(command, commandMulticaster);
            }
        }
    }

    protected abstract void internalAddCommand(String command,
            UDPCommandMulticaster commandMulticaster);

    protected abstract int internalDeleteCommand(String command,
            UDPCommandMulticaster commandMulticaster);

    /**
     * Remove a UDP command listener.
     * 
     * @param command
     *            the command that the listener was listening for
     * @param udpCommandListener
     *            the listener to remove
     * @return if the listener was removed
     */
    public boolean removeUDPCommandListener(String command,
            UDPCommandListener udpCommandListener)
            throws UDPCommandRemovalException {

        if (command == null) {
            throw new NullPointerException("MulticastingUDPAccessor.removeUDPCommandListener: command argument cannot be null");
        }
        if (udpCommandListener == null) {
            throw new NullPointerException("MulticastingUDPAccessor.removeUDPCommandListener: udpCommandListener argument cannot be null");
        }

        boolean removed = false;
        synchronized (udpCommandToCommandMulticasterMap) {
            UDPCommandMulticaster commandMulticaster = (UDPCommandMulticaster) udpCommandToCommandMulticasterMap
                    .get(command);

            if (commandMulticaster != null) {
                removed = commandMulticaster.removeListener(udpCommandListener);

                if (commandMulticaster.isEmpty()) {

                    int deletionResult = internalDeleteCommand(command,
                            commandMulticaster);

                    // in anycase we will remove the command but we throw a
                    // corresponding exception to the caller
                    udpCommandToCommandMulticasterMap.remove(command);

                    switch (deletionResult) {
                    case DELETION_COMMAND_NOT_FOUND:
                        throw new UDPCommandRemovalException(
                                "UDP command to remove cannot be found",
                                deletionResult);
                    case DELETION_OK:
                        // nop
                        break;
                    default:
                        throw new UDPCommandRemovalException(
                                "Unknown error code returned when attempting to delete a UDP command",
                                deletionResult);
                    }

                }
            }
        }
        return removed;
    }

    /**
     * Send a UDP message to the default UDP network address that is associated
     * with the accessor.
     * 
     * @param commandAndArguments
     *            the UDP message to send.
     */
    public void send(String commandAndArguments) throws UDPSendException {

        if (commandAndArguments == null) {
            throw new NullPointerException("MulticastingUDPAccessor.send: commandAndArguments argument cannot be null");
        }

        internalSend(commandAndArguments);
    }

    protected abstract void internalSend(String commandAndArguments)
            throws UDPSendException;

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
            throws UDPSendException {

        if (commandAndArguments == null) {
            throw new NullPointerException("MulticastingUDPAccessor.send: commandAndArguments argument cannot be null");
        }
        if (address == null) {
            throw new NullPointerException("MulticastingUDPAccessor.send: address argument cannot be null");
        }
        internalSend(commandAndArguments, address, port);
    }

    protected abstract void internalSend(String commandAndArguments,
            InetAddress address, int port) throws UDPSendException;

}
