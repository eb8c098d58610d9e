package com.torvevia.crystalreports.designer.uibase.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HTMLTableTransferHelperTest
{
    /** Rows copied as an HTML table and pasted back keep an empty cell and markup characters in place. */
    @Test
    public void rowsComeBackAsCopied()
    {
        HTMLTableTransferHelper helper = new HTMLTableTransferHelper();
        // Includes an empty cell and the characters <, & and ", so escaping and empty cells are
        // both checked on the way back.
        List<String[]> rows = Arrays.asList(new String[] { "North", "", "<b> & \"Co\"" }, new String[] { "South", "2", "3" });
        List<String[]> pasted = helper.getElements(helper.getTransferData(rows), null);
        assertEquals(2, pasted.size());
        assertArrayEquals(rows.get(0), pasted.get(0));
        assertArrayEquals(rows.get(1), pasted.get(1));
    }
}
