package com.nornemex.legacydatasrc.monitoring;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MonitorableAttribute which can hold an array of strings and supports adding single values or replacing
 * the held array.
 *
 * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
 */
@Deprecated
public class StringArrayMonitorableAttribute extends AbstractMonitorableAttribute {

    /**
     * Marks an unbounded list. The constructor without maxLength uses it, so addValue never
     * discards entries.
     */
    private static final long NO_MAX_LENGTH = -1;
    private long maxLength;

    /**
     * setValue replaces this list wholesale, addValue trims it from the front, and getValue copies
     * it out.
     */
    private List value = new ArrayList();

    /**
     * @param name to use
     * @param description to use
     * @param canRead true if this should be readable
     * @param canWrite true if this should be writable
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public StringArrayMonitorableAttribute( final String name,
                                            final String description,
                                            final boolean canRead,
                                            final boolean canWrite ) {
        // The attribute type is String[] to match the array that getValue returns.
        super( name, description, new String[0].getClass(), canRead, canWrite );
        maxLength = NO_MAX_LENGTH;
    }

    /**
     * @param name to use
     * @param description to use
     * @param canRead true if this should be readable
     * @param canWrite true if this should be writable
     * @param maxLength to keep (i.e. to hold maximum of 50, pass in 50) - older entries will be discarded
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public StringArrayMonitorableAttribute( final String name,
                                            final String description,
                                            final boolean canRead,
                                            final boolean canWrite,
                                            final int maxLength ) {
        super( name, description, new String[0].getClass(), canRead, canWrite );
        this.maxLength = maxLength;
    }

    /**
     * @return an array of Strings from the objects's internal list.
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Override
    @Deprecated
    public Object getValue() {
        // Returns a new String[] on each call, so callers cannot change the held list. An empty
        // list gives a zero-length array, never null.
        return value.toArray( new String[0] );
    }

    /**
     * Sets the value to the specified array of strings.
     * 
     * @param newValue any array of strings
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setValue( final String[] newValue ) {
        // copied into a mutable list so that addValue keeps working
        value = new ArrayList( Arrays.asList( newValue ) );
    }

    /**
     * Adds the string to the end of the internal <code>List</code>.  If the size of the internal list
     * exceeds the value specified at creation then the oldest entry is removed.
     * 
     * @param newValue any string to be added.
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void addValue( final String newValue ) {
        value.add( newValue );
        // Trims only after adding and keeps the newest maxLength entries. With maxLength 3 and [a,
        // b, c], adding d gives [b, c, d]. A maxLength of 0 leaves the list empty after every add.
        if( maxLength != NO_MAX_LENGTH && value.size() > maxLength ) {
            value.remove( 0 );
        }
    }

    /**
     * @return the entirety of
     *  the <code>StringArrayMonitorableAttribute</code>'s value (as a string) in human
     *  readable form.
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Override
    @Deprecated
    public String toString() {
        return "StringArrayMonitorableAttribute{" +
                "value=" + value +
                '}';
    }
}
