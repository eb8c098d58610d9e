package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.EncoderDecoder;

import java.io.IOException;

public class DisplayOptions extends ReportObject
{

    public DisplayOptions()
    {
    }

    public DisplayOptions(String s, String s1)
    {
        _sName = s;
        _sValue = s1;
    }

    public String getName()
    {
        return _sName;
    }

    public String getValue()
    {
        return _sValue;
    }

    public boolean readFrom(ValueReader valuereader, TotallerBase recordcontext)
    {
        try
        {
            _sName = valuereader.readString();
            _sValue = valuereader.readString();
        }
        catch(IOException ioexception)
        {
            return false;
        }

        return writeTo(recordcontext);
    }

    public boolean writeTo(TotallerBase recordcontext)
    {
        // Each successful read registers this pair with the context.
        recordcontext.setDisplayOptions(this);
        return true;
    }

    public String toString()
    {
        // Only the value is encoded; the name is appended as is.
        return (new StringBuffer()).append(_sName).append("=").append(EncoderDecoder.encode(_sValue)).toString();
    }

    private String _sName;
    private String _sValue;
}
