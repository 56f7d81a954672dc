/*
 * Checks the typed getters of Config over a fixed set of properties. Each getter parses its named
 * value into the requested type. A value that is missing or will not parse yields the default
 * given, or zero, false or null when no default is given.
 */
package com.nornemex.config.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

public class ConfigTest {

    private static Config config() {
        Properties defaults = new Properties();
        defaults.setProperty("port", "8080");
        defaults.setProperty("big", "10000000000");
        defaults.setProperty("ratio", "0.25");
        // Upper case, yet configBoolean reads it as true.
        defaults.setProperty("enabled", "TRUE");
        defaults.setProperty("name", "feed");
        // A value that neither the numeric nor the boolean getters can parse, used for the
        // fallback cases.
        defaults.setProperty("bad", "x1");
        return new Config(defaults);
    }

    @Test
    public void typedGettersParseValuesOfTheGivenProperties() {
        Config config = config();
        assertEquals("feed", config.configString("name"));
        assertEquals(8080, config.configInt("port"));
        assertEquals((short) 8080, config.configShort("port"));
        assertEquals(10000000000L, config.configLong("big"));
        assertEquals(0.25, config.configDouble("ratio"), 0.0);
        assertEquals(0.25f, config.configFloat("ratio"), 0.0f);
        assertTrue(config.configBoolean("enabled"));
    }

    @Test
    public void missingOrUnparsableValuesGiveTheDefault() {
        Config config = config();
        assertEquals(7, config.configInt("bad", 7));
        assertEquals(0, config.configInt("missing"));
        // 10000000000 exceeds the int maximum of 2147483647, so configInt falls back to 7 even
        // though configLong reads the same value.
        assertEquals(7, config.configInt("big", 7));          // out of int range
        assertEquals((short) 3, config.configShort("port2", (short) 3));
        assertEquals(9L, config.configLong("bad", 9L));
        assertEquals(1.5, config.configDouble("missing", 1.5), 0.0);
        assertEquals(2.5f, config.configFloat("bad", 2.5f), 0.0f);
        assertEquals("none", config.configString("missing", "none"));
        assertNull(config.configString("missing"));
        assertFalse(config.configBoolean("bad"));
        assertTrue(config.configBoolean("missing", true));
    }
}
