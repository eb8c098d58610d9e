// Stand-in for the report server's processing-subsystem SDK (not served by any registry): string properties of a processing stage.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.common;

import java.util.Map;
import java.util.TreeMap;

public class StringPropertyBag {
	private final Map<String, String> m_properties = new TreeMap<String, String>();

	public void setProperty(String i_key, String i_value) {
		m_properties.put(i_key, i_value);
	}

	public String getProperty(String i_key) {
		return m_properties.get(i_key);
	}

	public Map<String, String> getProperties() {
		return m_properties;
	}
}
