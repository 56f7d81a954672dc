/*
 * Declares one membership test that reports whether a data source name falls inside a namespace.
 */
package com.nornemex.datasource.namespace;

public interface Namespace {
    /**
     * RegexNamespace answers false for a null name.
     */
    boolean match(String dataSourceName);
}
