/*
 * Keeps the report parameter prompts that still need answers and builds the query text for the
 * ones that have values. add and put both go through insert, which replaces an entry in place when
 * it matches by prompt text or as a legacy entry with the same prompt number, and appends
 * otherwise. toString joins the answered entries with '&'. saveState and restoreState take and
 * bring back a snapshot of the list.
 */
package com.torvevia.crystalreports.viewer.core;

import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

public class ParameterSpecList
{
    /**
     * Handed to each ParameterSpec that put builds from a name and value.
     */
    private Errors session;
    private Vector items = new Vector();
    /**
     * Snapshot from saveState; restoreState brings it back.
     */
    private Vector savedItems = new Vector();

    public ParameterSpecList(Errors session)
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

    public boolean add(ParameterSpec record)
    {
        // Only records that still need a prompt are kept, so an already answered record gives
        // false and the list stays as it was.
        if (!record.needsPrompt())
            return false;

        insert(record);
        return true;
    }

    public void put(String name, String value)
    {
        try {
            insert(new ParameterSpec(session, name, value));
        } catch (ParseException e) {
            // a prompt key whose tag or values do not parse is not kept
        }
    }

    private void insert(ParameterSpec record)
    {
        // The first pass matches prompt text ignoring case, so inserting "region" replaces an
        // entry "Region" and keeps its position.
        for (int i = 0; i < items.size(); i++)
            if (
                ((ParameterSpec)items.elementAt(i)).getPromptText().equalsIgnoreCase(
                    record.getPromptText()
                    )
                )
            {
                items.setElementAt(record, i);
                return;
            }

        // The second pass runs only when no prompt text matched: a legacy entry with the same
        // prompt number is replaced, and otherwise the record is added at the end.
        for (int i = 0; i < items.size(); i++)
        {
            ParameterSpec existing = (ParameterSpec)items.elementAt(i);

            if (existing.isLegacyTag() && (existing.getPromptNumber() == record.getPromptNumber()))
            {
                items.setElementAt(record, i);
                return;
            }
        }

        items.addElement(record);
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < items.size(); i++)
        {
            ParameterSpec record = (ParameterSpec)items.elementAt(i);

            // Entries that still need a prompt are left out, so a list of only unanswered prompts
            // gives null rather than an empty string.
            if (!record.needsPrompt())
            {
                if (buffer.length() > 0)
                    buffer.append('&');

                buffer.append(record.toString());
            }
        }

        String result = buffer.toString();
        return (result.length() == 0) ? null : result;
    }

    public void saveState()
    {
        // Vector.clone copies the list, not its ParameterSpec objects, so later add or clear calls
        // do not change the snapshot.
        savedItems = (Vector)items.clone();
    }

    public void restoreState()
    {
        // Cloning again leaves the snapshot apart from the working list, so restoreState can be
        // called more than once.
        items = (Vector)savedItems.clone();
    }
}
