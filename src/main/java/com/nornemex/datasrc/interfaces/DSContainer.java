package com.nornemex.datasrc.interfaces;

/**
 * A container update: objects added to, inserted in and removed from a container.
 */
public interface DSContainer extends DSData
{
    void addObject(String object);

    void addObject(String object, boolean makeInitialRequest);

    void removeObject(String object);

    void insertObject(String object, int index);

    void cleardownObjectsWithPrefix(String objectNamePrefix);
}
