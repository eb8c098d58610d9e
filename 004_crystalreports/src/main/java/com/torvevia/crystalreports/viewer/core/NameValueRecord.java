package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.EncoderDecoder;

import java.io.IOException;

public class NameValueRecord extends FieldValueBase
{

    public NameValueRecord()
    {
    }

    public NameValueRecord(String s, String s1)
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

    public boolean read(ValueReader valuereader, RecordContext recordcontext)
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

        return process(recordcontext);
    }

    public boolean process(RecordContext recordcontext)
    {
        // Each successful read registers this pair with the context.
        recordcontext.addNameValue(this);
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
