/*
 * Stores named sets of regex-to-subject mappings fed in through updateMappings, and mapSubject
 * answers from whichever set switchMappings or switchToDefaultMappings last made current. The
 * CONFIGURATION key stores no mappings; its DEFAULT_MAPPINGS entry only names the set used as
 * default.
 */
package com.nornemex.permissioning;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class SwitchByKeySubjectPatternMapper implements SwitchableSubjectMapper {

    public static final String DEFAULT_MAPPINGS = "DEFAULT_MAPPINGS";
    public static final String CONFIGURATION = "CONFIGURATION";
    /**
     * Keyed by set name; each inner map is a LinkedHashMap, so patterns are tried in the order
     * they were added.
     */
    private final Map<String, Map<Pattern, String>> mappings = new HashMap<String, Map<Pattern, String>>();
    /**
     * Null until a switch finds a set; while null, mapSubject returns null for every subject.
     */
    private Map<Pattern, String> currentMappings;
    private String baseMappingsKey;

    /**
     * An absent field or an unknown set name returns false and leaves the current set in place.
     */
    public boolean switchMappings(String switchField, Map<String, String> fields) {
        String value = fields.get(switchField);
        if (value != null) {
            Map<Pattern, String> newMappings = mappings.get(value);
            if (newMappings != null) {
                currentMappings = newMappings;
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Clears the current set when no default name is configured or that name has no set yet.
     */
    public void switchToDefaultMappings() {
        if (baseMappingsKey != null) {
            Map<Pattern, String> newMappings = mappings.get(baseMappingsKey);
            if (newMappings != null) {
                currentMappings = newMappings;
            } else {
                currentMappings = null;
            }
        } else {
            currentMappings = null;
        }
    }

    public void setGlobalContext(GlobalContext globalContext) {
        // no-op
    }

    public String mapSubject(String canonicalSubject) {
        if (currentMappings != null) {
            for (Map.Entry<Pattern, String> mappingEntry : currentMappings.entrySet()) {
                Pattern pattern = mappingEntry.getKey();
                // matches() needs the whole subject to match, e.g. "a.*" matches "abc" but "b"
                // does not.
                if (pattern.matcher(canonicalSubject).matches()) {
                    return mappingEntry.getValue();
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public void updateMappings(String key, Map<String, String> mappings) {
        if (CONFIGURATION.equals(key)) {
            baseMappingsKey = mappings.get(DEFAULT_MAPPINGS);
        } else {
            Map<Pattern, String> existingMappings = this.mappings.get(key);
            if (existingMappings != null) {
                // Each call compiles new Pattern objects, which compare by identity, so a pattern
                // string sent again is appended as a further entry.
                existingMappings.putAll(toPatternKeyedMappings(key, mappings));
            } else {
                this.mappings.put(key, toPatternKeyedMappings(key, mappings));
            }
        }
    }

    private Map<Pattern, String> toPatternKeyedMappings(String key, Map<String, String> stringMappings) {
        Map<Pattern, String> patternMappings = new LinkedHashMap<Pattern, String>();
        for (Map.Entry<String, String> stringEntry : stringMappings.entrySet()) {
            // An invalid pattern throws here, before anything is stored for this call.
            patternMappings.put(Pattern.compile(stringEntry.getKey()), stringEntry.getValue());
        }
        return patternMappings;
    }
}
