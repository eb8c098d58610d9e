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
     * Returns the index of the first target in text that is not escaped with a backslash, or -1 when
     * there is none. A match at index 0 is always returned, because nothing can come before it.
     */
    static int indexOfUnescaped(String text, String target)
    {
        int index = text.indexOf(target);
        for(; index > 0 && isEscapedAt(text, index); index = text.indexOf(target, index + 1));
        return index;
    }

    private static boolean isEscapedAt(String text, int index)
    {
        if(text == null)
            return false;
        if(index > text.length())
            return false;
        int backslashCount = 0;
        // Counts the run of backslashes directly before position index.
        for(int pos = index - 1; pos >= 0 && text.charAt(pos) == BACKSLASH; pos--)
            backslashCount++;

        // A run of 1, 3 or 5 backslashes counts as escaped. Runs of 7 or more always count as
        // unescaped.
        if(backslashCount != 1 && backslashCount != 3 && backslashCount != 5)
            return false;
        else
            return true;
    }

    private static String escapeChar(String text, char ch)
    {
        if(text == null || text.length() == 0)
            return text;
        StringBuffer stringbuffer = new StringBuffer();
        int index = text.indexOf(ch);
        int copyFrom = 0;
        for(; index >= 0;)
            if(ch == BACKSLASH && index + 1 < text.length() && text.charAt(index + 1) == QUOTE_CHAR)
            {
                index = text.indexOf(ch, index + 1);
            } else
            {
                stringbuffer.append(text.substring(copyFrom, index));
                stringbuffer.append(BACKSLASH);
                stringbuffer.append(ch);
                copyFrom = index + 1;
                index = text.indexOf(ch, copyFrom);
            }

        stringbuffer.append(text.substring(copyFrom));
        return stringbuffer.toString();
    }

    static String escapeForScript(String text)
    {
        if(text == null || text.length() == 0)
            return text;
        // Backslashes are escaped first. Otherwise the backslashes added for '@' and '.' would be
        // doubled as well.
        String escaped = escapeChar(text, BACKSLASH);
        escaped = escapeChar(escaped, AT_CHAR);
        escaped = escapeChar(escaped, DOT_CHAR);
        return escaped;
    }

    static String unescapeSpecial(String text)
    {
        String unescaped = removeEscapes(text, "\\");
        return removeEscapes(unescaped, SPECIAL_CHARS_AT_DOT_EQ);
    }

    static String unescapeQuotesForJs(String text)
    {
        String unescaped = removeEscapes(text, "\\");
        return removeEscapes(unescaped, QUOTE_STRING);
    }

    static String removeEscapes(String text, String escapedChars)
    {
        if(text == null || text.length() == 0)
            return text;
        StringBuffer stringbuffer = new StringBuffer();
        int index = 0;
        int copyFrom = 0;
        // Removes a backslash only when the next character is in escapedChars. For example,
        // removeEscapes("a\\@b", "@.=\"") gives "a@b". A backslash at the very end of the string
        // is always kept.
        while((index = text.indexOf(BACKSLASH, index)) >= 0 && index != text.length() - 1)
            if(escapedChars.indexOf(text.charAt(index + 1)) <= -1)
                index++;
            else
            {
                stringbuffer.append(text.substring(copyFrom, index));
                // Skips over the character that was escaped, so in "\\\\" only one backslash is
                // removed.
                index++;
                copyFrom = index;
                index++;
            }
        stringbuffer.append(text.substring(copyFrom));
        return stringbuffer.toString();
    }

    static String escapeBackslashes(String text)
    {
        return escapeChar(text, BACKSLASH);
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
        String value = getValue();
        if(value != null)
            stringbuffer.append(value);
        return stringbuffer.toString();
    }

    public String toAddParameterScript()
    {
        StringBuffer stringbuffer = new StringBuffer(ADD_PARAMETER_PREFIX);
        stringbuffer.append(toScriptStringLiteral(getNameBuffer().toString()));
        stringbuffer.append(COMMA_STRING);
        String value = getValue();
        if(value != null)
        {
            stringbuffer.append(toScriptStringLiteral(value));
        }
        stringbuffer.append(INDENT_NEWLINES);
        return stringbuffer.toString();
    }

    static String toScriptStringLiteral(String value)
    {
        StringBuffer stringbuffer = new StringBuffer();
        // The value is normalized and trimmed before it is quoted, so leading and trailing
        // whitespace, including newlines, never reaches the literal.
        String text = RequestUtil.normalize(value);
        text = text.trim();
        int length = text.length();
        if(length == 0)
            return EMPTY_QUOTES;
        int pos = 0;
        char first = text.charAt(pos);
        // A literal that starts with a line break begins with chr(13) instead of a quote. Here
        // \r\n, \r and \n each count as a single break.
        if(first == CR_CHAR)
        {
            stringbuffer.append(CHR13_CONCAT_PREFIX);
            pos++;
            if(pos < length && text.charAt(pos) == LF_CHAR)
                pos++;
        } else
        if(first == LF_CHAR)
        {
            stringbuffer.append(CHR13_CONCAT_PREFIX);
            pos++;
        } else
        {
            stringbuffer.append(QUOTE_CHAR);
        }
        while(pos < length)
        {
            char ch = text.charAt(pos);
            if(ch == CR_CHAR)
            {
                stringbuffer.append(CHR13_CONCAT_SUFFIX);
                pos++;
                if(pos < length && text.charAt(pos) == LF_CHAR)
                    pos++;
            } else
            if(ch == LF_CHAR)
            {
                stringbuffer.append(CHR13_CONCAT_SUFFIX);
                pos++;
            } else
            if(ch == QUOTE_CHAR)
            {
                // A quote is doubled inside the literal, in the style of VBScript, and is not
                // escaped with a backslash.
                stringbuffer.append(QUOTE_CHAR);
                stringbuffer.append(QUOTE_CHAR);
                pos++;
            } else
            {
                stringbuffer.append(ch);
                pos++;
            }
        }

        stringbuffer.append(QUOTE_CHAR);
        return stringbuffer.toString();
    }
}
