package com.torvevia.crystalreports.workbenchutilities.jface;

import org.eclipse.swt.widgets.Composite;

/**
 * <p>TextCellEditor</p>
 * <p>Extends the standard text cell editor with a null check on set value.</p>
 * 
 * When value is null:
 * 
 * <ol>
 * <li>don't set a value </li>
 * <li>but clear the error message to remove any invalid input indicator.</li>
 * </ol>
 *
 */
class TextCellEditor extends org.eclipse.jface.viewers.TextCellEditor {

    /**
     * Create a new text cell editor.
     * @param parent
     */
    TextCellEditor(Composite parent) {
        super(parent);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.CellEditor#doSetValue(java.lang.Object)
     */
    @Override
    protected void doSetValue(Object value) {
        // A null value leaves the text unchanged, since the base text cell editor cannot take
        // null, and only any stale error indicator is cleared.
        if (value != null) {
            super.doSetValue(value);
        } else {
            setErrorMessage(null);
        }
    }
}
