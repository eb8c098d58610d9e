/*
 * Static helpers that take int index arrays from a report node, compare them and format them.
 */
package com.torvevia.crystalreports.viewer.core;

public class IntArrayUtil
{

    public IntArrayUtil()
    {
    }

    public static final int[] toIntArray(ReportNode node)
    {
        if(node == null)
            return null;
        else
            return node.getIndices();
    }

    /**
     * A null array counts as empty, so null equals a zero-length array; otherwise lengths and
     * every element must match.
     */
    public static boolean equalArrays(int first[], int second[])
    {
        int firstLength;
        if(first == null)
            firstLength = 0;
        else
            firstLength = first.length;
        int secondLength;
        if(second == null)
            secondLength = 0;
        else
            secondLength = second.length;
        if(firstLength != secondLength)
            return false;
        for(int k = 0; k < firstLength; k++)
            if(first[k] != second[k])
                return false;

        return true;
    }

    /**
     * Joins values with dashes, so {3, 1, 4} gives "3-1-4"; null or empty input gives an empty
     * string.
     */
    public static String toDashString(int values[])
    {
        StringBuffer buffer = new StringBuffer();
        if(values != null)
        {
            for(int i = 0; i < values.length; i++)
            {
                if(i > 0)
                    buffer.append("-");
                buffer.append(values[i]);
            }

        }
        return buffer.toString();
    }
}
