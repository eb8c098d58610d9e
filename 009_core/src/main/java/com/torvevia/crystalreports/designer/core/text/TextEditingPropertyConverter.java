package com.torvevia.crystalreports.designer.core.text;

/**
 * Converters allow cleaning the gets and sets of a IPropertyValue. They are used by TextEditingPropertyValue to adapt
 * actual parameters and returned values for applying them to the TExtElement.
 */

public interface TextEditingPropertyConverter {

	public Object convertGetValue(Object value);

	public Object convertSetValue(Object value);

}
