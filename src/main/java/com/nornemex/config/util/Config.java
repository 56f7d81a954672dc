package com.nornemex.config.util;

import java.util.Properties;

/**
 * Extension of the Properties class used to store a configuration.
 */
public class Config extends Properties {

    /**
     * The supplied properties become defaults that getProperty consults, not entries of this map.
     * They are absent from keySet and size, but every configX lookup below still finds them.
     */
    public Config(Properties props) {
        super(props);
    }

    /**
     * Searches the properties for the suplied key and return the cast to a String
     * 
     * @param key the key of the value to be returned
     * @return String value stored with the key provided or null
     */
    public String configString(String key) {
        return configString(key, null);
    }

    /**
     * Searches the properties for the suplied key and return a String. If no value is associated with the key the
     * suplied default is returned
     * 
     * @param key the key of the value to be returned
     * @param defaultValue the value returned if no value was associated with the key
     * @return String value stored with the key provided or the default value
     */
    public String configString(String key, String defaultValue) {
        // Only an absent key yields the default; a key with an empty value returns the empty
        // string.
        String value = getProperty(key);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Searches the properties for the suplied key and returns a boolean If no value is associated with the key false is
     * returned
     * 
     * @param key the key of the value to be returned
     * @return boolean The value of the associated property of false if no value was found or could not be parsed to a
     * boolean
     */
    public boolean configBoolean(String key) {
        return configBoolean(key, false);
    }

    /**
     * Searches the properties for the suplied key and returns a boolean If no value is associated with the key false is
     * returned
     * 
     * @param key the key of the value to be returned
     * @param defaultValue the default to return if no value can be found
     * @return boolean The value of the associated property or the default value if no value was found or could not be
     * parsed to a boolean
     */
    public boolean configBoolean(String key, boolean defaultValue) {
        boolean value;
        try {
            String s = getProperty(key);
            // Only "true" or "false", in any case, are parsed. Anything else, such as "yes", "1"
            // or a missing key, gives defaultValue instead of false.
            value = !"true".equalsIgnoreCase(s) && !"false".equalsIgnoreCase(s) ? defaultValue : Boolean.valueOf(s);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Searches the properties for the supplied key and returns a sort. If not value if associated with the key or the
     * value could not be parsed as a short 0 is returned
     * 
     * @param key the key of the value to be retruned
     * @return short The value associated with the key or 0 if no value was associated with the key or the value could
     * not be parsed as a short
     */
    public short configShort(String key) {
        return configShort(key, (short) 0);
    }

    /**
     * Searches the properties for the supplied key and returns a sort. If not value if associated with the key or the
     * value could not be parsed as a short the default value is returned
     * 
     * @param key the key of the value to be retruned
     * @param defaultValue the value to be returned if there is no associated value
     * @return short The value associated with the key or the default value if no value was associated with the key or
     * the value could not be parsed as a short
     */
    public short configShort(String key, short defaultValue) {
        short value = 0;
        try {
            // A missing key makes parseShort throw on null, which the catch turns into the
            // default, so missing and malformed values look the same. Out-of-range values such as
            // "40000" also give the default rather than a truncated short.
            value = Short.parseShort(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Searches the properties for the supplied key and returns a int. If not value if associated with the key or the
     * value could not be parsed as a int 0 is returned
     * 
     * @param key the key of the value to be retruned
     * @return int The value associated with the key or 0 if no value was associated with the key or the value could not
     * be parsed as a int
     */
    public int configInt(String key) {
        return configInt(key, 0);
    }

    /**
     * Searches the properties for the supplied key and returns a int. If not value if associated with the key or the
     * value could not be parsed as a int the default value is returned
     * 
     * @param key the key of the value to be retruned
     * @param defaultValue the value to be returned if there is no associated value
     * @return int The value associated with the key or the default value if no value was associated with the key or the
     * value could not be parsed as a int
     */
    public int configInt(String key, int defaultValue) {
        int value = 0;
        try {
            // parseInt does not trim, so " 8" yields the default, while "+8" parses to 8.
            value = Integer.parseInt(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Searches the properties for the supplied key and returns a long. If no value if associated with the key or the
     * value could not be parsed as a long 0 is returned
     * 
     * @param key the key of the value to be retruned
     * @return long The value associated with the key or 0 if no value was associated with the key or the value could not
     * be parsed as a long
     */
    public long configLong(String key) {
        return configLong(key, 0l);
    }

    /**
     * Searches the properties for the supplied key and returns a long. If no value if associated with the key or the
     * value could not be parsed as a long the default value is returned
     * 
     * @param key the key of the value to be retruned
     * @param defaultValue the value to be returned if there is no associated value
     * @return long The value associated with the key or the default value if no value was associated with the key or the
     * value could not be parsed as a long
     */
    public long configLong(String key, long defaultValue) {
        long value = 0;
        try {
            // A type suffix such as "10L" is rejected and yields the default.
            value = Long.parseLong(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Searches the properties for the supplied key and returns a double. If no value if associated with the key or the
     * value could not be parsed as a double 0 is returned
     * 
     * @param key the key of the value to be retruned
     * @return double The value associated with the key or 0 if no value was associated with the key or the value could
     * not be parsed as a double
     */
    public double configDouble(String key) {
        return configDouble(key, 0.0);
    }

    /**
     * Searches the properties for the supplied key and returns a double. If no value if associated with the key or the
     * value could not be parsed as a double the default value is returned
     * 
     * @param key the key of the value to be retruned
     * @param defaultValue the value to be returned if there is no associated value
     * @return double The value associated with the key or the default value if no value was associated with the key or
     * the value could not be parsed as a double
     */
    public double configDouble(String key, double defaultValue) {
        double value = 0d;
        try {
            // Unlike the integer parsers, parseDouble trims surrounding whitespace and accepts
            // forms like "1e3", "NaN" and "Infinity". So " 2.5" returns 2.5, while configInt(" 8")
            // returns the default.
            value = Double.parseDouble(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Searches the properties for the supplied key and returns a float. If no value if associated with the key or the
     * value could not be parsed as a float 0 is returned
     * 
     * @param key the key of the value to be retruned
     * @return float The value associated with the key or 0 if no value was associated with the key or the value could
     * not be parsed as a float
     */
    public float configFloat(String key) {
        return configFloat(key, 0f);
    }

    /**
     * Searches the properties for the supplied key and returns a float. If no value if associated with the key or the
     * value could not be parsed as a float the default value returned
     * 
     * @param key the key of the value to be retruned
     * @param defaultValue the value oto return in no value can be found
     * @return float The value associated with the key or the default value if no value was associated with the key or
     * the value could not be parsed as a float
     */
    public float configFloat(String key, float defaultValue) {
        float value = 0f;
        try {
            // Overflow does not fall back to the default: "1e40" parses to
            // Float.POSITIVE_INFINITY.
            value = Float.parseFloat(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
        return value;
    }
}
