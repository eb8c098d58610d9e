package com.torvevia.sdks.manager.model;

/**
 * A taglib reference a library adds to web.xml.
 */
public class Taglib {

	private final String uri;
	private final String location;

	/**
	 * Either value is null when the declaration leaves it out.
	 */
	public Taglib(String uri, String location) {
		this.uri = uri;
		this.location = location;
	}

	public String getUri() {
		return uri;
	}

	public String getLocation() {
		return location;
	}
}
