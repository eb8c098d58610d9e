package com.torvevia.crystalreports.designer.data.wizard.customui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class that implements common code for IConnectionCategoryExtension implementations.
 */
public abstract class AbstractConnectionCategory implements IConnectionCategoryExtension
{
	/**
	 * <code>listeners</code> stores all CategoryUpdateListeners attached to this class.
	 */
	private final List<CategoryUpdateListener>		listeners	= new CopyOnWriteArrayList<CategoryUpdateListener>();

	/**
	 * @see com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategoryExtension#addUpdateListener(com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategoryExtension.CategoryUpdateListener)
	 */
	public final void addUpdateListener(final CategoryUpdateListener listener)
	{
		// The contains check keeps each listener registered once, so a listener added twice is
		// still notified only once per update.
		if (listeners.contains(listener) == false)
			listeners.add(listener);
	}

	/**
	 * @see com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategoryExtension#removeUpdateListener(com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategoryExtension.CategoryUpdateListener)
	 */
	public final void removeUpdateListener(final CategoryUpdateListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Notify all listeners that the category needs to be updated.
	 */
	protected final void fireCategoryUpdate()
	{
		// Iterating a CopyOnWriteArrayList walks a snapshot, so a listener may add or remove
		// listeners during notification without a ConcurrentModificationException.
		for (CategoryUpdateListener l : listeners)
			l.updateCategory();
	}
}
