package com.nornemex.datasource.namespace;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class RegexNamespace implements Namespace {

    private List<Pattern> includes = new ArrayList<>();
    private List<Pattern> excludes = new ArrayList<>();

    public RegexNamespace() {
    }

    public RegexNamespace(String includeRegex) {
        if (includeRegex == null) {
            throw new IllegalArgumentException("Include regex cannot be null");
        }
        includes.add(Pattern.compile(includeRegex));
    }

    /**
     * Add a regex to match against. The data source name must match at least one of these.
     * @param regex -- the regex to add.
     */
    public void addIncludeRegex(String regex) {
        if (regex == null) {
            throw new IllegalArgumentException("Include regex cannot be null");
        }
        includes.add(Pattern.compile(regex));
    }

    /**
     * Add a regex to exclude from the namespace. Data source names matching this will fail the {@link #match(String)}.
     * @param regex -- the regex to exclude.
     */
    public void addExcludeRegex(String regex) {
        if (regex == null) {
            throw new IllegalArgumentException("Exclude regex cannot be null");
        }
        excludes.add(Pattern.compile(regex));
    }

    /**
     * Matches a name against a regex.
     *
     * @param dataSourceName to look in the namespace for.
     *
     * @return true if the namespace contains the name.
     */
    @Override
    public boolean match(String dataSourceName) {
        if (dataSourceName == null) {
            return false;
        }

        boolean result = false;
        for (int i = 0; !result && i < includes.size(); i++) {
            result = includes.get(i).matcher(dataSourceName).matches();
        }
        for (int i =0; result && i < excludes.size(); i++) {
            result = !excludes.get(i).matcher(dataSourceName).matches();
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Regex Namespace");
        for (Pattern pattern : includes) {
            sb.append(", Include: <" + pattern.toString() + ">");
        }
        for (Pattern pattern : excludes) {
            sb.append(", Exclude: <" + pattern.toString() + ">");
        }
        return sb.toString();
    }
}
