package com.torvevia.crystalreports.designer.core.filter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base of the parts of a filter or formatting condition; tells its listeners when it changes.
 */
public abstract class AbstractFilterItem {

	public static final String CHANGED = "changed"; //$NON-NLS-1$

	/**
	 * The listeners are not part of the item's serialized state.
	 */
	private transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	protected void firePropertyChange(String property, Object oldValue, Object newValue) {
		// PropertyChangeSupport sends nothing when the old and new values are equal and both are
		// non-null, so setting an unchanged value notifies no one.
		listeners.firePropertyChange(property, oldValue, newValue);
	}
}
