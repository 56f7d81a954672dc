package com.nornemex.net.udp;

/**
 * A listener for UDP commands.
 * 
 *
 */
public interface UDPCommandListener {

    /**
     * A command has been executed.
     * 
     * @param commandArguments
     *            the arguments of the command
     */
    public void commandExecuted(String[] commandArguments);

}
