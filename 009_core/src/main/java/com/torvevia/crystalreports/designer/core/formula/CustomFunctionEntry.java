package com.torvevia.crystalreports.designer.core.formula;

/**
 * A custom function of the report; the template holds its call syntax.
 */
public class CustomFunctionEntry extends AbstractWordEntry {

	public CustomFunctionEntry(String name, String description, String templateString, int caretOffset) {
		// The type is always CUSTOM_FUNCTION.
		super(name, description, templateString, caretOffset, CUSTOM_FUNCTION);
	}
}
