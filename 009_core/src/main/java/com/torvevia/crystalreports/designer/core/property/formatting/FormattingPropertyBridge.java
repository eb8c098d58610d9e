package com.torvevia.crystalreports.designer.core.property.formatting;

/**
 * This bridge connects a property descriptor to an SDK formatting property,
 * and is plugged into a FormattingPropertyValue.
 */
interface FormattingPropertyBridge {
	/**
	 * @return the value of a given formatting property
	 */
	public Object get(SimpleFormattingProperties fp);
	/**
	 * @param value a String if this was some kind of seperator property
	 *				an integer if this was an enumerated or boolean property.
	 */
	public void set(SimpleFormattingProperties fp, Object value);
}
