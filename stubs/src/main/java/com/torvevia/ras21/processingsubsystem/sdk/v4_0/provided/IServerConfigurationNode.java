// Stand-in for the report server's processing-subsystem SDK (not served by any registry): a node of the server configuration tree.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided;

import java.util.Locale;

public interface IServerConfigurationNode {
	String[] getChildNodeNames(Locale i_locale);

	IConfigPropertyValue getConfigPropertyValue(Locale i_locale);
}
