package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.elements.parameter.StaticParameterElement;
import com.torvevia.crystalreports.designer.dialog.ParameterPickListDialog;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Dialog-based cell editor that lets the user choose values from the pick list of a static
 * parameter.
 */
public class ParameterPickListCellEditor extends DialogCellEditor
{
    /**
     * Constructor
     * @param parent The parent composite
     * @param style The style
     * @param parameter The parameter
     */
    public ParameterPickListCellEditor(Composite parent, int style, StaticParameterElement parameter)
    {
        super(parent, style);
        assert parameter != null;
        this.parameter = parameter;
    }

    /**
     * Constructor
     * @param parent The parent composite
     * @param parameter The parameter
     */
    public ParameterPickListCellEditor(Composite parent, StaticParameterElement parameter)
    {
        super(parent);
        assert parameter != null;
        this.parameter = parameter;
    }

    /**
     * Returns the label provider
     * @return the label provider
     */
    public ILabelProvider getLabelProvider()
    {
        // Created lazily so the cell shows plain toString text when no provider was set.
        if (labelProvider == null)
        {
            labelProvider = new LabelProvider();
        }
        return labelProvider;
    }

    /**
     * Sets the label provider
     * @param labelProvider the label provider used for the cell text
     */
    public void setLabelProvider(ILabelProvider labelProvider)
    {
        this.labelProvider = labelProvider;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.DialogCellEditor#openDialogBox(org.eclipse.swt.widgets.Control)
     */
    protected Object openDialogBox(Control cellEditorWindow)
    {
        // we create the parameter pick list dialog box
        ParameterPickListDialog dialog = new ParameterPickListDialog(cellEditorWindow.getShell(), parameter);

        // we open it...
        int retval = dialog.open();
        // Returning null on cancel tells the dialog cell editor that nothing changed, so the old
        // value stays.
        if (retval == Window.OK)
        {
            // ...and return the values selected
            return dialog.getValues();
        }
        // else return nothing
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.DialogCellEditor#updateContents(java.lang.Object)
     */
    protected void updateContents(Object value)
    {
        super.updateContents(value);

        // Replaces the default label text with the provider's text, so a list of values is shown
        // in its formatted form.
        getDefaultLabel().setText(getLabelProvider().getText(value));
    }

    //
    // private members
    //
    private ILabelProvider labelProvider = null;
    private StaticParameterElement parameter = null;

}
