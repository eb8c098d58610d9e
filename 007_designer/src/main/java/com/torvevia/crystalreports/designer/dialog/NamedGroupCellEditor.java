/*
 * A cell editor whose dialog edits a named group formula. When DialogCellEditor asks for a new
 * value, it opens a NamedGroupDialog seeded with the cell's current formula string and the
 * condition field. It returns the edited formula text, or null when the dialog is cancelled.
 */
package com.torvevia.crystalreports.designer.dialog;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.rcputilities.Utilities;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorSite;

/**
 * A cell editor that edits a named group formula through a NamedGroupDialog.
 */
public class NamedGroupCellEditor extends DialogCellEditor
{
    private FieldElement conditionField;
    private ReportDocument document;
    
    /**
     * Creates a new cell editor
     * 
     * @param document the document this editor belongs to
     * @param parent 
     * @param conditionField 
     */
    public NamedGroupCellEditor(Composite parent, FieldElement conditionField,  ReportDocument document)
    {
        super(parent);
        assert conditionField != null;
        this.conditionField = conditionField;
        assert document != null;
        this.document = document;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.DialogCellEditor#openDialogBox(org.eclipse.swt.widgets.Control)
     */
    protected Object openDialogBox(Control cellEditorWindow)
    {
        try
        {
            IEditorSite site = Utilities.getActiveEditor().getEditorSite();
            
            // The cell value is cast to String and handed to the dialog, whose constructor asserts
            // it is non-null, so the cell must already hold formula text before the button is
            // pressed.
            NamedGroupDialog dialog = new NamedGroupDialog(cellEditorWindow.getShell(), site, conditionField, document, (String) getValue());
            
            if (dialog.open() != Window.OK)
            {
                // A null result tells DialogCellEditor there is no new value, so the cell keeps
                // its old formula.
                return null;
            }
            return dialog.getFormulaText();
        }
        catch (NullPointerException e)
        {
            // A NullPointerException from the editor lookup or the dialog trips this assertion
            // when assertions are enabled; otherwise it yields null and leaves the cell unchanged.
            assert false : e;
            return null;
        }
    }
}
