/*
 * Replaces every occurrence of a literal substring, not a regular expression; a null argument or
 * empty match returns the input unchanged.
 */
package com.torvevia.crystalreports.reportsourcebridge;

public class StringUtils 
{
    public static String replaceAll( String str, String match, String target )
    {
        if (str == null || match == null || target == null || match.length() == 0)
        {
            return str;
        }

        StringBuffer sb = new StringBuffer();
        int start = 0;
        // Scanning resumes after each match, so replaceAll("aaa", "aa", "b") gives "ba"; an empty
        // match would never advance, hence the early return above.
        int idx = str.indexOf(match);
        while (idx >= 0)
        {
            sb.append(str.substring(start, idx));
            sb.append(target);
            start = idx + match.length();            
            idx = str.indexOf(match, start);
        }
        sb.append(str.substring(start));
        return sb.toString();
    }
}
