package com.torvevia.crystalreports.designer.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes typed lists out of untyped collections.
 */
public final class TypesafeGenerator {

	private TypesafeGenerator() {
	}

	/**
	 * Returns a new list of the items of the collection, in its order, typed as the given class.
	 * 
	 * @param items the items; null gives an empty list
	 * @param type the class of the list's items
	 * @param skipOthers true leaves out items that are not of the type (and null items); false leaves
	 *            out items of other types too (callers filter mixed lists with it: the connection
	 *            UI providers that are categories, the sections of a dropped list) but keeps null items
	 */
	public static <T> List<T> getList(Iterable<?> items, Class<T> type, boolean skipOthers) {
		List<T> list = new ArrayList<T>();
		// A null collection gives a new, empty, modifiable list, not null.
		if (items == null) {
			return list;
		}
		for (Object item : items) {
			// isInstance is false for null, so a null item gets in only through the branch below,
			// and only when skipOthers is false.
			if (type.isInstance(item)) {
				list.add(type.cast(item));
			} else if (!skipOthers && item == null) {
				list.add(null);
			}
		}
		return list;
	}
}
