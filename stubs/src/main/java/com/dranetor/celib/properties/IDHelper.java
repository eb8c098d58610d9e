// Stand-in for the repository SDK's property bags (not served by any registry): turns a property key (an id or a name) into its Integer id.
package com.dranetor.celib.properties;

import com.dranetor.sdk.properties.internal.PropertyIDs;

public class IDHelper {
	public static Integer object2Integer(Object i_id) {
		return PropertyIDs.object2Integer(i_id);
	}
}
