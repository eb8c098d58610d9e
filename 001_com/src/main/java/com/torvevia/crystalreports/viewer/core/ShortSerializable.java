/*
 * Reads one 16-bit value from a ValueReader and passes it to the totaller as state flags. A failed
 * read returns false and leaves the totaller untouched. writeTo can also be called on its own,
 * which passes 0 if nothing has been read yet.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

/**
 * The <code>ShortSerializable</code> class represents a serializable object containing one 16-bit value
 */
public class ShortSerializable extends ReportObject
{

    public boolean readFrom(ValueReader recordreader, TotallerBase totalverbase)
    {
        try
        {
            value = recordreader.readShort();
        }
        catch (IOException ioexception)
        {
            return false;
        }
        return writeTo(totalverbase);
    }

    public boolean writeTo(TotallerBase totalverbase)
    {
        totalverbase.setStateFlags(value);
        return true;
    }

    private int value;
}
