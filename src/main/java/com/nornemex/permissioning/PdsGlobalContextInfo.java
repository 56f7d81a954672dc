package com.nornemex.permissioning;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Holds all the global context information for the hierarchy. 
 *
 */
class PdsGlobalContextInfo {

    protected final ConcurrentMap<String, Map<String, String>> data;
    private boolean isDirty = false;
    boolean attachedToDataSource = true;

    PdsGlobalContextInfo() {
        data = new ConcurrentHashMap<String, Map<String, String>>();
    }
    
    
    PdsGlobalContextInfo(PdsGlobalContextInfo other) {
        data = new ConcurrentHashMap<String, Map<String, String>>();
        other.data.forEach((identifier, values) -> data.put(identifier, new HashMap<String, String>(values)));
    }

    public void update(String identifier, Map<String, String> updateData) {
        if (updateData.size() == 0) {
            return;
        }
        int dataSizeBefore = data.size();
        
        Map<String, String> existingMap = data.putIfAbsent(identifier,
                new HashMap<String, String>(updateData));
        if (existingMap != null) {
            // we need to check if the update is going to make
            // a change - otherwise the data will be dirtied
            // and an update will be made for something
            // that has not changed.
            
            // make a copy to check against what 
            // we have put in
            Map<String, String> existingMapCopy = new HashMap<String, String>(existingMap);
            existingMap.putAll(updateData);
            // if we haven't already dirtied the data then only dirty it if the maps aren't the same
            isDirty = isDirty ? true : !existingMap.equals(existingMapCopy);
        }
        else {
            // we are adding a new entry
            // if we haven't dirtied the data already
            // if the datasize has changed then we
            // have added a new element - so the data is dirty
            // if the datasize hasn't changed since before
            // the putIfAbsent, then the data (if it 
            // wasn't already dirty) has not changed            
            isDirty = isDirty ? true : dataSizeBefore != data.size(); 
        }
    }
    
    public Map<String, String> removeKey(String key) {
        Map<String, String> removed = data.remove(key);
        isDirty = isDirty || removed != null;
        return removed;
    }
    
    public Map<String, Map<String, String>> getData() {
        return data;
    }

    public PdsGlobalContextInfo copy() {
        return new PdsGlobalContextInfo(this);
    }

    public boolean isDirty() {
        return isDirty;
    }

    public void detach() {
        this.attachedToDataSource = false;
        
    }
    
    public void setClean() {
        this.isDirty = false;
    }

    @Override
    public String toString() {
        return PdsGlobalContextInfo.class.getSimpleName() + "{" +
        		"dirty=" + isDirty + "," +
        		"attached=" + attachedToDataSource + "," +
        		"data=" + data + "}";
    }


    public void clear() {
       isDirty = isDirty || !data.isEmpty();
       data.clear();
    }

}
