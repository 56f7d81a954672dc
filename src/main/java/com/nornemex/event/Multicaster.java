package com.nornemex.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds a set of listeners and hands an event to each of them. Subclasses
 * say how one listener is told of an event. Thread safe.
 */
public abstract class Multicaster {

    private final List<Object> listeners = new CopyOnWriteArrayList<Object>();

    /**
     * Add a listener.
     * 
     * @param listener
     *            the listener to add
     */
    public void addListener(Object listener) {
        listeners.add(listener);
    }

    /**
     * Remove a listener.
     * 
     * @param listener
     *            the listener to remove
     * @return if the listener was removed
     */
    public boolean removeListener(Object listener) {
        return listeners.remove(listener);
    }

    /**
     * @return if there are no listeners
     */
    public boolean isEmpty() {
        return listeners.isEmpty();
    }

    /**
     * Hand an event to every listener.
     * 
     * @param event
     *            the event
     */
    public void notifyListeners(Object event) {
        for (Object listener : listeners) {
            notifyListener(listener, event);
        }
    }

    /**
     * Hand an event to one listener.
     * 
     * @param listener
     *            the listener
     * @param event
     *            the event
     */
    protected abstract void notifyListener(Object listener, Object event);
}
