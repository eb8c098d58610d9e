package com.torvevia.crystalreports.designer.dialog;

import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.DataSourceExtensionManager;
import com.torvevia.crystalreports.designer.uibase.data.DataSourceLabelProvider;
import com.torvevia.crystalreports.designer.uibase.edam.EDataBrowser;
import com.torvevia.crystalreports.designer.uibase.edam.EDataSource;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.Utilities;

import java.util.List;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * DataBrowserChooserDialog displays a tree view of data browsers categorized by
 * data source. It also prints out a string and allows selection of a Data
 * Browser node and returns it to the caller.
 * 
 */
public class DataBrowserChooserDialog extends TrayDialog
{

    private TreeViewer viewer;

    private EDataBrowser selectedBrowser;

    /**
     * ContentProvider is the content provider class for tree viewer.
     * 
     */
    public class ContentProvider implements ITreeContentProvider
    {
        @Override
        public void dispose()
        {

        }

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {

        }

        @Override
        public Object[] getElements(Object inputElement)
        {
            if (inputElement instanceof List)
            {
                return ((List) inputElement).toArray();
            }
            return null;
        }

        @Override
        public Object[] getChildren(Object parentElement)
        {
            if (parentElement instanceof EDataSource)
            {
                // Only data sources have children, so data browsers are the leaves that can be
                // chosen.
                return ((EDataSource) parentElement).getDataBrowsers().toArray();
            }
            return null;
        }

        @Override
        public Object getParent(Object element)
        {
            return null;
        }

        @Override
        public boolean hasChildren(Object element)
        {
            if (element instanceof EDataSource)
            {
                return !((EDataSource) element).getDataBrowsers().isEmpty();
            }
            return false;
        }

    }

    /**
     * The constructor.
     * 
     * @param parentShell
     *            the parent shell
     */
    public DataBrowserChooserDialog(Shell parentShell)
    {
        super(parentShell);

        // The dialog can be resized and blocks the whole application while open.
        this.setShellStyle(this.getShellStyle() | SWT.RESIZE | SWT.APPLICATION_MODAL);
    }

    /**
     * configure shell
     * 
     * @param newShell
     *            a new shell
     * 
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(EditorResources.editor_data_mapping_title);
        newShell.setMinimumSize(250, 300);
    }

    /**
     * create navigation tree inside dialog
     * 
     * @param parent
     *            the parent control
     * @return control the composite control
     * 
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite) super.createDialogArea(parent);

        IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
        // Help is attached only when a help system is available.
        if (helpSystem != null)
        {
            helpSystem.setHelp(composite, "com.torvevia.crystalreports.designer.uibase.set_datasource_location_dialog");
        }
        new Label(composite, SWT.NONE).setText(UIBaseResources.editor_data_browser_dialog_text);

        createDataBrowserTreeControl(composite);

        return composite;
    }

    /**
     * create dialog body
     * 
     * @see org.eclipse.jface.dialogs.Dialog#create()
     */
    public void create()
    {
        super.create();
        // This runs after the dialog area and buttons exist. Setting the selection triggers the
        // listener, which sets the OK button's state from it.
        if (selectedBrowser == null)
        {
            viewer.setSelection(null);
        }
        else
        {
            viewer.setSelection(new StructuredSelection(selectedBrowser));
        }
    }

    /**
     * @param composite
     *            the parent composite
     */
    private void createDataBrowserTreeControl(Composite composite)
    {
        viewer = new TreeViewer(composite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        viewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
        List dataSources = getDataSourceList();
        viewer.setLabelProvider(new DataSourceLabelProvider());
        viewer.setContentProvider(new ContentProvider());
        viewer.setInput(dataSources);
        viewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent event)
            {
                ISelection sel = event.getSelection();
                // Clear the choice first, so selecting a data source node or nothing leaves no
                // browser chosen.
                selectedBrowser = null;
                if (sel instanceof StructuredSelection)
                {
                    StructuredSelection ssel = (StructuredSelection) sel;
                    // Only the first selected element counts.
                    if (ssel.getFirstElement() instanceof EDataBrowser)
                    {
                        selectedBrowser = (EDataBrowser) ssel.getFirstElement();
                    }
                }
                // OK is enabled only while a data browser node is selected.
                getButton(OK).setEnabled(selectedBrowser != null);
            }
        });

        // Level 2 shows each data source with its browsers already expanded.
        viewer.expandToLevel(2);
    }

    /**
     * Get the list of the available data browser from all data source
     * 
     * @return the list of data browser available
     */
    @SuppressWarnings("unchecked")
    private List getDataSourceList()
    {
        return DataSourceExtensionManager.getInstance().getTableLocationBrowsers();
    }

    /**
     * Get the data browser selected
     * 
     * @return the data browser that has been selected, null otherwise
     */
    public EDataBrowser getDataBrowser()
    {
        return selectedBrowser;
    }

    /**
     * Set the initial data browser.
     * 
     * @param initialBrowser
     *            the inital browser selected
     */
    public void setDataBrowser(final EDataBrowser initialBrowser)
    {
        // The preselection is shown only if this is called before create().
        this.selectedBrowser = initialBrowser;
    }

}
