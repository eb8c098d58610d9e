/*
 * Parses an entry made of a short code and two nullable strings, which it keeps in this object,
 * and reads a third string only to advance the reader. Its accept changes nothing in the message
 * and returns true.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class ServerInfoRecord extends EMRecord
{
    private int code;
    private String name;
    private String value;

    public boolean read(TslvRecordReader reader, ServerMessage message)
    {
        try
        {
            code = reader.readShort();
            name = reader.readNullableString();
            value = reader.readNullableString();
            reader.readNullableString();
        }

        catch (IOException e)
        {
            return false;
        }

        return accept(message);
    }

    public boolean accept(ServerMessage message)
    {
        return true;
    }
}
