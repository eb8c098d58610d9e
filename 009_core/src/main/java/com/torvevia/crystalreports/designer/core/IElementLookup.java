package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.IElement;

/**
 * Finds an element of type T by a key of type K, starting from a source of type S.
 */
public interface IElementLookup<T extends IElement, K, S> {

	/**
	 * @return the element found for the key, or null when there is none.
	 */
	T lookup(K key, S source);
}
