package com.dranetor.Utilities;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Utility class to split a string into pieces, using a specified delimiter but honouring
 * escape characters. Instances of this class are generally used once and then discarded
 */
public class EscStringTokenizer {
    private Vector   tokens = new Vector();
    private char     escapeChar;
    private boolean  keepEscapes;
    private char     quoteChar;   // '\0' if no quote character
    private String   delimiter;

    /**
     * Tokenize the string using the specified delimiter
     */
    public EscStringTokenizer(String input, String delim) {
        // Backslash is the escape character and there is no quote character, so delimiters are
        // honoured everywhere except right after a backslash.
        this('\\',false,'\0', input, delim);
    }
    /**
     * Tokenize the string using the specified delimiter and quote char
     * - a delimiter between quote chars does not split the token
     * - the quote chars themselves remain in the final token(s)
     */
    public EscStringTokenizer(char quoteChar, String input, String delim) {
        this('\\', false, quoteChar, input, delim);
    }

    /**
     * Tokenize the string using the specified escape char, quote char and delimiter.
     */
    private EscStringTokenizer(char escapeChar, boolean keepEscapeChar, char quoteChar, String input, String delim) {
        this.escapeChar  = escapeChar;
        this.keepEscapes = keepEscapeChar;
        this.quoteChar = quoteChar;
        this.delimiter   = delim;
        // All splitting happens here, so every token exists before the first call to nextToken; a
        // null input fails in the constructor.
        tokenize(input);
    }

    /**
     * Number of tokens available
     */
    public int countTokens() {
        return tokens.size();
    }
    /**
     * Returns true if there are more elements to return, else false
     */
    public boolean hasMoreElements() {
        return (tokens.size() > 0);
    }
    /**
     * Returns true if there are more tokens to return, else false
     */
    public boolean hasMoreTokens() {
        return hasMoreElements();
    }
    /**
     * Returns the next element
     */
    public Object nextElement() throws NoSuchElementException {
        // On an empty tokenizer firstElement throws NoSuchElementException, which is what
        // nextElement is declared to throw.
        Object o = tokens.firstElement();
        // removeElement drops the first equal element, which is the one just read, because it is
        // the first element.
        tokens.removeElement(o);
        return o;
    }
    /**
     * Returns the next token
     */
    public String nextToken() throws NoSuchElementException {
        return (String) nextElement();
    }
    /**
     * Returns the current tokens reassembled into a string. After this methods the tokens are empty
     */
    public String restOfString() {
        // Tokenizing always leaves at least one token, so this case is reached only after every
        // token has been consumed.
        if (tokens.size() == 0) return "";
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<tokens.size(); i++) {
            if (i>0) sb.append(delimiter);
            sb.append((String)tokens.elementAt(i));
        }
        // The tokens are consumed, so a later hasMoreTokens returns false.
        tokens.removeAllElements();
        return sb.toString();
    }


    // PRIVATE METHODS

    // scan the string character by character. If we don't find an esc or a delimiter, copy the char to a buffer.
    // if we find an esc, the char following it is copied to the token as is
    // if we find a delim outside a quote, create a new token, otherwise copy it to the token
    private void tokenize(String input)  throws NoSuchElementException {
        int len    = input.length();
        char[] buf = input.toCharArray();
        // An escape pair copies at most the two chars it reads, so the token never grows longer
        // than the input.
        char[] out = new char[len+1];   // will hold current token. At most will be as long as 'input'
        int nChars = 0;
        boolean inQuote = false;
        for (int i=0; i<len; i++) {

            if (buf[i] == escapeChar) {
                // the escape char is copied unless keepEscapes is set
                if (!keepEscapes) out[nChars++] = buf[i];   // add char to current token
                // A trailing escape with nothing after it is kept alone only when keepEscapes is
                // false.
                i++;
                if (i < len)
                    out[nChars++] = buf[i];
            }
            else if (quoteChar != '\0' && buf[i] == quoteChar) {
                // quote chars are always copied. When a quoteChar is reached, if we're already inQuote, then
                // the quote is ended, otherwise we are now in a quote.
                out[nChars++] = buf[i];
                // An unmatched quote keeps inQuote set to the end, so the rest of the input
                // becomes one token.
                inQuote = !inQuote;
            }
            else if (inQuote) {
                out[nChars++] = buf[i];   // add char to current token. within quote, we don't try to match delim to see if we should
                                           //start a new 'token' (i.e. the whole thing which is quote delimited is treated as a token )
            }
            else {
                // not escaped - is this is a delimiter?
                if (matchesAt(buf, i, delimiter)) {
                    // Adjacent delimiters give empty tokens: "a,,b" with "," yields "a", "", "b".
                    tokens.addElement(new String(out,0,nChars)); // create token and add to vector
                    nChars = 0; // reset
                    // The loop's own i++ covers the last delimiter char; with "::" at index 3, i
                    // becomes 4 and scanning resumes at 5.
                    i += delimiter.length()-1;  // skip chars
                }
                else {
                    // not delimiter - add char to current token
                    out[nChars++] = buf[i];
                }
            }

        }

        // add final token
        tokens.addElement(new String(out,0,nChars)); // create token and add to vector
    }
    /**
     * Does the char array 'buf' match 'str' at offset 'offset' ?
     */
    private boolean matchesAt(char[] buf, int offset, String str) {
        int len = str.length();
        // A delimiter that would run past the end of the input cannot match.
        if (buf.length < offset + len)
            return false;

        for (int i=0; i<len; i++) {
            // match character
            if (str.charAt(i) != buf[offset+i])
                return false;
        }
        return true;
    }
}
