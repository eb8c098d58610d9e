package com.torvevia.crystalreports.workbenchutilities.jface;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * A property edited as text, with the {@link TextCellEditor} that takes a null value without
 * complaint.
 */
public class TextPropertyDescriptor extends PropertyDescriptor {

    public TextPropertyDescriptor(Object id, String displayName) {
        super(id, displayName);
    }

    public CellEditor createPropertyEditor(Composite parent) {
        // This is the TextCellEditor of this package: no JFace class of that name is imported.
        // That editor takes null without complaint.
        CellEditor editor = new TextCellEditor(parent);
        // Without a validator, every text is accepted.
        if (getValidator() != null)
            editor.setValidator(getValidator());
        return editor;
    }
}
