// Stand-in for the page-server protocol's property ids (not served by any registry): the same name registry as the repository SDK.
package com.dranetor.sdk.occa.managedreports.ps.internal;

public class PropertyIDs {
	public static Integer define(String i_name) {
		return com.dranetor.sdk.properties.internal.PropertyIDs.define(i_name);
	}

	public static Integer nameToID(String i_name) {
		return com.dranetor.sdk.properties.internal.PropertyIDs.nameToID(i_name);
	}

	public static String idToName(Integer i_id) {
		return com.dranetor.sdk.properties.internal.PropertyIDs.idToName(i_id);
	}
}
