/*
 * Checks that the environment utilities list system properties and environment variables as one
 * name=value line per entry. The property listing is also checked for ascending order by key.
 */
package com.nornemex.util;

import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class EnvironmentUtilsTest {

    @Test
    public void systemPropertiesAreListedOneSortedLineEach() {
        System.setProperty("nornemex.test.property", "value");
        try {
            // The leading newline lets every entry, including the first, be matched as
            // "\nkey=value\n", so a key that merely ends with another key's name cannot match by
            // accident.
            String listing = "\n" + EnvironmentUtils.systemProperitesToString();
            assertTrue(listing.contains("\nnornemex.test.property=value\n"));
            assertTrue(listing.contains("\njava.version=" + System.getProperty("java.version") + "\n"));
            int separator = listing.indexOf("\nfile.separator=");
            int version = listing.indexOf("\njava.version=");
            // Alphabetically, file.separator comes before java.version, which comes before
            // nornemex.test.property, so strictly rising positions show the listing is sorted by
            // key.
            assertTrue(separator >= 0 && separator < version && version < listing.indexOf("\nnornemex.test.property="));
        } finally {
            // Clearing in finally keeps the property from leaking into later tests even when an
            // assertion fails.
            System.clearProperty("nornemex.test.property");
        }
    }

    @Test
    public void environmentIsListedOneLinePerVariable() {
        String listing = EnvironmentUtils.environmentValuesToString();
        for (Map.Entry<String, String> variable : System.getenv().entrySet()) {
            assertTrue(listing.contains(variable.getKey() + "=" + variable.getValue() + "\n"));
        }
    }
}
