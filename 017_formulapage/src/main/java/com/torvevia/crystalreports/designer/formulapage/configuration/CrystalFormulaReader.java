/*
 * Turns a JFace IDocument into a java.io.Reader that walks characters forward or backward from a
 * start offset, and pulls out the word that touches that offset. The two factory methods fix the
 * direction. read fetches one character with getChar, moves the shared offset, and rethrows
 * BadLocationException as IOException. readWord calls read until shouldStopReading says stop, and
 * uses isSpecialCharacter to remember the text that came before the first space, quote, semicolon
 * or operator. Each read moves the offset, so one reader serves one scan.
 */
package com.torvevia.crystalreports.designer.formulapage.configuration;

import java.io.IOException;
import java.io.Reader;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

public class CrystalFormulaReader extends Reader
{
    private IDocument document;
    /**
     * For a forward reader this is the offset of the next character; for a backward reader it is
     * one past it, because readBackward decrements before reading.
     */
    private int offset;
    private boolean forward;
    
    private CrystalFormulaReader(IDocument document, int offset, boolean forward)
    {
        this.document = document;
        this.offset = offset;
        this.forward = forward;
    }
    
    public static CrystalFormulaReader createForwardReader(IDocument document, int offset)
    {
        return new CrystalFormulaReader(document, offset, true);
    }
    
    public static CrystalFormulaReader createBackwardReader(IDocument document, int offset)
    {
        return new CrystalFormulaReader(document, offset, false);
    }
    
    @Override
    public void close() 
    {
        document = null;
    }

    @Override
    public int read() throws IOException 
    {
        try
        {
            // Running off either end of the document surfaces here as an IOException, and readWord
            // treats that as the end of its input.
            return forward ? readForward() : readBackward();
        }
        catch (BadLocationException e)
        {
            throw new IOException(e.getMessage());
        }   
    }
    
    @Override
    public int read(char[] cbuf, int off, int len) throws IOException
    {
        int end = off + len;
        int ch;
        for (int i = off; i < end; i++)
        {
            ch = read();
            if (ch == -1)
                return i == off ? -1 : i - off;
            cbuf[i] = (char) ch;
        }
        return len;
    }
    
    private int readForward() throws BadLocationException
    {
        try
        {
            return document.getChar(offset++);
        }
        catch (BadLocationException e)
        {
            // Undoes the post-increment so a failed read leaves the offset unchanged: reading at
            // offset == length throws and the offset stays at length.
            offset--;
            throw e;
        }
    }
    
    private int readBackward() throws BadLocationException
    {
        try
        {
            return document.getChar(--offset);
        }
        catch (BadLocationException e)
        {
            offset++;
            throw e;
        }
    }
    
    /**
     * A backward reader appends characters in the order it reads them, so its result is reversed:
     * reading back from just after "ab" gives "ba".
     */
    public String readWord()
    {
        char c;
        StringBuilder buffer = new StringBuilder();
        String strWithoutSpecialChars = null;
        
        try
        {
            // The character that stops the loop is never appended. For example, reading forward
            // over "ab cd\n" appends a and b, records "ab" at the space, appends the space, c and
            // d, then stops at the newline.
            for (c = (char) read(); !shouldStopReading(c, strWithoutSpecialChars != null); c = (char) read())
            {
                if (isSpecialCharacter(c) && strWithoutSpecialChars == null)
                    strWithoutSpecialChars = buffer.toString();

                buffer.append(c);
            }

            // A closing brace met forward, or an opening brace met backward, is kept and the whole
            // buffer is returned without the cut at the first special character, so reading
            // forward over "ab c}" gives "ab c}" rather than "ab".
            if (forward && c == '}' || (!forward && c == '{'))
                return buffer.append(c).toString();
        }
        catch (IOException e)
        {
        }
        
        // When a special character was seen, only the text before it is returned. Otherwise the
        // whole buffer is returned, which also covers reaching the document edge through the
        // swallowed IOException.
        if (strWithoutSpecialChars == null)
            return buffer.toString();
        else
            return strWithoutSpecialChars;
    }
    
    /**
     * A backward reader ends at the start of the document through the swallowed IOException, after
     * the character at offset 0 has been appended.
     */
    private boolean shouldStopReading(char c, boolean hasHitSpecial)
    {
        // A brace facing the reading direction always stops the scan, the opposite brace stops it
        // only after a special character, and newline, carriage return and tab always stop it.
        return (!forward && c == '{') ||
            (!forward && hasHitSpecial && c == '}') || 
            (forward && c == '}') || 
            (forward && hasHitSpecial && c == '{') || 
            c == '\n' || c == '\r' || c == '\t';
    }
    
    private boolean isSpecialCharacter(char c)
    {
        return c == ' ' || c == '\'' ||
            c == '"' || c == ';' || OperatorRule.isOperator(c);
    }
}
