/*
 * Fans out data-source callbacks to any number of listeners, keeping one list per callback kind.
 * Each set method adds a listener to its list, and each remove method takes one out. Each receive
 * method locks its own list, copies it, and calls every listener in registration order with the
 * arguments unchanged. The lists use separate monitors, so dispatch of one kind never waits on
 * registration or dispatch of another kind.
 */
package com.nornemex.legacydatasrc.proxy;

import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.legacydatasrc.DSDiscardListener;
import com.nornemex.legacydatasrc.DSMessageListener;
import com.nornemex.legacydatasrc.DSNoDataListener;
import com.nornemex.legacydatasrc.DSRequestListener;
import com.nornemex.legacydatasrc.DSStatusListener;
import com.nornemex.legacydatasrc.DSUpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards each received callback to every registered listener of the matching kind.
 */
@Deprecated
public class DSListenerMultiplexer implements DSProxyDiscardListener, DSProxyMessageListener,
    DSProxyNoDataListener, DSProxyRequestListener, DSProxyStatusListener, DSProxyUpdateListener
{
    /**
     * Adds rather than replaces: earlier listeners stay registered. Registering the same listener
     * twice makes it receive each callback twice.
     */
    @Deprecated
    public void setDSDiscardListener(DSDiscardListener listener)
    {
        synchronized(discardListeners) {
            discardListeners.add(listener);
        }
    }

    @Deprecated
    public void setDSMessageListener(DSMessageListener listener)
    {
        synchronized(messageListeners) {
            messageListeners.add(listener);
        }
    }

    @Deprecated
    public void setDSNoDataListener(DSNoDataListener listener)
    {
        synchronized(noDataListeners) {
            noDataListeners.add(listener);
        }
    }

    @Deprecated
    public void setDSRequestListener(DSRequestListener listener)
    {
        synchronized(requestListeners) {
            requestListeners.add(listener);
        }
    }

    @Deprecated
    public void setDSStatusListener(DSStatusListener listener)
    {
        synchronized(statusListeners) {
            statusListeners.add(listener);
        }
    }

    @Deprecated
    public void setDSUpdateListener(DSUpdateListener listener)
    {
        synchronized(updateListeners) {
            updateListeners.add(listener);
        }
    }

    /**
     * ArrayList.remove(Object) drops only the first entry equal to the argument, so a listener
     * added twice needs two removals. Removing a listener that is not registered leaves the list
     * unchanged.
     */
    @Deprecated
    public void removeDSDiscardListener(DSDiscardListener listener)
    {
        synchronized(discardListeners) {
            discardListeners.remove(listener);
        }
    }

    @Deprecated
    public void removeDSMessageListener(DSMessageListener listener)
    {
        synchronized(messageListeners) {
            messageListeners.remove(listener);
        }
    }

    @Deprecated
    public void removeDSNoDataListener(DSNoDataListener listener)
    {
        synchronized(noDataListeners) {
            noDataListeners.remove(listener);
        }
    }

    @Deprecated
    public void removeDSRequestListener(DSRequestListener listener)
    {
        synchronized(requestListeners) {
            requestListeners.remove(listener);
        }
    }

    @Deprecated
    public void removeDSStatusListener(DSStatusListener listener)
    {
        synchronized(statusListeners) {
            statusListeners.remove(listener);
        }
    }

    @Deprecated
    public void removeDSUpdateListener(DSUpdateListener listener)
    {
        synchronized(updateListeners) {
            updateListeners.remove(listener);
        }
    }

    /**
     * The list's lock is held for the whole dispatch, so a concurrent set or remove on another
     * thread waits until every listener has returned. If a listener throws, the exception leaves
     * this method and the listeners after it are not called.
     */
    @Deprecated
    public void receiveDiscard(int num, String[] subjects)
    {
        synchronized(discardListeners) {
            // Iterating over a copy lets a listener add or remove discard listeners from inside
            // its callback without a ConcurrentModificationException. Such a change takes effect
            // from the next callback. Java monitors are reentrant, so the same thread can take the
            // lock again here without deadlock.
            for(DSDiscardListener listener : new ArrayList<DSDiscardListener>(discardListeners)) {
                listener.receiveDiscard(num, subjects);
            }
        }
    }

    @Deprecated
    public void receiveMessage(int num, int type, int val, String message)
    {
        synchronized(messageListeners) {
            for(DSMessageListener listener : new ArrayList<DSMessageListener>(messageListeners)) {
                listener.receiveMessage(num, type, val, message);
            }
        }
    }

    @Deprecated
    public void receiveNoData(int num, String subject, int flags)
    {
        synchronized(noDataListeners) {
            for(DSNoDataListener listener : new ArrayList<DSNoDataListener>(noDataListeners)) {
                listener.receiveNoData(num, subject, flags);
            }
        }
    }

    @Deprecated
    public void receiveRequest(int num, String[] subjects)
    {
        synchronized(requestListeners) {
            for(DSRequestListener listener : new ArrayList<DSRequestListener>(requestListeners)) {
                listener.receiveRequest(num, subjects);
            }
        }
    }

    @Deprecated
    public void receiveStatus(int num, String name, int flags, int code, String text)
    {
        synchronized(statusListeners) {
            for(DSStatusListener listener : new ArrayList<DSStatusListener>(statusListeners)) {
                listener.receiveStatus(num, name, flags, code, text);
            }
        }
    }

    @Deprecated
    public void receiveUpdate(int num, DSData dsData)
    {
        synchronized(updateListeners) {
            // The same DSData reference is handed to each listener in turn.
            for(DSUpdateListener listener : new ArrayList<DSUpdateListener>(updateListeners)) {
                listener.receiveUpdate(num, dsData);
            }
        }
    }

    /**
     * Each list is final because it also serves as its own lock, and the monitor must not change
     * identity between a registration and a dispatch.
     */
    protected final List<DSDiscardListener>  discardListeners  = new ArrayList<DSDiscardListener>();
    protected final List<DSMessageListener>  messageListeners  = new ArrayList<DSMessageListener>();
    protected final List<DSNoDataListener>   noDataListeners   = new ArrayList<DSNoDataListener>();
    protected final List<DSRequestListener>  requestListeners  = new ArrayList<DSRequestListener>();
    protected final List<DSStatusListener>   statusListeners   = new ArrayList<DSStatusListener>();
    protected final List<DSUpdateListener>   updateListeners   = new ArrayList<DSUpdateListener>();
}
