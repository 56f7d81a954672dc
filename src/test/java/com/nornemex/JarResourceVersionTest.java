package com.nornemex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JarResourceVersionTest {

    @Test
    public void readsVersionResourceAndMarksMissingValuesUnknown() {
        JarResourceVersion version = JarResourceVersion.getInstance("/com/nornemex/test-version.properties");

        assertEquals("6.2.11", version.getVersion());
        assertEquals("Nornemex DataSource", version.getName());
        assertEquals("Copyright Nornemex", version.getCopyright());
        assertEquals("2024-03-01", version.getBuildDate());
        assertEquals("12:30", version.getBuildTime());
        assertEquals("UNKNOWN", version.getBuildNumber());
    }

    @Test
    public void missingResourceGivesUnknownVersion() {
        JarResourceVersion version = JarResourceVersion.getInstance("/com/nornemex/no-such-version.properties");

        // With no resource, each of the three dotted version parts reads UNKNOWN.
        assertEquals("UNKNOWN.UNKNOWN.UNKNOWN", version.getVersion());
        assertEquals("UNKNOWN", version.getName());
    }
}
