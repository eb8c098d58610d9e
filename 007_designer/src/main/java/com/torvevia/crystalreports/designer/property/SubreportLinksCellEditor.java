package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;
import com.torvevia.crystalreports.designer.dialog.SubreportLinksDialog;
import com.torvevia.crystalreports.designer.dialog.SubreportLinksDialogHelper;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Dialog-based cell editor that edits the links of a subreport.
 */
public class SubreportLinksCellEditor extends DialogCellEditor
{
    /**
     * Constructor
     * @param parent The parent composite
     * @param style The style
     * @param subreport The subreport
     */
    public SubreportLinksCellEditor(Composite parent, int style, ISubreportElement subreport)
    {
        super(parent, style);
        assert subreport != null;
        this.subreport = subreport;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.DialogCellEditor#createButton(org.eclipse.swt.widgets.Composite)
     */
    protected Button createButton(Composite parent)
    {
        // The dialog cell editor calls this from its own setup, so the button field is assigned
        // before the two-argument constructor reads it.
        subreportLinkButton = new Button(parent, SWT.DOWN);
        subreportLinkButton.setText("..."); //$NON-NLS-1$
        return subreportLinkButton;
    }
    
    /**
     * Constructor
     * @param parent The parent composite
     * @param subreport The subreport
     */
    public SubreportLinksCellEditor(Composite parent, ISubreportElement subreport)
    {
        super(parent);
        assert subreport != null;
        this.subreport = subreport;
        // For an empty subreport the "..." button is hidden so the links dialog cannot be opened.
        // Only the two-argument constructor does this; the style constructor always keeps the
        // button visible.
        if (SubreportLinksDialogHelper.isSubreportEmpty(subreport))
        {
            subreportLinkButton.setVisible(false);
        }
    }

    /**
     * Returns the label provider
     * @return the label provider
     */
    public ILabelProvider getLabelProvider()
    {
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
        // we create the subreportLinks dialog box
        SubreportLinksDialog dialog = new SubreportLinksDialog(cellEditorWindow.getShell(), subreport);

        // we open it...
        int retval = dialog.open();

        // Cancel returns null, which the dialog cell editor treats as no change.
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

        // The cell text comes from the label provider, by default the value's toString.
        getDefaultLabel().setText(getLabelProvider().getText(value));
    }

    //
    // private members
    //
    private ILabelProvider labelProvider = null;
    private ISubreportElement subreport;
    private Button subreportLinkButton;

}
