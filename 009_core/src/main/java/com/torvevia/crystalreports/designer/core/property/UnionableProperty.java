package com.torvevia.crystalreports.designer.core.property;

/**
 * A property value that can take in another value of the same property, so that several elements
 * selected together show one value for what they have in common.
 */
public interface UnionableProperty {

	/**
	 * Merges the other value into this one.
	 */
	void unionWith(Object other);
}
