/*
 * Checks that safeTwipify returns a long unchanged when it fits in an int, and clamps larger or
 * smaller values to the int bounds.
 */
package com.torvevia.crystalreports.designer.uibase;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UIBasePluginTest
{
    @Test
    public void safeTwipifyKeepsIntValuesAndClampsTheRest()
    {
        assertEquals(499, UIBasePlugin.safeTwipify(499L));
        assertEquals(Integer.MAX_VALUE, UIBasePlugin.safeTwipify(100L * Integer.MAX_VALUE));
        assertEquals(Integer.MIN_VALUE, UIBasePlugin.safeTwipify(Long.MIN_VALUE));
    }
}
