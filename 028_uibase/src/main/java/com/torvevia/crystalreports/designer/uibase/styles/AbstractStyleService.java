/*
 * Keeps a list of style listeners with no duplicates and notifies each of them in turn when a
 * subclass reports a change.
 */
package com.torvevia.crystalreports.designer.uibase.styles;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A style service keeping its listeners; subclasses call fireStyleChanged when their styled
 * object changes.
 */
public abstract class AbstractStyleService implements StyleService
{
    /**
     * Copy-on-write, so a listener can add or remove listeners while fireStyleChanged iterates
     * over a snapshot.
     */
    private final List<StyleListener> listeners = new CopyOnWriteArrayList<StyleListener>();

    public void addStyleListener(StyleListener listener)
    {
        // Adding the same listener twice leaves one entry, so it is notified once per change.
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public void removeStyleListener(StyleListener listener)
    {
        listeners.remove(listener);
    }

    protected void fireStyleChanged()
    {
        for (StyleListener listener : listeners)
        {
            listener.styledObjectChanged();
        }
    }
}
