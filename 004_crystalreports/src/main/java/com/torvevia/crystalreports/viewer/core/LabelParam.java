/*
 * Reads one name string from a report stream, and writeTo reports success without passing anything
 * to the context. isLabelKey tests, ignoring case, whether a key starts with "sf".
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class LabelParam extends ReportObject
{

    public LabelParam()
    {
    }

    public static boolean isLabelKey(String key)
    {
        return key.toLowerCase().indexOf("sf") == 0;
    }

    public boolean readFrom(ValueReader reader, TotallerBase context)
    {
        try
        {
            _sName = reader.readString();
        }
        catch(IOException e)
        {
            return false;
        }

        return writeTo(context);
    }

    public boolean writeTo(TotallerBase context)
    {
        return true;
    }

    private String _sName;
    private static final String _sPrefix = "sf";
}
