package com.nornemex.legacydatasrc.monitoring;

/**
 * MonitorableAttribute which holds a single string.
 *
 * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
 */
@Deprecated
public class StringMonitorableAttribute extends AbstractMonitorableAttribute {

    private String value = "";

    /**
     * @param name to use
     * @param description to use
     * @param canRead true if this should be readable
     * @param canWrite true if this should be writable
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public StringMonitorableAttribute( final String name,
                                       final String description,
                                       final boolean canRead,
                                       final boolean canWrite ) {
        super( name, description, String.class, canRead, canWrite );
    }

    /**
     * @return this attribute's current value.
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Override
    @Deprecated
    public Object getValue() {
        return value;
    }

    /**
     * Set the current value.
     * @param newValue new value
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setValue( final String newValue ) {
        value = newValue;
    }

    /**
     * @return the entirety of this <code>StringMonitorableAttribute</code> (as a string)
     * in human readable form.
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Override
    @Deprecated
    public String toString() {
        return "StringMonitorableAttribute{" +
                "value=" + value +
                '}';
    }
}
