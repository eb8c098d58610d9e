/*
 * Tests the cell editors of the property descriptors. An index-based combo must accept only
 * indexes within its list, and a combo text editor must keep free text. The text editor must keep
 * its text on null and clear the validator's error. JUnit creates a new instance for each test, so
 * each test gets a fresh shell, which is disposed after it.
 */
package com.torvevia.crystalreports.workbenchutilities.jface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

public class CellEditorsTest {

    private final Shell shell = new Shell(Display.getDefault());

    @After
    public void tearDown() {
        shell.dispose();
    }

    @Test
    public void indexBasedComboEditsAnIndexAndRejectsOneOutOfRange() {
        IndexBasedComboPropertyDescriptor descriptor =
                new IndexBasedComboPropertyDescriptor("id", "Align", new String[] { "Left", "Right" });
        CellEditor editor = descriptor.createPropertyEditor(shell);
        // With two labels, Left and Right, the valid indexes are 0 and 1.
        editor.setValue(Integer.valueOf(1));
        assertTrue(editor.isValueValid());
        assertEquals(Integer.valueOf(1), editor.getValue());
        editor.setValue(Integer.valueOf(2));
        // Index 2 is past the end of the two-item list, so the value must be invalid.
        assertFalse(editor.isValueValid());
    }

    @Test
    public void comboTextEditsFreeText() {
        ComboTextPropertyDescriptor descriptor =
                new ComboTextPropertyDescriptor("id", "Font", new String[] { "Arial", "Courier" });
        CellEditor editor = descriptor.createPropertyEditor(shell);
        // Tahoma is in neither list entry, yet the editor keeps it as the value.
        editor.setValue("Tahoma");
        assertEquals("Tahoma", editor.getValue());
    }

    @Test
    public void textEditorKeepsTextOnNullAndClearsTheError() {
        TextCellEditor editor = new TextCellEditor(shell);
        editor.setValue("abc");
        // The validator rejects every value, so the next setValue records the error bad.
        editor.setValidator(value -> "bad");
        editor.setValue("def");
        assertEquals("bad", editor.getErrorMessage());
        editor.setValue(null);
        // A null value leaves def, the last text, in the control.
        assertEquals("def", ((Text) editor.getControl()).getText());
        assertNull(editor.getErrorMessage());
    }
}
