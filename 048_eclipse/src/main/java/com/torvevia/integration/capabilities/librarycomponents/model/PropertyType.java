package com.torvevia.integration.capabilities.librarycomponents.model;

/**
 * The kind of value a component property holds.
 */
public enum PropertyType {
	/** Boolean values. */
	booleanType,
	/** Integer values. */
	integerType,
	/** Free text. */
	stringType,
	/** One of a fixed set of strings. */
	multiValueType
}
