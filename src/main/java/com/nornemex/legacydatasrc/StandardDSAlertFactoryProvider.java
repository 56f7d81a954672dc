/*
 * Builds DSAlert objects by handing every argument straight to a DSAlertImpl constructor. If that
 * constructor throws IllegalArgumentException or NullPointerException, the exception is logged at
 * SEVERE through the data source's logger and the caller gets null instead. The three overloads
 * differ only in which optional alert fields they fill, so callers must check for a null result.
 */
package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSAlert;

import java.util.logging.Level;

/**
 * The standard implementation of {@link DSAlertFactoryProvider}.
 */
@Deprecated public class StandardDSAlertFactoryProvider implements DSAlertFactoryProvider {
    
    @Override
    @Deprecated public DSAlert createDSAlert(LegacyDataSource dataSource, AlertSeverity severity, String component, String title) {
        try {
            // Passing null for errorCode and description makes this overload the same as the
            // six-field one called with both left empty.
            return new DSAlertImpl(dataSource, severity, component, title, null, null);
        } catch(IllegalArgumentException e) {
            // The message and the stack trace both go to the logger. Because the logger comes from
            // dataSource, a null dataSource here would raise a new NullPointerException from
            // inside this catch block.
            dataSource.getLogger().log(Level.SEVERE, "Caught illegal argument exception: " + e.getMessage(), e);
        } catch(NullPointerException e) {
            dataSource.getLogger().log(Level.SEVERE, "Caught null pointer exception: " + e.getMessage(), e);
        }
        // Only reached after one of the two caught exceptions. Any other exception type propagates
        // to the caller unchanged.
        return null;
    }

    @Override
    @Deprecated public DSAlert createDSAlert(LegacyDataSource dataSource, AlertSeverity severity, String component, String title, String errorCode, String description) {
        try {
            return new DSAlertImpl(dataSource, severity, component, title, errorCode, description);
        } catch(IllegalArgumentException e) {
            dataSource.getLogger().log(Level.SEVERE, "Caught illegal argument exception: " + e.getMessage(), e);
        } catch(NullPointerException e) {
            dataSource.getLogger().log(Level.SEVERE, "Caught null pointer exception: " + e.getMessage(), e);
        }
        return null;
    }

    @Override
    @Deprecated public DSAlert createDSAlert(LegacyDataSource dataSource, AlertSeverity severity, String component, String title, String errorCode, String description, long timestamp) {
        try {
            // Unlike the other two overloads, this one supplies the timestamp explicitly rather
            // than leaving it to the shorter DSAlertImpl constructor.
            return new DSAlertImpl(dataSource, severity, component, title, errorCode, description, timestamp);
        } catch(IllegalArgumentException e) {
            dataSource.getLogger().log(Level.SEVERE, "Caught illegal argument exception: " + e.getMessage(), e);
        } catch(NullPointerException e) {
            dataSource.getLogger().log(Level.SEVERE, "Caught null pointer exception: " + e.getMessage(), e);
        }
        return null;
    }
}
