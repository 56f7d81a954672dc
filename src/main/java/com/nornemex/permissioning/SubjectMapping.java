package com.nornemex.permissioning;

import java.util.Map;

/**
 * A route key and its map of subject patterns to replacements.
 */
public class SubjectMapping {
	private final String key;
	private final Map<String, String> map;

	SubjectMapping(String key, Map<String, String> map) {
		this.key = key;
		this.map = map;
	}

	public String getKey() {
		return key;
	}

	/**
	 * @return the mappings, which may be added to
	 */
	public Map<String, String> getMap() {
		return map;
	}
}
