package com.torvevia.crystalreports.reportsourcebridge;

class ScriptStringEscaper {

    static char BACKSLASH = '\\';//char 92

    static char AT_CHAR = '@';

    private static char DOT_CHAR = '.';

    /**
     * "@.=\"" - These characters need to be preceded by a backslash when
     * placed in a Javascript String literal.
     */
    private static String SPECIAL_CHARS_AT_DOT_EQ = "@.=\"";

    /**
     * """ - Quotes are used to wrap javascript string literal.
     * In string literal, all quotes need to be preceded by a backslash.
     */
    private static String QUOTE_STRING = "\"";


    private static String COMMA_STRING = ",";

    /**
     * '\r' - no predefined java constant! This character is
     * present only for Windows so a \n following it will need
     * to be skipped.
     */
    private static char CR_CHAR = '\r';//13

    /**
     * '\n' These successive characters if preceded by CR are to be
     * ignored since in VBScript a newline is a CR LF combination
     * only. In javascript, CR and LF are separate characters so
     * you have to skip over the LF if it follows a CR
     */
    private static char LF_CHAR = '\n';//10

    /**
     * '"' - Quote which should be preceded by a backslash in a String
     * literal.
     */
    static char QUOTE_CHAR = '"'; //34

    /**
     * "chr(13)" - The beginning string to create a newline in a script string literal.
     */
    private static String CHR13_CONCAT_PREFIX = "chr(13) + \"";

    /**
     * "chr(13)" - The following string to create a newline in a script string literal.
     */
    private static String CHR13_CONCAT_SUFFIX = "\" + chr(13) + \"";

    /**
     * A pair of quotes.
     */
    private static String EMPTY_QUOTES = "\"\"";

    /**
     * Contains the characters
     * "\n\t\t" - Newline and indenting appended after each generated AddParameter call.
     */
    private static String INDENT_NEWLINES = "\n\t\t";

    private static final String ADD_PARAMETER_PREFIX = "webSource0.AddParameter ";

    public ScriptStringEscaper()
    {
    }

    /**
     * Returns the index of the first s1 in s that is not escaped with a backslash, or -1 when
     * there is none. A match at index 0 is always returned, because nothing can come before it.
     */
    static int indexOfUnescaped(String s, String s1)
    {
        int i = s.indexOf(s1);
        for(; i > 0 && isEscapedAt(s, i); i = s.indexOf(s1, i + 1));
        return i;
    }

    private static boolean isEscapedAt(String s, int i)
    {
        if(s == null)
            return false;
        if(i > s.length())
            return false;
        int j = 0;
        // Counts the run of backslashes directly before position i.
        for(int k = i - 1; k >= 0 && s.charAt(k) == BACKSLASH; k--)
            j++;

        // A run of 1, 3 or 5 backslashes counts as escaped. Runs of 7 or more always count as
        // unescaped.
        if(j != 1 && j != 3 && j != 5)
            return false;
        else
            return true;
    }

    private static String escapeChar(String s, char c)
    {
        if(s == null || s.length() == 0)
            return s;
        StringBuffer stringbuffer = new StringBuffer();
        int i = s.indexOf(c);
        int j = 0;
        for(; i >= 0;)
            if(c == BACKSLASH && i + 1 < s.length() && s.charAt(i + 1) == QUOTE_CHAR)
            {
                i = s.indexOf(c, i + 1);
            } else
            {
                stringbuffer.append(s.substring(j, i));
                stringbuffer.append(BACKSLASH);
                stringbuffer.append(c);
                j = i + 1;
                i = s.indexOf(c, j);
            }

        stringbuffer.append(s.substring(j));
        return stringbuffer.toString();
    }

    static String escapeForScript(String s)
    {
        if(s == null || s.length() == 0)
            return s;
        // Backslashes are escaped first. Otherwise the backslashes added for '@' and '.' would be
        // doubled as well.
        String s1 = escapeChar(s, BACKSLASH);
        s1 = escapeChar(s1, AT_CHAR);
        s1 = escapeChar(s1, DOT_CHAR);
        return s1;
    }

    static String escapeSpecial(String s)
    {
        String s1 = removeEscapes(s, "\\");
        String s2 = removeEscapes(s1, SPECIAL_CHARS_AT_DOT_EQ);
        return s2;
    }

    static String escapeQuotesForJs(String s)
    {
        String s1 = removeEscapes(s, "\\");
        String s2 = removeEscapes(s1, QUOTE_STRING);
        return s2;
    }

    static String removeEscapes(String s, String s1)
    {
        if(s == null || s.length() == 0)
            return s;
        StringBuffer stringbuffer = new StringBuffer();
        int i = 0;
        int j = 0;
        // Removes a backslash only when the next character is in s1. For example,
        // removeEscapes("a\\@b", "@.=\"") gives "a@b". A backslash at the very end of the string
        // is always kept.
        while((i = s.indexOf(BACKSLASH, i)) >= 0 && i != s.length() - 1)
            if(s1.indexOf(s.charAt(i + 1)) <= -1)
                i++;
            else
            {
                stringbuffer.append(s.substring(j, i));
                // Skips over the character that was escaped, so in "\\\\" only one backslash is
                // removed.
                i++;
                j = i;
                i++;
            }
        stringbuffer.append(s.substring(j));
        return stringbuffer.toString();
    }

    static String escapeBackslashes(String s)
    {
        return escapeChar(s, BACKSLASH);
    }

    StringBuffer getNameBuffer()
    {
        return null;
    }

    String getValue()
    {
        return null;
    }

    public String toParamString()
    {
        // getNameBuffer returns null in this class, so this call and toAddParameterScript need an
        // override that returns a buffer.
        StringBuffer stringbuffer = getNameBuffer();
        stringbuffer.append("=");
        String s = getValue();
        if(s != null)
            stringbuffer.append(s);
        return stringbuffer.toString();
    }

    public String toAddParameterScript()
    {
        StringBuffer stringbuffer = new StringBuffer("webSource0.AddParameter ");
        stringbuffer.append(toScriptStringLiteral(getNameBuffer().toString()));
        stringbuffer.append(COMMA_STRING);
        String s = getValue();
        if(s != null)
        {
            String s1 = s;
            stringbuffer.append(toScriptStringLiteral(s1));
        }
        stringbuffer.append(INDENT_NEWLINES);
        return stringbuffer.toString();
    }

    static String toScriptStringLiteral(String s)
    {
        StringBuffer stringbuffer = new StringBuffer();
        // The value is normalized and trimmed before it is quoted, so leading and trailing
        // whitespace, including newlines, never reaches the literal.
        String s1 = RequestUtil.normalize(s);
        s1 = s1.trim();
        int j = s1.length();
        if(j == 0)
            return EMPTY_QUOTES;
        int i = 0;
        char c = s1.charAt(i);
        // A literal that starts with a line break begins with chr(13) instead of a quote. Here
        // \r\n, \r and \n each count as a single break.
        if(c == CR_CHAR)
        {
            stringbuffer.append(CHR13_CONCAT_PREFIX);
            i++;
            if(i < j && s1.charAt(i) == LF_CHAR)
                i++;
        } else
        if(c == LF_CHAR)
        {
            stringbuffer.append(CHR13_CONCAT_PREFIX);
            i++;
        } else
        {
            stringbuffer.append(QUOTE_CHAR);
        }
        while(i < j)
        {
            char c1 = s1.charAt(i);
            if(c1 == CR_CHAR)
            {
                stringbuffer.append(CHR13_CONCAT_SUFFIX);
                i++;
                if(i < j && s1.charAt(i) == LF_CHAR)
                    i++;
            } else
            if(c1 == LF_CHAR)
            {
                stringbuffer.append(CHR13_CONCAT_SUFFIX);
                i++;
            } else
            if(c1 == QUOTE_CHAR)
            {
                // A quote is doubled inside the literal, in the style of VBScript, and is not
                // escaped with a backslash.
                stringbuffer.append(QUOTE_CHAR);
                stringbuffer.append(QUOTE_CHAR);
                i++;
            } else
            {
                stringbuffer.append(c1);
                i++;
            }
        }

        stringbuffer.append(QUOTE_CHAR);
        return stringbuffer.toString();
    }
}
