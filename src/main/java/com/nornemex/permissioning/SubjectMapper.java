package com.nornemex.permissioning;

import java.util.Map;

/**
 * Interface for subject mapping for global contexts.
 */
public interface SubjectMapper {

    /**
     * Updates the mappings held for the given key.
     */
    void updateMappings(final String key, final Map<String, String> map);

    /**
     * Sets the global context
     */
    void setGlobalContext(final GlobalContext globalContext);

    /**
     * Maps a subject to use whatever information has been passed into 'updateMappings' and 'setGlobalContext'
     *
     * @return String The mapped subject to subscribe
     */
    String mapSubject(final String subjectToMap);

}
