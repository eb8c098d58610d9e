/*
 * Keeps display options keyed by name, at most one entry per name, and joins them into one
 * '&'-separated string.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.Enumeration;
import java.util.Hashtable;

public class DisplayOptionsList implements CountedCollection {
    private Hashtable parameters = new Hashtable();

    public DisplayOptionsList() {
    }

    public int size() { return parameters.size(); }

    public Enumeration elements() { return parameters.elements(); }

    public boolean add(DisplayOptions nameValue) {
        return setParameter(nameValue, true);
    }

    /**
     * With permanent false, only names already present are updated and a new name is refused with
     * false. An empty value removes the name instead of storing it, so setting "x" to "" deletes x
     * and still returns true.
     */
    public boolean setParameter(DisplayOptions nameValue, boolean permanent) {
        String name = nameValue.getName();
        if (!permanent && !parameters.containsKey(name))
            return false;

        if (nameValue.getValue().length() > 0)
            parameters.put(name, nameValue);
        else
            parameters.remove(name);
        return true;
    }

    public Object clone() {
        DisplayOptionsList map = new DisplayOptionsList();
        // Copies the table but not the option objects, so both lists share the same DisplayOptions
        // instances.
        map.parameters = (Hashtable)parameters.clone();
        return map;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        Enumeration enume = parameters.elements();
        while (enume.hasMoreElements()) {
            DisplayOptions nameValue = (DisplayOptions)enume.nextElement();
            if (buffer.length() > 0)
                buffer.append('&');
            buffer.append(nameValue.toString());
        }

        String s = buffer.toString();
        // An empty list yields null, not an empty string; the order of pairs follows the
        // Hashtable's enumeration, not insertion order.
        if (s.length() == 0)
            s = null;

        return s;
    }
}
