package com.torvevia.sdks.manager.model;

/**
 * A context-param a library sets in web.xml.
 */
public class ContextParam {

	private final String name;
	private final String value;

	/**
	 * Either value is null when the declaration leaves it out.
	 */
	public ContextParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
