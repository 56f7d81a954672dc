/*
 * Holds a subject mapper class name, subject mappings keyed by mapping key, and a global context,
 * and can pass the mappings and context on to another SubjectMapper. Each mapping is stored
 * through storeMapping, which merges a mapping with an already-stored key into that mapping's map
 * using putAll, so overlapping names take the later value.
 */
package com.nornemex.permissioning;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains all subject mapping information needed to map subjects.
 */
class SubjectMappingInfo implements SubjectMapper {
	protected static final String DEFAULT_SUBJECT_MAPPER_CLASSNAME = "com.nornemex.permissioning.RegexSuffixSubjectMapper";

	private String          className;
	private final Map<String,SubjectMapping> mappings = new HashMap<>();
	private GlobalContext globalContext;
	
	SubjectMappingInfo() {
		this(DEFAULT_SUBJECT_MAPPER_CLASSNAME);
	}

	SubjectMappingInfo(String className, SubjectMapping... mappings) {
		this(className, Arrays.asList(mappings));
	}

	SubjectMappingInfo(String className, Collection<SubjectMapping> mappings) {
		this.className = className;
		for (final SubjectMapping mapping : mappings) {
			storeMapping(mapping);
		}
	}

	@Override
	public void setGlobalContext(GlobalContext globalContext) {
		this.globalContext = globalContext;
	}

	private void storeMapping (SubjectMapping subjectMapping) {
		String key = subjectMapping.getKey();
		SubjectMapping existing = mappings.get(key);
		if (existing != null) { // try to append mappings
			existing.getMap().putAll(subjectMapping.getMap());
		} else {
			mappings.put(key, subjectMapping);
		}
	}

	public void clearMappings() {
		mappings.clear();
	}

	public SubjectMapping clearMapping(String key) {
		return mappings.remove(key);
	}

	public Collection<SubjectMapping> getMappings() {
		return mappings.values();
	}

	@Override
	public String mapSubject(String subject) {
		return null; // Todo subject mapping...
	}

	/**
	 * The incoming map is copied into a new HashMap first, so later changes to the caller's map do
	 * not reach the stored mapping.
	 */
	@Override
	public void updateMappings(final String key, final Map<String, String> updateMap) {
		storeMapping(new SubjectMapping(key, new HashMap<>(updateMap)));
	}

	/**
	 * Replays every stored mapping through the target's updateMappings; when the target is a
	 * SubjectMappingInfo, that call copies each map.
	 */
	public void copyMappingsTo (SubjectMapper copy) {
		for (SubjectMapping mapping : mappings.values()) {
			copy.updateMappings(mapping.getKey(), mapping.getMap());
		}
	}
	public void copyGlobalContextTo(SubjectMapper mapper) {
		mapper.setGlobalContext(globalContext);
	}
	public String getSubjectMapperClassName() {
		return className;
	}

	public void setSubjectMapperClassName(final String className) {
		this.className = className;
	}

    public SubjectMapping getMapping(String key){
        return mappings.get(key);
    }
}
