package com.torvevia.crystalreports.designer.property;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * A helper class that simply creates a cell editor of our colour/transparent type.
 */
public class ColorTransparentPropertyDescriptor extends PropertyDescriptor {
    /**
    * True iff the user is allowed to pick 'transparent' as a color.
    */
    private boolean allowTransparent;

    /**
     * Constructor.
     * @param id property ID
     * @param displayName displayed string
     * @param allowTransparent True iff the user is allowed to pick 'transparent' as a color.
     */
    public ColorTransparentPropertyDescriptor(Object id, String displayName, boolean allowTransparent)  {
        super(id, displayName);
        this.allowTransparent = allowTransparent;
        // Set here so the non-editing cell text uses the same rendering as the editor.
        this.setLabelProvider(new ColorTransparentLabelProvider());
    }

    /**
     * Creates a <code>CellEditor</code> for editing the value of this
     * descriptor's property.
     *
     * @param parent the parent control of the cell editor
     * @return the property value cell editor
     */
    @Override
    public CellEditor createPropertyEditor(Composite parent) {
        // A new editor is made on each call, carrying whether transparent may be picked.
        CellEditor editor = new ColorTransparentCellEditor(parent, allowTransparent);
        if (getValidator() != null) {
            editor.setValidator(getValidator());
        }
        return editor;
    }
}
