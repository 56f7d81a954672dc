package com.nornemex.permissioning;

import java.util.Map;

/**
 * Interface for an object that holds the global context information.
 *
 */
public interface GlobalContext {

    /**
     * @param identifier
     *            to add information to
     * @param data
     *            to add
     */
    public void update(String identifier, Map<String, String> data);

    /**
     * @param identifier
     *            of the global context information required
     * @return a Map of the requested information
     */
    public Map<String, String> get(String identifier);

    /**
     * @param identifier
     *            of the data
     * @param key
     *            of the global context data required
     * @return a {@link String}
     */
    public String get(String identifier, String key);

    /**
     * Remove global context information for the identifier passed in
     * 
     * @param identifier
     *            to remove information for
     */
    public void remove(String identifier);

}
