/*
 * Holds one name/value pair read from a report stream and hands it to the context. readFrom reads
 * the name, then the value, as two strings; on success writeTo passes this object to the context's
 * setDisplayOptions. toString renders the pair as name=encoded-value so the list can join pairs
 * with '&'.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.EncoderDecoder;

import java.io.IOException;

public class DisplayOptions extends ReportObject
{

    public DisplayOptions()
    {
    }

    public DisplayOptions(String name, String value)
    {
        _sName = name;
        _sValue = value;
    }

    public String getName()
    {
        return _sName;
    }

    public String getValue()
    {
        return _sValue;
    }

    public boolean readFrom(ValueReader reader, TotallerBase context)
    {
        try
        {
            _sName = reader.readString();
            _sValue = reader.readString();
        }
        catch(IOException e)
        {
            // A failed read keeps whatever was read so far and does not hand the object to the
            // context.
            return false;
        }

        return writeTo(context);
    }

    public boolean writeTo(TotallerBase context)
    {
        context.setDisplayOptions(this);
        return true;
    }

    public String toString()
    {
        // Only the value goes through the encoder; the name is appended as it stands.
        return (new StringBuffer()).append(_sName).append("=").append(EncoderDecoder.encode(_sValue)).toString();
    }

    private String _sName;
    private String _sValue;
}
