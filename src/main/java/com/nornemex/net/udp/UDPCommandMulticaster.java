/*
 * Passes a command's argument array to registered UDPCommandListener objects through the inherited
 * notifyListeners.
 */
package com.nornemex.net.udp;

import com.nornemex.event.Multicaster;

public class UDPCommandMulticaster extends Multicaster {

    public void commandExecuted(String[] commandArguments) {
        notifyListeners(commandArguments);
    }

    @Override
    public void notifyListener(Object listener, Object event) {
        // Whatever the cast or the listener throws is printed here, not passed on to the caller.
        try {
            UDPCommandListener udpCommandListener = (UDPCommandListener) listener;
            udpCommandListener.commandExecuted((String[]) event);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
