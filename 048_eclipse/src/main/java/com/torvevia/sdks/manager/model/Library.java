package com.torvevia.sdks.manager.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A runtime library and its versions.
 */
public class Library {

	private final String id;
	private final String defaultVersion;
	/**
	 * Versions keep insertion order; a later version with the same id replaces the first but keeps
	 * its position.
	 */
	private final Map<String, Version> versions = new LinkedHashMap<String, Version>();

	public Library(String id, String defaultVersion) {
		this.id = id;
		this.defaultVersion = defaultVersion;
	}

	public String getId() {
		return id;
	}

	public String getDefaultVersion() {
		return defaultVersion;
	}

	public void addVersion(Version version) {
		versions.put(version.getId(), version);
	}

	/**
	 * Null when the library has no such version.
	 */
	public Version getVersion(String version) {
		return versions.get(version);
	}
}
