package com.torvevia.sdks.manager.model;

import org.osgi.framework.Bundle;

/**
 * A jar of a runtime library.
 */
public class JavaLibrary extends Resource {

	/**
	 * Same data as Resource; only the type marks it as a jar.
	 */
	public JavaLibrary(Bundle bundle, String src, String dest, boolean removeable) {
		super(bundle, src, dest, removeable);
	}
}
