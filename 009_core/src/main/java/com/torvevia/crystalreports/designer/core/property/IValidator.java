package com.torvevia.crystalreports.designer.core.property;

/**
 * Checks a value.
 */
public interface IValidator {

	/**
	 * @return null when the value is valid, otherwise the message telling why not
	 */
	ResourceMessage isValid(Object value);
}
