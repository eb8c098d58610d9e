package com.dranetor.Utilities;

public class EscapedStringTokenizer {
    public EscapedStringTokenizer(String str, String delim) {
        this('\\', false, '\u0000', str, delim);
    }

    public EscapedStringTokenizer(char quote, String str, String delim) {
        this('\\', false, quote, str, delim);
    }

    private EscapedStringTokenizer(char escapeCh, boolean leaveEscapes,
                           char quote, String str, String delim) {
        tokens = new java.util.Vector();
        escapeChar = escapeCh;
        keepEscapes = leaveEscapes;
        quoteChar = quote;
        delimiter = delim;
        tokenize(str);
    }

    public int countTokens() {
        return tokens.size();
    }

    public boolean hasMoreElements() {
        return hasMoreTokens();
    }

    public boolean hasMoreTokens() {
        return tokens.size() > 0;
    }

    public Object nextElement()
            throws java.util.NoSuchElementException {
        Object elem = tokens.firstElement();
        tokens.removeElement(elem);
        return elem;
    }

    public String nextToken()
            throws java.util.NoSuchElementException {
        return (String) nextElement();
    }

    public String joinTokens() {
        int i;

        if (tokens.size() == 0) {
            return "";
        }

        StringBuffer buf = new StringBuffer();
        for (i = 0; i < tokens.size(); i++) {
            if (i > 0) {
                buf.append(delimiter);
            }
            buf.append((String) tokens.elementAt(i));
        }

        tokens.removeAllElements();

        return (buf.toString());
    }

    private void tokenize(String str)
            throws java.util.NoSuchElementException {
        int strLen = str.length();
        char[] chars = str.toCharArray();
        char[] token = new char[strLen + 1];
        int tmpNdx = 0;
        boolean inQuote = false;

        for (int ndx = 0; ndx < strLen; ndx++) {
            if (chars[ndx] == escapeChar) {
                // Append the escape char if we're not supposed to strip them.
                if (!keepEscapes) {
                    token[tmpNdx++] = chars[ndx];
                }
                // Now append the next char.
                if (ndx + 1 < strLen) {
                    token[tmpNdx++] = chars[++ndx];
                }
            } else if ((quoteChar != '\u0000') && (chars[ndx] == quoteChar)) {
                // At the start or end of a quoted token.
                token[tmpNdx++] = chars[ndx];
                inQuote = !inQuote;
            } else if ((!inQuote) && (matchesDelimiter(chars, ndx, delimiter))) {
                tokens.addElement(new String(token, 0, tmpNdx));
                tmpNdx = 0;
                ndx += delimiter.length() - 1;
            } else {
                token[tmpNdx++] = chars[ndx];
            }
        }

        tokens.addElement(new String(token, 0, tmpNdx));
    }

    private boolean matchesDelimiter(char[] chars, int ndx, String delim) {
        int delimLen = delim.length();

        if (chars.length < ndx + delimLen) {
            return false;
        }

        for (int k = 0; k < delimLen; k++) {
            if (delim.charAt(k) != chars[ndx + k]) {
                return false;
            }
        }
        return true;
    }

    private java.util.Vector tokens;

    private char escapeChar;
    private boolean keepEscapes;
    private char quoteChar;
    private String delimiter;
}
