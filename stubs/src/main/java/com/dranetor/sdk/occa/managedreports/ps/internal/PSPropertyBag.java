// Stand-in for the page server's legacy protocol (not served by any registry): a bag of page-server properties.
package com.dranetor.sdk.occa.managedreports.ps.internal;

import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

public class PSPropertyBag extends SDKPropertyBag {
	public void addItem(Integer i_id, Object i_value, int i_flags) {
		add(i_id, i_value, i_flags);
	}

	/** The boolean under the id: false when absent. */
	public boolean getBoolean(Integer i_id) {
		IProperty property = getProperty(i_id);
		return property != null && Boolean.TRUE.equals(property.getValue());
	}

	public void unpack(URLUnpacker i_unpacker) {
		unpack(i_unpacker.getUnpacker());
	}
}
