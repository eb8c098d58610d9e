package com.torvevia.crystalreports.rcputilities.jface;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * A text cell editor for values of any type: a value is shown as its label provider's text, and
 * the edited text is the editor's value.
 */
public class ValueBasedTextCellEditor extends TextCellEditor {

    private final ILabelProvider labelProvider;

    public ValueBasedTextCellEditor(Composite parent, ILabelProvider labelProvider) {
        super(parent);
        this.labelProvider = labelProvider;
    }

    @Override
    protected void doSetValue(Object value) {
        // The text control takes only a string, so each value goes through the label provider.
        // Null shows as empty text without reaching it. The value read back is the edited text,
        // not the original object.
        super.doSetValue(value == null ? "" : labelProvider.getText(value)); //$NON-NLS-1$
    }
}
