/*
 * Reads a handshake record from a ValueReader (a short, then three strings, keeping the first two)
 * and then hands the record to process.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class ClientHandshake extends FieldValueBase
{
    public boolean read( ValueReader reader, RecordContext context )
    {
        try
        {
            protocolVersion = reader.readShort();
            sessionId = reader.readString();
            userName = reader.readString();
            // The string is read only to move the reader past it.
            reader.readString(); // read but not kept
        }
        catch ( IOException e )
        {
            // A read failure returns false before process runs, and RecordContext then logs that
            // the object could not be initialized.
            return false;
        }
        return process( context );
    }

    public boolean process( RecordContext context )
    {
        return true;
    }

    private int protocolVersion;

    private String sessionId;

    private String userName;
}
