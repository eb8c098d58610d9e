package com.torvevia.crystalreports.workbenchutilities.jface;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.ICharacterPairMatcher;

/**
 * <p>CharacterPairMatcher</p>
 * <p>Finds out if a character has a matching character and returns the
 * range of characters between the two characters.</p>
 * 
 * <p>Matching characters include:</p>
 * 
 * <ul>
 * <li>Forward and backward standard parentheses.</li>
 * <li>Forward and backward curly braces.</li>
 * <li>Forward and backward square brackets.</li>
 * </ul>
 * 
 */
public class CharacterPairMatcher implements ICharacterPairMatcher {
    
    /**
     * The bracket match anchor as expected from the abstract method
     * <code>getAnchor</code>.
     */
    int anchor = ICharacterPairMatcher.RIGHT;
    
    /**
     * Does nothing at the moment but declared because it's required by the
     * interface.
     */
    public void dispose() {}
    
    /**
     * Does nothing at the moment but declared because it's required by the
     * interface.
     */
    public void clear() {}
    
    /**
     * Finds a match for the given <code>text</code> and <code>index</code>.
     * 
     * @param text
     *            the text to search
     * @param index
     *            the index to match. Must be between 0 and text.length() - 1
     * @return The <code>IRegion</code> matching the two characters or null
     *         if no match was found.
     */
    private IRegion matchInText(String text, int index) {
        // A character that is not one of the six brackets leaves brace as '\0', so the search is
        // skipped and null is returned.
        IRegion ret = null;
        char brace = '\0';
        char matchingBrace = '\0';
        char theChar = '\0';
        boolean gotOpenBrace = false;
        theChar = text.charAt(index);
        if (theChar == '{') {
            brace = theChar;
            matchingBrace = '}';
            gotOpenBrace = true;
        }
        else if (theChar == '(') {
            brace = theChar;
            matchingBrace = ')';
            gotOpenBrace = true;
        }
        else if (theChar == '[') {
            brace = theChar;
            matchingBrace = ']';
            gotOpenBrace = true;
        }
        else if (theChar == '}') {
            brace = theChar;
            matchingBrace = '{';
            gotOpenBrace = false;
        }
        else if (theChar == ')') {
            brace = theChar;
            matchingBrace = '(';
            gotOpenBrace = false;
        }
        else if (theChar == ']') {
            brace = theChar;
            matchingBrace = '[';
            gotOpenBrace = false;
        }
        // Scans away from the bracket, counting nested same-type brackets in skip; only the first
        // counterpart met at depth zero matches. Other bracket kinds are ignored, so "(]" still
        // matches across them.
        if (brace > '\0') {
            int matchingIndex = -1;
            int skip = 0;
            if (gotOpenBrace) {
                for (int i = index + 1; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (c == matchingBrace) {
                        if (0 == skip) {
                            matchingIndex = i;
                            break;
                        }
                        else {
                            skip--;
                        }
                    }
                    else {
                        if (c == brace) {
                            skip++;
                        }
                    }
                }
                if (matchingIndex >= 0) {
                    // selection to the right of the forward brace.
                    anchor = ICharacterPairMatcher.RIGHT;
                    // The region covers both brackets: "(ab)" with index 0 gives offset 0, length
                    // 4.
                    ret = new Region(index, matchingIndex - index + 1);
                }
                return ret;
            }
            else {
                for (int i = index - 1; i >= 0; i--) {
                    char c = text.charAt(i);
                    if (c == matchingBrace) {
                        if (0 == skip) {
                            matchingIndex = i;
                            break;
                        }
                        else {
                            skip--;
                        }
                    }
                    else {
                        if (c == brace) {
                            skip++;
                        }
                    }
                }
                if (matchingIndex >= 0) {
                    // selection to the left of the backward brace.
                    anchor = ICharacterPairMatcher.LEFT;
                    // For ")" at index 3 in "(ab)", the match at 0 gives offset 0, length 4.
                    ret = new Region(matchingIndex, index - matchingIndex + 1);
                }
                return ret;
            }
        }
        return ret;
    }
    
    /**
     * Tests if there is a matching pair of parentheses next to the
     * given index and, if so, returns their indexes. The search starts
     * at the given index.
     * 
     * @see org.eclipse.jface.text.source.ICharacterPairMatcher#match(org.eclipse.jface.text.IDocument, int)
     * 
     * @param doc
     *            The document to search.
     * @param index
     *            The index to start the search at.
     * @return The matching <code>IRegion</code> or null if no match was found.
     */
    public IRegion match(IDocument doc, int index) {
        IRegion ret = null;
        String text = doc.get();
        // Both bounds checks keep matchInText's index inside the text, so an index of 0 or one at
        // the end is safe.
        if (index > 0) {
            ret = matchInText(text, index - 1);
        }
        if (null == ret && index < text.length()) {
            ret = matchInText(text, index);
        }
        return ret;
    }
    
    /**
     * Reflects the most recent successful match only; it is left unchanged when no match is found.
     */
    public int getAnchor() {
        return anchor;
    }
}
