package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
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
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A class to provide an efficient display of the results of browse data for table elements.
 */
class BrowseTableDialog extends Dialog
{

    /**
     * The values to be displayed.
     */
    private List values;

    /**
     * The list used to display the data.
     */
    private TableViewer tableView;

    /**
     * The Table element whose values are being shown.
     */
    private TableElement table;

    /**
     * Booleans showing whether any given column is a picture column.
     */
    private boolean[] isPicture;

    /**
     * Handles the copy actions for this dialog.
     */
    private DialogCopyPasteActions copyPasteActions;

    /**
     * Renders one row, a List of cell values, one column per table field.
     */
    private class MyLabelProvider extends LabelProvider implements ITableLabelProvider
    {
        private final String BINARY_DATA = EditorResources.editor_data_browse_picture;

        /*
         * @see ITableLabelProvider#getColumnImage
         */
        public Image getColumnImage(Object element, int columnIndex)
        {
            return null;
        }

        public String getColumnText(Object element, int columnIndex)
        {
            // first make sure that the index is valid for this element
            if (columnIndex >= ((List)element).size())
                return null;
            // get the String representation of the object
            Object value = ((List)element).get(columnIndex);
            if (value == null)
                return null;
            // Picture cells show a fixed placeholder text instead of their raw value.
            if (isPicture[columnIndex])
            {
                return BINARY_DATA;
            }
            return value.toString();
        }
    }

    private class ContentProvider implements IStructuredContentProvider
    {
        public Object[] getElements(Object inputElement)
        {
            return ((List)inputElement).toArray();
        }

        public void dispose()
        {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
        }
    }

    /**
     * Creates the BrowseDialog.
     *
     * @param parentShell The shell to use as the parent for this dialog.
     * @param values The data values to display.
     * @param element The table element whose values are being shown.
     */
    public BrowseTableDialog(Shell parentShell, List values, TableElement element)
    {
        super(parentShell);

        this.values = values;
        this.table = element;

        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.APPLICATION_MODAL);
    }

    /**
     * @see Dialog#configureShell(Shell)
     */
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(MessageFormat.format(EditorResources.editor_data_browse_title, new Object[] { table.getAlias() }));

        newShell.setMinimumSize(250, 300);
    }

    /*
     * @see Dialog#createButtonsForButtonBar
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.OK_ID, UIBaseResources.editor_button_ok, true);
    }

    /*
     * @see Dialog#createDialogArea
     */
    protected Control createDialogArea(Composite parent)
    {

        Composite dialogArea = (Composite)super.createDialogArea(parent);

        // Full selection and multi-select let whole rows be selected and copied together.
        tableView = new TableViewer(dialogArea, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        GridData listData = new GridData(GridData.FILL_BOTH);
        listData.heightHint = 200;
        tableView.getControl().setLayoutData(listData);

        // Columns must exist before content is set, and pack runs after content so widths fit the
        // data.
        initColumns();
        initContent();
        pack();

        copyPasteActions = new DialogCopyPasteActions(getShell(), new TableCopyPasteProxy(tableView, new TransferAdapter(), null));

        return dialogArea;
    }

    public boolean close()
    {
        if (copyPasteActions != null)
        {
            copyPasteActions.dispose();
            copyPasteActions = null;
        }
        return super.close();
    }

    /**
     * Initialize the contents of the table viewer
     */
    private void initContent()
    {
        tableView.setContentProvider(new ContentProvider());
        tableView.setLabelProvider(new MyLabelProvider());
        tableView.setInput(values);
    }

    /**
     * Initialize the columns required by the given element
     */
    private void initColumns()
    {
        Table tableCtr = tableView.getTable();
        List fields = table.getChildren();
        int count = fields.size();
        // Indexes in isPicture line up with table children and with row cell positions.
        isPicture = new boolean[count];
        for (int i = 0; i < count; i++)
        {
            ColumnElement column = (ColumnElement)fields.get(i);
            if (column.getType() == FieldType.pictureType)
            {
                isPicture[i] = true;
            }
            new TableColumn(tableCtr, SWT.LEFT).setText(column.getShortFieldName());
        }
        tableCtr.setHeaderVisible(true);
        tableCtr.setLinesVisible(true);
    }

    /**
     * Packs the columns to make sure widths are reasonable
     */
    private void pack()
    {
        Table tableCtr = tableView.getTable();
        for (int i = 0; i < tableCtr.getColumnCount(); i++)
        {
            tableCtr.getColumn(i).pack();
            // Widths are capped at 100 pixels so one wide column cannot push the others off
            // screen.
            if (tableCtr.getColumn(i).getWidth() > 100)
                tableCtr.getColumn(i).setWidth(100);
        }
    }

    private class TransferAdapter extends TableTransferAdapter
    {
        /**
         * Implementation of the method to provide supported transfers.
         */

        public Transfer[] getSupportedOutputTransfers()
        {
            return new Transfer[] { HTMLTransfer.getInstance() };
        }

        /**
         * Implementation of the method to extract the selected elements from the selection
         */
        public List<String[]> getSelectedElements(ISelection selection, ITransferHelper<String[]> elementHandler)
        {
            if (!(selection instanceof StructuredSelection))
            {
                return null;
            }
            List strings = new ArrayList();
            // Each copied row has one cell per column, using the same text as shown, so pictures
            // copy as the placeholder.
            int nCols = tableView.getTable().getColumnCount();

            for (Object data : ((StructuredSelection)selection).toList())
            {
                String[] row = new String[nCols];

                for (int i = 0; i < nCols; i++)
                {
                    row[i] = ((MyLabelProvider)tableView.getLabelProvider()).getColumnText(data, i);
                }

                strings.add(row);
            }

            return strings;
        }
    }
}
