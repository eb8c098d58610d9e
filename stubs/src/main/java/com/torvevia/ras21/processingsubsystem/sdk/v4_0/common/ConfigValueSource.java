// Stand-in for the report server's processing-subsystem SDK (not served by any registry): configuration-value source.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.common;

public enum ConfigValueSource {
	NO_VALUE, DEFAULT_VALUE, CONFIGURED_VALUE;
}
