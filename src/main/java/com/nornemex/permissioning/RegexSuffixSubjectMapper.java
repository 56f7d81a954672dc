/*
 * Appends a configured suffix to subjects that fully match a regex: updateMappings compiles and
 * appends pattern–suffix pairs, and mapSubject tries them in insertion order, returning the first
 * match's result or null.
 */
package com.nornemex.permissioning;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class RegexSuffixSubjectMapper implements SubjectMapper {

    private final List<PatternSuffixPair> patternsToSuffixes = new ArrayList<>();

    @Override
    public String mapSubject(String subject) {
        for (PatternSuffixPair pair : patternsToSuffixes) {
            // matches() needs the whole subject to match, so pattern "user.*" with suffix "-ro"
            // maps "user1" to "user1-ro" but skips "admin-user1".
            if (pair.pattern.matcher(subject).matches()) {
                return subject + pair.suffix;
            }
        }
        return null;
    }

    @Override
    public void setGlobalContext(GlobalContext globalContext) {
        // Ignore
    }

    @Override
    public void updateMappings(String datasourceName, Map<String, String> updateMap) {
        // Pairs accumulate across calls and datasourceName is unused; a malformed key makes
        // Pattern.compile throw, keeping pairs already added.
        for (Map.Entry<String, String> entry : updateMap.entrySet()) {
            Pattern pattern = Pattern.compile(entry.getKey());
            String suffix = entry.getValue();
            patternsToSuffixes.add(new PatternSuffixPair(pattern, suffix));
        }
    }
    
    private static class PatternSuffixPair {
        
        public final Pattern pattern;
        public final String suffix;
        
        public PatternSuffixPair(Pattern pattern, String suffix) {
            this.pattern = pattern;
            this.suffix = suffix;
        }
        
    }
    
}
