/*
 * Keeps string key/value maps per identifier in a concurrent map; update merges pairs into an
 * identifier's map, get reads a whole map or one value, and remove drops the identifier.
 */
package com.nornemex.permissioning;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * This is an implementation of the GlobalContext interface. 
 *
 */
public class DefaultGlobalContext implements GlobalContext {

    protected final ConcurrentMap<String, Map<String, String>> data = new ConcurrentHashMap<String, Map<String, String>>();

    /* (non-Javadoc)
     * @see com.nornemex.permissioning.GlobalContext#update(java.lang.String, java.util.Map)
     */
    public void update(String identifier, Map<String, String> data) {
        // putIfAbsent stores a copy for a new identifier and returns null; for a known one it
        // returns the stored map, which is then merged, so incoming keys overwrite existing ones.
        Map<String, String> existingMap = this.data.putIfAbsent(identifier,
                new HashMap<String, String>(data));
            if (existingMap != null) {
                existingMap.putAll(data);
            }
        }
    
    public Map<String, String> get(String identifier) {
        return data.get(identifier);
    }

    /* (non-Javadoc)
     * @see com.nornemex.permissioning.GlobalContext#get(java.lang.String, java.lang.String)
     */
    public String get(String identifier, String key) {
        Map<String, String> dataForIdentifier = get(identifier);
        // An unknown identifier yields null instead of an exception.
        return dataForIdentifier == null ? null : dataForIdentifier.get(key);
    }

    /* (non-Javadoc)
     * @see com.nornemex.permissioning.GlobalContext#remove(java.lang.String)
     */
    public void remove(String identifier) {
        data.remove(identifier);    
    }

}
