// Stand-in for the repository SDK's property bags (not served by any registry): a map of property ids to properties.
package com.dranetor.celib.properties;

import java.util.LinkedHashMap;

public class PropertyBag extends LinkedHashMap<Object, Object> {
	/** The property stored under the id (or name), or null. */
	public Property getItem(Object i_id) {
		Object value = get(IDHelper.object2Integer(i_id));
		return value instanceof Property ? (Property) value : null;
	}
}
