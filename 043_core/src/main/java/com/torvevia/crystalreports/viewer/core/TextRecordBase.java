/*
 * Holds at most one ConnectionParams, always at index 0: add replaces it, and put creates an empty
 * one if needed and sets one parameter on it. toString gives that record's text, but only when it
 * needs no prompt and has a non-empty password, and gives null otherwise.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.Enumeration;
import java.util.Vector;

public class TextRecordBase
{
    private Vector entries = new Vector();

    public Enumeration elements()
    {
        return entries.elements();
    }

    public boolean add(ConnectionParams record)
    {
        // The list never grows past one entry, and add always returns true.
        if (entries.size() == 0)
            entries.addElement(record);

        else
            entries.setElementAt(record, 0);

        return true;
    }

    public void put(String key, String value)
    {
        if (entries.size() == 0)
            entries.addElement(new ConnectionParams());

        ((ConnectionParams)entries.elementAt(0)).setParameter(key, value);
    }

    public String toString()
    {
        // With no record yet, the result is null.
        if (entries.size() == 0)
            return null;

        StringBuffer buffer = new StringBuffer();
        ConnectionParams record = (ConnectionParams)entries.elementAt(0);

        if (!record.needsPrompt() && (record.getPassword().length() > 0))
            buffer.append(record.toString());

        return (buffer.length() == 0) ? null : buffer.toString();
    }
}
