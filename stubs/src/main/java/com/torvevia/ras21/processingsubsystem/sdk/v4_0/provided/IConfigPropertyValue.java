// Stand-in for the report server's processing-subsystem SDK (not served by any registry): a configuration property value.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided;

import java.util.Locale;

public interface IConfigPropertyValue {
	interface IStringValue extends IConfigPropertyValue {
		String getValue(Locale i_locale);
	}
}
