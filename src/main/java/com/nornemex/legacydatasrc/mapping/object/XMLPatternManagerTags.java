/*
 * Constant names of the XML elements and the from/to attributes used in pattern manager
 * configuration.
 */
package com.nornemex.legacydatasrc.mapping.object;

/** XML configuration for pattern manager. */

@Deprecated
public interface XMLPatternManagerTags
{
  final String PATTERNMANAGER_ELEMENT = "patternManager";

  final String PATTERN_ELEMENT = "pattern";

  final String PATTERN_FROM_ATTRIBUTE = "from";

  final String PATTERN_TO_ATTRIBUTE = "to";
}
