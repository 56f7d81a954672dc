/*
 * Registers fields under both a name and a number, keeping two maps that hold the same FieldInfo
 * objects, and answers lookups, counts and iteration from them. addField runs every check (null
 * name, number range, capacity, duplicate name, duplicate number) before writing to either map, so
 * a rejected call leaves both maps unchanged. Every instance method is synchronized, so the two
 * maps are read and updated together. newFromXmlConfigString builds a manager from an XML string
 * through XMLFieldManagerConfig instead of calling the constructor directly.
 */
package com.nornemex.legacydatasrc.fields;

import com.nornemex.datasrc.fields.FieldInfo;
import com.nornemex.datasrc.fields.FieldLimitReachedException;
import com.nornemex.datasrc.fields.FieldManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * The actual FieldManager implementation.
 */
@Deprecated
public class FieldManagerImpl
implements
    FieldManager
{

    // -------------------- private members -------------------------------

    private Map<String, FieldInfo> fieldsByName;
    /**
     * LinkedHashMap keeps insertion order, so iterator returns fields in the order they were
     * added; fieldsByName is a HashMap with no defined order.
     */
    private Map<Integer, FieldInfo> fieldsByNum = new LinkedHashMap<Integer, FieldInfo>();

    // -------------------- public methods -------------------------------

    /**
     * Construct a new FieldManagerImpl.
     */
    @Deprecated
    public FieldManagerImpl()
    {
        fieldsByName = new HashMap<String, FieldInfo>();
    }
    
    /**
     * Static to return fieldManager instance
     * @param xmlConfigString XML config as a single string
     * @return FieldManager instance
     * @throws SAXException if the XML cannot be parsed
     * @throws IOException if the XML cannot be read
     */
    @Deprecated
    public static FieldManager newFromXmlConfigString(String xmlConfigString) throws SAXException, IOException {
        XMLFieldManagerConfig xmlFieldManagerConfig = new XMLFieldManagerConfig();
        // The string becomes bytes using the platform's default charset before parsing.
        xmlFieldManagerConfig.parse(new ByteArrayInputStream(xmlConfigString.getBytes()), null);
        // The cast throws ClassCastException if the configured object is not a FieldManager.
        return (FieldManager)xmlFieldManagerConfig.getConfiguredObject();
    }

    // -------------------- interface methods -------------------------------

    /**
        {@inheritDoc}
     */
    @Deprecated
    public synchronized void addField(String name, int number)
    {
        final Integer fieldNumber=new Integer(number);
        
    	if (name==null)
        {
            throw new IllegalArgumentException("Field name argument cannot be null!");
        }

        // Accepted numbers run from -65535 to 65535 inclusive: 65536 is rejected, -65535 is
        // accepted.
        if (number > 0xffff)
        {
            throw new IllegalArgumentException("Field number must not be greater than 65535");
        }

        if (number < -0xffff)
        {
            throw new IllegalArgumentException("Field number must not be less than -65535");
        }

        int maxFields = 0x1ffff;
        // 0x1ffff is 131071, exactly the count of distinct numbers allowed above, so this limit is
        // reached only once every allowed number is taken.
        if (getFieldCount() >= maxFields) {
            throw new FieldLimitReachedException(maxFields, "Field name " + name + "/number " + number + " cannot be added; maximum number of fields (" + maxFields + ") have already been added");
        }
        
        if (fieldsByName.containsKey(name))
        {
            throw new IllegalArgumentException("Field name "+name+" already exists!");
        }
        
        if (fieldsByNum.containsKey(fieldNumber))
        {
            throw new IllegalArgumentException("Field number "+number+" already exists!");
        }

        FieldInfo newInfo = new FieldInfoImpl(number, name);

        // Both maps receive the same FieldInfo instance.
        fieldsByNum.put(fieldNumber, newInfo);
        fieldsByName.put(name, newInfo);
    }

    /**
        {@inheritDoc}
     */
    @Deprecated
    public synchronized FieldInfo getFieldByName(String name)
    {
        return fieldsByName.get(name);
    }

    /**
        {@inheritDoc}
     */
    @Deprecated
    public synchronized FieldInfo getFieldByNumber(int num)
    {
        return fieldsByNum.get(new Integer(num));
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public synchronized int getFieldCount()
    {
        // fieldsByNum and fieldsByName always have the same size, since addField writes to both.
        return fieldsByNum.values().size();
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public synchronized Iterator<FieldInfo> iterator()
    {
        // The list copy makes the iterator a snapshot, so later addField calls do not disturb it
        // and removing through it leaves the manager unchanged.
        return new ArrayList<FieldInfo>(fieldsByNum.values()).iterator();
    }

}
