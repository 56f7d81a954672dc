package com.nornemex.legacydatasrc;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class defines four levels of alert severity.
 */
@Deprecated
public class AlertSeverity {

    /**
     * A simple, informational alert.
     */
    public static final AlertSeverity INFO = new AlertSeverity( "INFO", 1 );

    /**
     * An error message to indicate that something bad has happened.
     */
    public static final AlertSeverity ERROR = new AlertSeverity( "ERROR", 2 );

    /**
     * Similar to error, but should be used for more important alerts
     */
    public static final AlertSeverity CRITICAL = new AlertSeverity( "CRITICAL", 3 );

    /**
     * This should be used for unimportant alerts
     */
    public static final AlertSeverity NONCRITICAL = new AlertSeverity( "NON-CRITICAL", 4 );

    private final String name;

    private final int integerRepresentation;

    private static final Map<String, AlertSeverity> map;
    static {
        Map<String, AlertSeverity> temp = new HashMap<String, AlertSeverity>();
        temp.put("INFO", INFO);
        temp.put("ERROR", ERROR);
        temp.put("CRITICAL", CRITICAL);
        temp.put("NON-CRITICAL", NONCRITICAL);
        map = Collections.unmodifiableMap(temp);
    }

    @Deprecated
    private AlertSeverity( final String name, final int integerRepresentation ) {
        this.name = name;
        this.integerRepresentation = integerRepresentation;
    }

    /**
     * Returns string representation of the alert severity.
     * 
     * @return name of alert severity.
     */
    @Deprecated
    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns the int representation of the alert severity.
     * 
     * @return the int representation of the alert severity.
     */
    @Deprecated
    public int getIntegerRepresentation() { return integerRepresentation; }

    /**
     * Reverse mapping for int to AlertSeverity instance.
     * 
     * @param severity
     *        integer representation of AlertSeverity
     * @return AlertSeverity based on given integer or null if a severity value
     *         could not be matched
     */
    @Deprecated
    public static AlertSeverity getAlertSeverity( final int severity ) {
        switch ( severity ) {
            case 1:
                return INFO;
            case 2:
                return ERROR;
            case 3:
                return CRITICAL;
            case 4:
                return NONCRITICAL;
            default:
                return null;
        }
    }

    /**
     * Reverse mapping for String to AlertSeverity instance, using a map lookup.
     * 
     * @param severity
     *        string representation of AlertSeverity
     * @return AlertSeverity based on given String or null if a severity value could not be matched
     */
    @Deprecated
    public static AlertSeverity getAlertSeverity(final String severity) {
        return map.get(severity);
    }
}
