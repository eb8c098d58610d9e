package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.uibase.dialogs.ColourPicker;

import java.awt.Color;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * ColorTransparentCellEditor is a cell editor that presents a color or transparent dialog, and returns a Color or null.
 */
public class ColorTransparentCellEditor extends DialogCellEditor {

    private ColorTransparentLabelProvider colorLabelProvider = new ColorTransparentLabelProvider();
    private Label defaultLabel;
    /**
    * True iff the user is allowed to pick 'transparent' as a color.
    */
    private boolean allowTransparent;

    /**
     * Static, so the guard is shared by every instance: only one picker can be pending or open
     * across all color cells.
     */
    private static boolean showingColourPicker = false;

    /**
     * Constructor for ColorTransparentCellEditor.
     * @param parent Composite
     * @param allowTransparent if it is possible to pick 'transparent' as a value
     */
    public ColorTransparentCellEditor(Composite parent, boolean allowTransparent) {
        super(parent);
        this.allowTransparent = allowTransparent;
    }

    /*
     * A colour dialog will be opened up when this cell editor has focus.
     *
     * @see org.eclipse.jface.viewers.CellEditor#doSetFocus()
     */
    protected void doSetFocus() {

        // Also stops re-entry when a label click calls doSetFocus while a picker is already queued
        // or showing.
        if (showingColourPicker) {
            return;
        }

        // make sure the colour picker is only shown once
        showingColourPicker = true;
        // asyncExec defers the dialog until the current focus event has finished processing.
        getControl().getDisplay().asyncExec(
            new Runnable() {
                public void run() {
                    try {
                        if (getControl() == null || getControl().isDisposed()) {
                            return;
                        }
                        Object newValue = openDialogBox(getControl());
                        // A null result means cancelled, and the old value is left untouched.
                        if (newValue != null) {
                            doSetValue(newValue);
                            // we must do this here, since doSetValue() may not result in a change event, but applyEditorValue() sends one.
                            fireApplyEditorValue();
                        }
                    } finally {
                        showingColourPicker = false;
                    }
                }
            });
    }

    /**
     * Method createControl.
     * @param parent Composite
     * @return Control
     */
    protected Control createControl(Composite parent) {
        defaultLabel = new Label(parent, SWT.LEFT);
        defaultLabel.setFont(parent.getFont());
        defaultLabel.setBackground(parent.getBackground());
        defaultLabel.addMouseListener(
            new MouseAdapter() {
                public void mouseUp(MouseEvent e) {
                    // Clicking the label reopens the picker, subject to the same guard.
                    doSetFocus();
                }
            });
        return defaultLabel;
    }

    /**
     * @param cellEditorWindow Control
     * @return the new value as a <code>Color</code>, or null if cancelled
     */
    protected Object openDialogBox(Control cellEditorWindow) {

        Object value = getValue();
        // The label is refreshed before the modal dialog so the cell shows the current value
        // behind it.
        defaultLabel.setText(colorLabelProvider.getText(value));
        ColourPicker colourChooserDialog
            = new ColourPicker(getControl().getShell(), (Color) value);
        Rectangle b = getControl().getBounds();

        // display chooser box just below the control
        Point p = getControl().getParent().toDisplay(new Point(b.x, b.y + b.height));

        if (colourChooserDialog.open(allowTransparent, p) == 1) {
            // cancelled
            return null;
        }

        return colourChooserDialog.getSelectedColor();
    }
}
