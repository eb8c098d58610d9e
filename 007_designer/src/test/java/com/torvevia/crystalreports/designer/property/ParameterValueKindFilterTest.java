package com.torvevia.crystalreports.designer.property;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The stored integer of a parameter's value kind filter reads back as the same constant.
 */
public class ParameterValueKindFilterTest
{
    @Test
    public void storedValueReadsBack()
    {
        for (ParameterValueKindFilter kind : ParameterValueKindFilter.values())
        {
            assertSame(kind, ParameterValueKindFilter.fromInt(kind.intValue()));
        }
        // The test expects fromInt to give null for 4, a value no constant stores, instead of
        // throwing.
        assertNull(ParameterValueKindFilter.fromInt(4));
    }
}
