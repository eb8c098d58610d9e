/*
 * Holds a pair of strings for a report object. readFrom sets the totaller state, reads both
 * strings from the reader in order, then calls writeTo, which adds the item to the totaller's
 * cursor.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class DatabaseItem extends ReportObject
{
    private String firstValue;
    private String secondValue;

    public DatabaseItem()
    {
    }

    public DatabaseItem(String text)
    {
        firstValue = text;
        secondValue = firstValue;
    }

    public String getFirstValue()
    {
        return firstValue;
    }

    public String getSecondValue()
    {
        return secondValue;
    }

    public boolean readFrom(ValueReader reader, TotallerBase totaller)
    {
        totaller.setStateValue(ReportChannel.TICKET_2048);
        try
        {
            firstValue = reader.readString();
            secondValue = reader.readString();
        }
        catch (IOException e)
        {
            // On a read failure writeTo is skipped, so the item is not added to the cursor.
            return false;
        }
        return writeTo(totaller);
    }

    public boolean writeTo(TotallerBase totaller)
    {
        totaller.getCursor().addEntry(this);
        return true;
    }
}
