package com.torvevia.crystalreports.viewer.core;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Ordered report fields keyed by case-insensitive name, with one slot per group.
 */
public class RecordCollection extends EntrySource
{
    private ReportStrings session;
    private Vector items = new Vector();
    private Vector savedItems = new Vector();

    public RecordCollection(ReportStrings session)
    {
        this.session = session;
    }

    public Enumeration elements()
    {
        return items.elements();
    }

    public void clear()
    {
        items.removeAllElements();
    }

    /**
     * Invalid fields are rejected and leave the collection unchanged.
     */
    public boolean add(ReportField record)
    {
        if (!record.isValid())
            return false;

        insert(record);
        return true;
    }

    public void put(String name, String value)
    {
        insert(new ReportField(session, name, value));
    }

    /**
     * A field with the same name, ignoring case, is replaced in place. Otherwise it replaces the
     * first grouped field with the same group, and only then is it appended.
     */
    private void insert(ReportField record)
    {
        for (int i = 0; i < items.size(); i++)
            if (
                ((ReportField)items.elementAt(i)).getName().equalsIgnoreCase(
                    record.getName()
                    )
                )
            {
                items.setElementAt(record, i);
                return;
            }

        for (int i = 0; i < items.size(); i++)
        {
            ReportField existing = (ReportField)items.elementAt(i);

            if (existing.isGrouped() && (existing.getGroup() == record.getGroup()))
            {
                items.setElementAt(record, i);
                return;
            }
        }

        items.addElement(record);
    }

    /**
     * Joins the selected fields with '&'; returns null rather than an empty string when none
     * qualify.
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < items.size(); i++)
        {
            ReportField record = (ReportField)items.elementAt(i);

            if (!record.isValid())
            {
                if (buffer.length() > 0)
                    buffer.append('&');

                buffer.append(record.toString());
            }
        }

        String result = buffer.toString();
        return (result.length() == 0) ? null : result;
    }

    /**
     * Keeps a shallow copy of the list, so the field objects themselves are shared with the saved
     * state.
     */
    public void saveState()
    {
        savedItems = (Vector)items.clone();
    }

    public void restoreState()
    {
        // Restores from a copy so the saved state survives later changes and can be restored
        // again.
        items = (Vector)savedItems.clone();
    }
}
