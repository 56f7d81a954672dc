/*
 * Extends subject mapping with switching mappings by a field and reverting to defaults.
 */
package com.nornemex.permissioning;

import java.util.Map;

public interface SwitchableSubjectMapper extends SubjectMapper {

    public boolean switchMappings(String switchField, Map<String, String> fields);

    public void switchToDefaultMappings();
}
