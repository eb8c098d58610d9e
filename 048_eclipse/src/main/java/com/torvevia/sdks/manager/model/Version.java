/*
 * One library version holding four mutable lists keyed by nothing but their order; it has no add
 * methods, so callers fill it through the lists the getters hand out, as the driver test does with
 * getJavaLibrary().add(...).
 */
package com.torvevia.sdks.manager.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One version of a runtime library: its jars, resources, source-folder resources and
 * configuration.
 */
public class Version {

	private final String id;
	private final List<JavaLibrary> javaLibraries = new ArrayList<JavaLibrary>();
	private final List<Resource> resources = new ArrayList<Resource>();
	private final List<ClassResource> classResources = new ArrayList<ClassResource>();
	private final List<IConfiguration> configurations = new ArrayList<IConfiguration>();

	public Version(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the field itself, not a copy, so whatever the caller adds or removes changes this
	 * version.
	 */
	public List<JavaLibrary> getJavaLibrary() {
		return javaLibraries;
	}

	public List<Resource> getResource() {
		return resources;
	}

	public List<ClassResource> getClassResource() {
		return classResources;
	}

	public List<IConfiguration> getConfiguration() {
		return configurations;
	}
}
