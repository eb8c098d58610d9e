package com.torvevia.crystalreports.viewer.core;

public class IntArrayUtil
{

    public IntArrayUtil()
    {
    }

    public static final int[] toIntArray(ReportNode s)
    {
        if(s == null)
            return null;
        else
            return s.getIndices();
    }

    /**
     * Null and empty arrays are treated as equal.
     */
    public static boolean equalArrays(int ai[], int ai1[])
    {
        int i;
        if(ai == null)
            i = 0;
        else
            i = ai.length;
        int j;
        if(ai1 == null)
            j = 0;
        else
            j = ai1.length;
        if(i != j)
            return false;
        for(int k = 0; k < i; k++)
            if(ai[k] != ai1[k])
                return false;

        return true;
    }

    /**
     * Joins values with "-", for example {1, 2, 3} gives "1-2-3"; null gives an empty string.
     */
    public static String toDashString(int ai[])
    {
        StringBuffer stringbuffer = new StringBuffer();
        if(ai != null)
        {
            for(int i = 0; i < ai.length; i++)
            {
                if(i > 0)
                    stringbuffer.append("-");
                stringbuffer.append(ai[i]);
            }

        }
        return stringbuffer.toString();
    }
}
