package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.dialogs.DialogCopyPasteActions;
import com.torvevia.crystalreports.designer.uibase.dialogs.TableCopyPasteProxy;
import com.torvevia.crystalreports.designer.uibase.dialogs.TableTransferAdapter;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal resizable dialog that shows a flat list of values for one object and supports copying the
 * selection as HTML.
 */
class BrowseDataDialog extends Dialog {

    /**
     * The values to be displayed.
     */
    private List values;

    /**
     * The list used to display the data.
     */
    private ListViewer listView;

    /**
     * The name of the object whose values are being shown.
     */
    private String objectName;

    /**
     * The handler for the copy/select all actions in this dialog.
     */
    private DialogCopyPasteActions copyPasteActions;


    /**
     * Creates the BrowseDialog.
     *
     * @param parentShell The shell to use as the parent for this dialog.
     * @param values The data values to display.
     * @param objectName The name of the object whose values are being shown.
     */
    public BrowseDataDialog(Shell parentShell, List values, String objectName) {
        super(parentShell);

        this.values = values;
        this.objectName = objectName;

        // Resize lets the user see long values; application modality blocks the rest of the
        // designer while the dialog is open.
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.APPLICATION_MODAL);
    }

    /**
     * @see Dialog#configureShell(Shell)
     */
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(MessageFormat.format(EditorResources.editor_data_browse_title, new Object[] { objectName }));

        // The minimum size of 250 by 300 keeps the list usable when the user shrinks the dialog.
        newShell.setMinimumSize(250,300);
    }


    /*
     * @see Dialog#createButtonsForButtonBar
     */
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, UIBaseResources.editor_button_ok, true);
    }


    /*
     * @see Dialog#createDialogArea
     */
    protected Control createDialogArea(Composite parent) {

        Composite dialogArea = (Composite)super.createDialogArea(parent);

        listView = new ListViewer(dialogArea);
        GridData listData = new GridData(GridData.FILL_BOTH);
        listData.heightHint = 200;
        listData.widthHint = 100;
        listView.getControl().setLayoutData(listData);

        // Values are added once when the dialog area is built, so later changes to the list are
        // not reflected.
        listView.add(values.toArray());

        copyPasteActions = new DialogCopyPasteActions(getShell(), new TableCopyPasteProxy(listView, new TransferAdapter(), null));

        return dialogArea;
    }

	/**
	 * The copy actions are disposed before the shell closes and cleared so a second close does not
	 * dispose them twice.
	 */
	public boolean close()
	{
		if ( copyPasteActions != null )
		{
			copyPasteActions.dispose();
			copyPasteActions = null;
		}
		return super.close();
	}

    /**
     * Implementation of the TableTransferAdapter for this dialog
     */
    private static class TransferAdapter extends TableTransferAdapter
    {
        /**
         * Implementation of the method to provide supported transfers.
         */
        public Transfer[] getSupportedOutputTransfers()
        {
            return new Transfer[]{HTMLTransfer.getInstance()};
        }

        /**
         * Implementation of the method to extract the selected elements from the selection
         */
        public List<String[]> getSelectedElements(ISelection selection, ITransferHelper<String[]> elementHandler)
        {
        	// Non-structured selections give null, meaning there is nothing to copy.
        	if ( !(selection instanceof StructuredSelection) )
        	{
        		return null;
        	}
            List strings = new ArrayList();

            List selectionAsList = ((StructuredSelection)selection).toList();
            for ( Object str : selectionAsList )
            {
            	// Each value becomes a one-column row, matching the row-of-cells shape the table
            	// transfer expects.
            	strings.add(new String[] { str.toString() } );
            }

            return strings;
        }
    }
}
