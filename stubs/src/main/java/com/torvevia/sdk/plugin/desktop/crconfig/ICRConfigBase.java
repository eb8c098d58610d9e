// Stand-in for the repository's report-server configuration object (not served by any registry).
package com.torvevia.sdk.plugin.desktop.crconfig;

import java.util.Set;

public interface ICRConfigBase {
	/** The engine configuration, as a properties text. */
	String getJRCConfiguration();

	/** The database drivers that take single sign-on. */
	Set<String> getSSODrivers();
}
