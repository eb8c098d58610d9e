/*
 * Keeps an ordered map from each property to the value it gets for one formatting statement, and
 * tells listeners of each change as a CHANGED event.
 */
package com.torvevia.crystalreports.designer.core.filter;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.SimplePropertyValue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The property values a formatting statement sets while its condition holds.
 */
public class Assignments extends AbstractFilterItem {

	private final FormattingStatement statement;

	/**
	 * LinkedHashMap keeps the order in which properties were first put; putting a property again
	 * keeps its place.
	 */
	private final Map<PropertyIdentifier, SimplePropertyValue> values = new LinkedHashMap<PropertyIdentifier, SimplePropertyValue>();

	Assignments(FormattingStatement statement) {
		this.statement = statement;
	}

	/**
	 * @return the statement the assignments are of
	 */
	public FormattingStatement getFormattingStatement() {
		return statement;
	}

	/**
	 * @return the properties assigned, in the order they were put
	 */
	public Set<PropertyIdentifier> getProperties() {
		// A read-only view that follows later puts and removes.
		return Collections.unmodifiableSet(values.keySet());
	}

	public SimplePropertyValue get(PropertyIdentifier property) {
		return values.get(property);
	}

	public void put(PropertyIdentifier property, SimplePropertyValue value) {
		// PropertyChangeSupport fires no event when the old and new values are equal and non-null.
		SimplePropertyValue old = values.put(property, value);
		firePropertyChange(CHANGED, old, value);
	}

	public void remove(PropertyIdentifier property) {
		SimplePropertyValue old = values.remove(property);
		// Fires only when a value was actually removed; removing an absent property is silent.
		if (old != null) {
			firePropertyChange(CHANGED, old, null);
		}
	}

	public boolean containsKey(PropertyIdentifier property) {
		return values.containsKey(property);
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}
}
