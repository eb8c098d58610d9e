package com.torvevia.crystalreports.designer.dialog;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.ElementLabelProvider;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.data.DataMappingInfo;
import com.torvevia.crystalreports.designer.uibase.data.DataSourceLabelProvider;
import com.torvevia.crystalreports.designer.uibase.edam.EDataBrowser;
import com.torvevia.crystalreports.designer.uibase.edam.EField;
import com.torvevia.crystalreports.designer.uibase.edam.ETable;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.jface.ImageComboCellEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Dialog for table and field mapping of the 'Set Datasource Location' dialog.
 * 
 */
public class FieldMappingDialog extends TrayDialog
{
    /**
     * The label provider for the Target part of the mapping entries.
     */
    private DataSourceLabelProvider targetLabelProvider = 
                                    new DataSourceLabelProvider()
    {
        // A null target means the source has no mapping, so it is shown as the remove entry rather
        // than handed to the base provider.
        public String getText(Object element)
        {
            if (element == null)
            {
                return EDataBrowser.REMOVE_ITEM;
            }
            return super.getText(element);
        }

        public Image getImage(Object element)
        {
            // Both the unmapped case (null) and the explicit remove entry get the workbench delete
            // icon.
            if (element == null || element == EDataBrowser.REMOVE_ITEM)
            {
                ISharedImages sharedImages = 
                               PlatformUI.getWorkbench().getSharedImages();
                return sharedImages.getImage(ISharedImages.IMG_TOOL_DELETE);
            }
            return super.getImage(element);
        }
    };

    /**
     * The content provider
     */
    private class ContentProvider implements ITreeContentProvider
    {

        /**
         * Gets the source tables of the given mapping input
         * 
         * @param inputElement the input element
         * @return an array of source table objects
         */
        public Object[] getElements(Object inputElement)
        {
            // Any input other than a DataMappingInfo yields null, so the tree stays empty.
            if (inputElement instanceof DataMappingInfo)
            {
                DataMappingInfo info = (DataMappingInfo) inputElement;
                return info.getSourceTables().toArray();
            }
            return null;
        }

        /**
         * Gets the all the children for the given element
         * 
         * @param parentElement the parentElement element
         * @return an array of children objects
         */
        public Object[] getChildren(Object parentElement)
        {
            // Only tables expand; columns and other elements report no children here.
            if (parentElement instanceof TableElement)
            {
                TableElement tbl = (TableElement) parentElement;
                return tbl.getChildren().toArray();
            }
            return null;
        }

        /**
         * Gets the parentElement element for the given element
         * 
         * @param element the element
         * @return the parent element
         */
        public Object getParent(Object element)
        {
            if (!(element instanceof IElement))
            {
                return null;
            }
            return ((IElement) element).getParent();
        }

        /**
         * Gets if the given element has children
         * 
         * @param element the element
         * @return <code>true</code> is the element has children, <code>false</code> otherwise
         */
        public boolean hasChildren(Object element)
        {
            // This checks children through IElement, while getChildren only returns them for
            // TableElement, so the two must stay in step for the tree to be consistent.
            return element instanceof IElement &&
                   !((IElement) element).getChildren().isEmpty();
        }

        /**
         * Dispose method
         */
        public void dispose()
        {}

        /**
         * Called when input changes
         * 
         * @param viewer the viewer
         * @param oldInput the old input
         * @param newInput the new input
         */
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {}
    }

    private class MyLabelProvider extends LabelProvider
        implements ITableLabelProvider
    {

        public Image getColumnImage(Object element, int columnIndex)
        {
            // Column 0 shows the source element itself and column 1 shows whatever target it is
            // mapped to; the cast assumes every row is an IElement.
            if (columnIndex == 0)
            {
                return Images.getImage(((IElement) element).getImageID());
            }
            else if (columnIndex == 1)
            {
            	// The target may be null, and the target label provider renders null as the remove
            	// entry.
            	Object item = lookupTargetItem(element);
            	return targetLabelProvider.getImage(item);
            }
            return null;
        }

        public String getColumnText(Object element, int columnIndex)
        {
            if (columnIndex == 0)
            {
            	return ElementLabelProvider.getInstance().getText(element);
            }
            else if (columnIndex == 1)
            {
            	Object item = lookupTargetItem(element);
            	return targetLabelProvider.getText(item);
            }
            return null;
        }
        
        /**
         * Gets the target item that is mapped to the source 'element'.
         * The type of the 'element' is either a TableElement or a ColumnElement.
         * 
         * @param element
         * @return the target item
         */
        private Object lookupTargetItem(Object element)
        {
        	// Elements that are neither tables nor columns resolve to null and therefore display
        	// as unmapped.
        	Object item = null;
        	if (element instanceof TableElement)
        	{
        		item = dataMapping.getTargetTable((TableElement)element);
        	}
        	else
        	if (element instanceof ColumnElement)
        	{
        		item = dataMapping.getTargetField((ColumnElement)element);
        	}
        	return item;
        }

        public Image getImage (Object element)
        {
           	return ElementLabelProvider.getInstance().getImage(element);
        }

        public String getText(Object element)
        {
           	return ElementLabelProvider.getInstance().getText(element);
        }
    }

    /**
     * Field mapping for table and column elements.
     */
    private class FieldMappingCellModifier implements ICellModifier
    {
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object, java.lang.String)
         */
        public boolean canModify(Object element, String property)
        {
            // This is an identity comparison, which works because the viewer hands back the same
            // string instances from the columns array set as column properties; only the target
            // column is editable.
            if (property == columns[1])
            {
                return true;
            }
            return false;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object, java.lang.String)
         */
        public Object getValue(Object element, String property)
        {
            // The combo's input is switched to the row being edited so its content provider can
            // list targets suited to that table or column.
            mappingCombo.setInput(element);
            if (element instanceof TableElement)
            {
                ETable target = dataMapping
                    .getTargetTable((TableElement) element);
                if (target == null)
                {
                    // An unmapped source is reported as the remove entry so the combo has a
                    // matching item to select.
                    return EDataBrowser.REMOVE_ITEM;
                }
                return target;
            }
            else if (element instanceof ColumnElement)
            {
                EField target = dataMapping
                    .getTargetField((ColumnElement) element);
                if (target == null)
                {
                    return EDataBrowser.REMOVE_ITEM;
                }
                return target;
            }
            return null;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object, java.lang.String, java.lang.Object)
         */
        public void modify(Object element, String property, Object value)
        {
            Object itemData = null;
            // The viewer passes the TreeItem here, not the element, so the element has to be taken
            // from its data.
            if (element instanceof TreeItem)
            {
                itemData = ((TreeItem) element).getData();
            }
            if (itemData == null)
            {
                return;
            }

            if (itemData instanceof TableElement)
            {
               // When the mapping did not change, the refresh is skipped.
               if (!modifyTable(value, (TableElement) itemData))
                   return;
            }
            else
            if (itemData instanceof ColumnElement)
            {
                if (!modifyField(value, (ColumnElement) itemData))
                    return;
            }
            // The refresh is posted asynchronously so it runs after the cell editor has finished
            // applying its value.
            Display.getCurrent().asyncExec(new Runnable()
                {
                    public void run()
                    {
                        treeControl.refresh(true);
                    }
                });
        }

        /**
         * Modifies the <code>value</code> of the <code>sourceField</code>.
         * <code>value</code> denotes the target field or may one of the
         * pseudo objects: <code>EDataBrowser.MORE_ITEM</code>,
         * <code>EDataBrowser.REMOVE_ITEM</code>.
         * 
         * @param value -
         *            the target field or one of the pseudo objects.
         * @param sourceField -
         *            the source field that is to be modified.
         * @return <code>true</code> if this invocation has changed the mapping,
         *         <code>false</code> otherwise.
         */
        private boolean modifyField(Object value, ColumnElement sourceField)
        {
            EField target = null;
            // The browse entry opens a browser that starts at the current target; cancelling it
            // (null) leaves the mapping as it was.
            if (value == EDataBrowser.MORE_ITEM)
            {
                target = dataBrowser.browseForField(dataMapping
                    .getTargetField(sourceField));
                if (target == null)
                {
                    return false;
                }
            }
            else
            if (value == EDataBrowser.REMOVE_ITEM)
            {
                target = null;
            }
            else
            {
                target = (EField) value;
            }

            // Targets are compared by identity, so choosing the current target again does nothing.
            if (target == dataMapping.getTargetField(sourceField))
            {
                return false;
            }

            dataMapping.setTargetField(sourceField, target);
            return true;
        }

        /**
         * Modifies the <code>value</code> of the <code>sourceTable</code>.
         * <code>value</code> denotes the target table or may one of the
         * pseudo objects: <code>EDataBrowser.MORE_ITEM</code>,
         * <code>EDataBrowser.REMOVE_ITEM</code>.
         * 
         * @param value -
         *            the target table or one of the pseudo objects.
         * @param sourceTable -
         *            the source table that is to be modified.
         * @return <code>true</code> if this invocation has changed the mapping,
         *         <code>false</code> otherwise.
         */
        private boolean modifyTable(Object value, TableElement sourceTable)
        {
            ETable target = null;
            // Same flow as modifyField: browsing and cancelling changes nothing, and the remove
            // entry clears the mapping.
            if (value == EDataBrowser.MORE_ITEM)
            {
                target = dataBrowser.browseForTable(dataMapping
                    .getTargetTable(sourceTable));
                if (target == null)
                {
                    return false;
                }
            }
            else
            if (value == EDataBrowser.REMOVE_ITEM)
            {
                target = null;
            }
            else
            {
                target = (ETable) value;
            }

            if (target == dataMapping.getTargetTable(sourceTable))
            {
                return false;
            }

            dataMapping.setTargetTable(sourceTable, target);
            // A new target table makes the old column mappings stale, so every column of the table
            // is mapped again against it.
            doFieldMapping(sourceTable);
            return true;
        }
    }

    /**
     * Also used as the viewer's column properties, and canModify compares against these exact
     * instances.
     */
    private static final String[] columns = { 
                                              EditorResources.editor_data_mapping_source, 
                                              EditorResources.editor_data_mapping_target
                                            };
    private TreeViewer treeControl;
    private ImageComboCellEditor mappingCombo;
    private EDataBrowser dataBrowser;
    /**
     * Filled through setSourceTable or setSourceConnection; it must hold at least one table before
     * the dialog area is created.
     */
    private DataMappingInfo dataMapping = new DataMappingInfo();

    /**
     * Constructs a new dialog
     * 
     * @param parentShell the parent Shell
     */
    public FieldMappingDialog(Shell parentShell)
    {
        super(parentShell);
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.APPLICATION_MODAL);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(EditorResources.editor_data_mapping_title);
        newShell.setMinimumSize(500, 400);
    }
    
    /**
     * Sets the source table and create the initial mapping.
     * 
     * @param sourceTable
     */
    public void setSourceTable(TableElement sourceTable)
    {
        if (sourceTable != null)
        {
            dataMapping.addTable(sourceTable);
        }
    }
    
    /**
     * Sets the source connection and create the initial mapping.
     * 
     * @param oldConnection
     */
    public void setSourceConnection(DataConnectionElement oldConnection)
    {
        // Every child of the connection is cast to TableElement, so the connection may only
        // contain tables.
        assert oldConnection != null;
        
        List tables = oldConnection.getChildren();
        Iterator i = tables.iterator();
        while (i.hasNext())
        {
            TableElement table = (TableElement) i.next();
            dataMapping.addTable(table);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite) super.createDialogArea(parent); 

        IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
        if (helpSystem != null)
        {
            helpSystem.setHelp(composite, "com.torvevia.crystalreports.designer.uibase.set_datasource_location_dialog");
        }

        // The mapping has to exist before createTable, which reads the first source table, and
        // setDatabaseBrowser must already have been called.
        initializeMapping();
        createTable(composite);
        
        treeControl.setLabelProvider(new MyLabelProvider());
        treeControl.setContentProvider(new ContentProvider());
        
        treeControl.setInput(dataMapping);
        treeControl.expandAll();
        // Selects the first row so that F2 has a target straight away; this needs at least one
        // source table.
        treeControl.getTree()
            .setSelection(new TreeItem[]{treeControl.getTree().getItem(0)});
        
        initCellEditors(treeControl.getTree());
        
        treeControl.getTree().addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                // F2 edits the target column (index 1) of the first selected row.
                if (e.keyCode == SWT.F2)
                {
                    TreeItem[] sel = treeControl.getTree().getSelection();
                    if (sel.length > 0)
                    {
                        treeControl.editElement(sel[0].getData(), 1);
                    }
                }
            }
        });
        
        return composite;
    }

    /**
     * @param composite the parent Composite
     */
    private void createTable(Composite composite)
    {
        treeControl = new TreeViewer(composite, 
                                    SWT.FULL_SELECTION|SWT.BORDER|SWT.H_SCROLL|SWT.V_SCROLL);
        treeControl.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
        
        final Tree table = treeControl.getTree();
        final TreeColumn column1 = new TreeColumn(table, SWT.LEFT);
        // The source header is taken from the first table's connection, which assumes every source
        // table shares one connection.
        IElement parentConnection = dataMapping.getSourceTables().get(0).getParent();
        column1.setText(parentConnection.getDisplayName());
        column1.setImage(Images.EditorImageID.database.getImage());
        final TreeColumn column2 = new TreeColumn(table, SWT.LEFT);
        column2.setText(dataBrowser.getConnectionName());
        column2.setImage(Images.EditorImageID.database.getImage());
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        column1.setResizable(false);
        column2.setResizable(false);

        treeControl.setColumnProperties(columns);

        table.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e)
            {
                Rectangle area = table.getClientArea();
                // The two columns split the width evenly, and the second takes the odd pixel: for
                // a width of 501, the columns get 250 and 251.
                int width = area.width - 2 * table.getBorderWidth();
                column1.setWidth(width / 2);
                column2.setWidth(width - column1.getWidth());
             }
        });
    }
    
    /**
     * Initializes the cell editors used in the Target table column.
     * 
     * @param table the mapping table that contains the Target column.
     */
    private void initCellEditors(Tree table)
	{		
		// The combo is created with false and 1, values whose meaning comes from
		// ImageComboCellEditor itself.
		mappingCombo = new ImageComboCellEditor(table, false, 1);
		mappingCombo.setLabelProvider(targetLabelProvider);
		mappingCombo.setContentProvider(createComboContentProvider());
		// There is no input until getValue sets it to the row being edited.
		mappingCombo.setInput(null);

		// initialize the cell editors
		CellEditor[] cellEditors = new CellEditor [2];
		
		// The source column has an editor only to fill the slot; canModify never allows editing
		// it.
		cellEditors[0] = new TextCellEditor(table);
		cellEditors[1] = mappingCombo;
	
		// assign the cell editors to the tree
		treeControl.setCellEditors(cellEditors);

		// assign the cell modifier to the tree
		treeControl.setCellModifier(new FieldMappingCellModifier());	
	}
	
	/**
	 * Creates a content provider for the cell editor.
	 */
	private IContentProvider createComboContentProvider()
	{
		return new IStructuredContentProvider()
		{
			/* (non-Javadoc)
			 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
			 */
			public void dispose()
			{
			}
			
			/* (non-Javadoc)
			 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
			 */
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
			{
			}
			
			/* (non-Javadoc)
			 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
			 */
			public Object[] getElements(Object inputElement)
			{
				List<Object> items = new ArrayList<Object>();
				
				if (inputElement instanceof TableElement)
				{
					TableElement table = (TableElement)inputElement;
					// The candidate tables are those the browser finds similar by name; the
					// current target is put at the front if it is not already listed.
					items.addAll(dataBrowser.getSimilarTables(table.getName()));
					ETable target = dataMapping.getTargetTable(table);
					if (target != null)
					{
                        if (!items.contains(target))
                            items.add(0, target);
					}
				}
				else
				if (inputElement instanceof ColumnElement)
				{
					ColumnElement sourceField = (ColumnElement) inputElement;
					// The field candidates depend on the target table of the column's parent,
					// which may be null when that table is unmapped.
					TableElement sourceTable = (TableElement) sourceField.getParent();
					ETable targetTable = dataMapping.getTargetTable(sourceTable);
					items.addAll(dataBrowser.getSimilarFields(sourceField.getType(), targetTable));
					EField target = dataMapping.getTargetField(sourceField);
					if (target != null)
					{
                        if (!items.contains(target))
                            items.add(0, target);
					}
				}
				else
				{
					return new Object[0];
				}
				
				// The remove entry always comes last so a mapping can be cleared.
				items.add(EDataBrowser.REMOVE_ITEM);
				
				return items.toArray();				
			}
		};
	}

    /**
     * Gives a hook to set a reference to an EDataBrowser instance, which is 
     * populated by the table and field elements from the target data source.
     * 
     * @param browser an instance of EDataBrowser
     */
    public void setDatabaseBrowser(EDataBrowser browser)
    {
        dataBrowser = browser;
    }
    
    /**
     * Tries to create a reasonable table mapping through a simple lookup of 
     * table names.
     */
    private void initializeMapping()
    {
        List tables = dataMapping.getSourceTables();
        for (int i = 0; i < tables.size(); i++)
        {
            TableElement srcTable = (TableElement) tables.get(i);
            ETable target = null;
            // The initial mapping replaces any existing entry with the browser's lookup by name,
            // which may be null.
            target = dataBrowser.lookupTable(srcTable.getName());
            dataMapping.setTargetTable(srcTable, target);
            doFieldMapping(srcTable);
        }
    }

    /**
     * Sets the field mapping from the given source table.
     * 
     * @param source the source table element
     */
    public void doFieldMapping(TableElement source)
    {
        ETable targetTable = dataMapping.getTargetTable(source);
        for (Iterator i = source.getChildren().iterator(); i.hasNext();)
        {
            ColumnElement columnElement = (ColumnElement) i.next();
            EField field = null;
            // Columns of an unmapped table are set to null explicitly, which clears any earlier
            // field mapping.
            if (targetTable == null)
            {
                field = null;
            }
            else
            {
                // Fields are matched on short name and type within the target table.
                field = dataBrowser.lookupField(columnElement.getShortFieldName(), 
                        columnElement.getType(), targetTable);
            }
            dataMapping.setTargetField(columnElement, field);
        }
    }

    /**
     * @return Returns the dataMapping.
     */
    public DataMappingInfo getDataMapping()
    {
        return dataMapping;
    }
}
