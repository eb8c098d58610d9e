package com.torvevia.integration.capabilities.librarycomponents.model;

/**
 * A named, typed property of a library component; its current value starts as the default.
 */
public class Property {

	private final String name;
	private final PropertyType type;
	private final Object defaultValue;
	private Object currentValue;

	public Property(String name, PropertyType type, Object defaultValue) {
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
		// The current value starts equal to the default; setCurrentValue changes only the current
		// one, so the default stays available.
		this.currentValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public PropertyType getType() {
		return type;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public Object getCurrentValue() {
		return currentValue;
	}

	/**
	 * No check against the type is made here. JSPTagGenerator leaves out a property whose value is
	 * null or has empty text.
	 */
	public void setCurrentValue(Object value) {
		this.currentValue = value;
	}
}
