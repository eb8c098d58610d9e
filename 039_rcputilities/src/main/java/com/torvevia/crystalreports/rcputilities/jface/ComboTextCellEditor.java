/*
 * Edits a viewer cell as free text in a CCombo whose list offers fixed suggestions, and the cell's
 * value is whatever text the combo shows. createControl connects the widget's events to the
 * CellEditor life cycle. Enter or loss of focus applies the text and ends editing through
 * applyAndDeactivate, and Escape cancels.
 */
package com.torvevia.crystalreports.rcputilities.jface;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A cell editor with an editable combo box: the value is the text, picked from the list or typed.
 */
public class ComboTextCellEditor extends CellEditor {

    private final String[] items;

    private CCombo combo;

    public ComboTextCellEditor(Composite parent, String[] items) {
        // the items are needed by createControl, which the super constructor calls
        super();
        this.items = items;
        // create calls createControl, so items must already be assigned here; if it were not, the
        // null check would skip it and the list would stay empty.
        create(parent);
    }

    @Override
    protected Control createControl(Composite parent) {
        combo = new CCombo(parent, SWT.NONE);
        combo.setFont(parent.getFont());
        if (items != null) {
            combo.setItems(items);
        }
        combo.addSelectionListener(new SelectionAdapter() {
            // widgetSelected is not overridden, so a plain selection change in the list does not
            // end editing.
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                applyAndDeactivate();
            }
        });
        combo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.ESC) {
                    fireCancelEditor();
                }
            }
        });
        combo.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                ComboTextCellEditor.this.focusLost();
            }
        });
        return combo;
    }

    @Override
    protected Object doGetValue() {
        return combo.getText();
    }

    @Override
    protected void doSetFocus() {
        combo.setFocus();
    }

    @Override
    protected void doSetValue(Object value) {
        combo.setText(value == null ? "" : value.toString()); //$NON-NLS-1$
    }

    @Override
    protected void focusLost() {
        // deactivate clears the activated state, so a focus loss that comes after editing has
        // already ended (for example after Enter) does not apply the value a second time.
        if (isActivated()) {
            applyAndDeactivate();
        }
    }

    private void applyAndDeactivate() {
        Object value = doGetValue();
        markDirty();
        // The validator's verdict is stored before fireApplyEditorValue, so listeners can read it
        // through isValueValid.
        boolean valid = isCorrect(value);
        setValueValid(valid);
        fireApplyEditorValue();
        deactivate();
    }
}
