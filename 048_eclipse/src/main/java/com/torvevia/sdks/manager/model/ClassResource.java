package com.torvevia.sdks.manager.model;

import org.osgi.framework.Bundle;

/**
 * A resource copied into the project's source folder (sources, CRConfig.xml, log4j.properties).
 */
public class ClassResource extends Resource {

	/**
	 * Same data as Resource; only the type sets it apart.
	 */
	public ClassResource(Bundle bundle, String src, String dest, boolean removeable) {
		super(bundle, src, dest, removeable);
	}
}
