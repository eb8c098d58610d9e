package com.torvevia.crystalreports.rcputilities.jface;

import com.torvevia.crystalreports.rcputilities.swt.ImageCombo;

import java.util.Collection;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A cell editor choosing among objects shown with images, in an {@link ImageCombo}. Its value
 * is the chosen object; in an editable combo, text that names no item is the value itself.
 */
public class ImageComboCellEditor extends CellEditor {

    /** The list never opens by itself. */
    public static final int DROP_DOWN_NEVER = 0;
    /** The list opens when editing starts without a value. */
    public static final int DROP_DOWN_ON_NULL = 1;
    /** The list opens whenever editing starts. */
    public static final int DROP_DOWN_ALWAYS = 2;

    private final boolean editable;
    private final int minimumHeightInItems;
    /**
     * The list never opens by itself by default; values other than the three constants behave the
     * same.
     */
    private int dropDownBehavior = DROP_DOWN_NEVER;

    private ImageCombo combo;

    /**
     * @param editable whether text can be typed into the combo
     * @param minimumHeightInItems items the list shows at least; 0 or less for the default
     */
    public ImageComboCellEditor(Composite parent, boolean editable, int minimumHeightInItems) {
        super();
        this.editable = editable;
        this.minimumHeightInItems = minimumHeightInItems;
        // Runs after the fields are set, because createControl reads them.
        create(parent);
    }

    @Override
    protected Control createControl(Composite parent) {
        combo = new ImageCombo(parent, editable ? SWT.NONE : SWT.READ_ONLY, minimumHeightInItems);
        combo.setFont(parent.getFont());
        Listener apply = new Listener() {
            public void handleEvent(Event event) {
                applyEditorValueAndDeactivate();
            }
        };
        // Picking from the list ends editing at once, as does Enter.
        combo.addListener(SWT.Selection, apply);
        combo.addListener(SWT.DefaultSelection, apply);
        combo.addListener(SWT.KeyDown, new Listener() {
            public void handleEvent(Event event) {
                if (event.character == SWT.ESC) {
                    fireCancelEditor();
                }
            }
        });
        combo.addListener(SWT.Traverse, new Listener() {
            public void handleEvent(Event event) {
                // Cancelling the traversal keeps Escape and Return from moving focus or closing a
                // dialog; Escape then reaches the KeyDown listener.
                if (event.detail == SWT.TRAVERSE_ESCAPE || event.detail == SWT.TRAVERSE_RETURN) {
                    event.doit = false;
                }
            }
        });
        combo.addListener(SWT.FocusOut, new Listener() {
            public void handleEvent(Event event) {
                ImageComboCellEditor.this.focusLost();
            }
        });
        return combo;
    }

    public void setItems(Object[] items) {
        combo.setInput(items);
    }

    public void setItems(Collection<?> items) {
        combo.setInput(items.toArray());
    }

    public void setLabelProvider(ILabelProvider labelProvider) {
        combo.setLabelProvider(labelProvider);
    }

    public void setContentProvider(IContentProvider contentProvider) {
        combo.setContentProvider(contentProvider);
    }

    public void setInput(Object input) {
        combo.setInput(input);
    }

    public void addFilter(ViewerFilter filter) {
        combo.addFilter(filter);
    }

    /** @param behavior DROP_DOWN_NEVER, DROP_DOWN_ON_NULL or DROP_DOWN_ALWAYS */
    public void setDropDownBehavior(int behavior) {
        dropDownBehavior = behavior;
    }

    @Override
    protected Object doGetValue() {
        Object selected = combo.getSelection();
        String text = combo.getText();
        // e.g. a selection labelled "Arial" with text "Arial" gives the selected object; typed
        // "Arial Narrow" gives that string, and empty text gives null. A read-only combo always
        // gives the selection.
        if (editable && !(selected != null && combo.getLabel(selected).equals(text))) {
            return text.length() == 0 ? null : text;
        }
        return selected;
    }

    @Override
    protected void doSetValue(Object value) {
        combo.setSelection(value);
    }

    @Override
    protected void doSetFocus() {
        combo.setFocus();
        // Decided from the selection at focus time, before the list opens.
        final boolean open = dropDownBehavior == DROP_DOWN_ALWAYS
                || (dropDownBehavior == DROP_DOWN_ON_NULL && combo.getSelection() == null);
        if (open) {
            // opened once the editor is in place
            combo.getDisplay().asyncExec(new Runnable() {
                public void run() {
                    // Editing may have ended, or the control been disposed, before this runs.
                    if (!combo.isDisposed() && isActivated()) {
                        combo.dropDown(true);
                    }
                }
            });
        }
    }

    @Override
    protected void focusLost() {
        // Only while active, so focus lost after editing has ended applies nothing.
        if (isActivated()) {
            applyEditorValueAndDeactivate();
        }
    }

    /** Applies the value in the combo, if valid, and ends editing. */
    protected void applyEditorValueAndDeactivate() {
        Object value = doGetValue();
        markDirty();
        setValueValid(isCorrect(value));
        // Listeners are told even when the value is invalid; they read validity from the editor.
        fireApplyEditorValue();
        deactivate();
    }
}
