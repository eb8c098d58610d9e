/*
 * Tests the bracket matcher on nested parentheses and brackets, from either side, and on a
 * parenthesis that has no partner.
 */
package com.torvevia.crystalreports.workbenchutilities.jface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.source.ICharacterPairMatcher;
import org.junit.Test;

public class CharacterPairMatcherTest {

    @Test
    public void matchesNestedBracketsInBothDirections() {
        CharacterPairMatcher matcher = new CharacterPairMatcher();
        // The offsets are f 0, ( 1, a 2, [ 3, 1 4, ] 5, comma 6, space 7, ( 8, b 9, ) 10 and ) 11.
        Document doc = new Document("f(a[1], (b))");
        // caret after the opening parenthesis
        IRegion region = matcher.match(doc, 2);
        // The region runs from the opening parenthesis at 1 to the closing one at 11, so its
        // length is 11.
        assertEquals(1, region.getOffset());
        assertEquals(11, region.getLength());
        assertEquals(ICharacterPairMatcher.RIGHT, matcher.getAnchor());
        // caret after the closing bracket
        region = matcher.match(doc, 6);
        // The bracket at 5 pairs with the one at 3, so the region covers 3 to 5, with length 3.
        assertEquals(3, region.getOffset());
        assertEquals(3, region.getLength());
        assertEquals(ICharacterPairMatcher.LEFT, matcher.getAnchor());

        // The opening parenthesis of (ab has no closing partner, so there is no region.
        assertNull(matcher.match(new Document("(ab"), 1));
    }
}
