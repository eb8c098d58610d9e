package com.torvevia.crystalreports.designer.datapage;

import com.torvevia.crystalreports.designer.CrystalReportsDefaultContextMenu;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.datapage.parts.DataPartFactory;
import com.torvevia.crystalreports.designer.datapage.parts.TableSelectionTool;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditorPage;
import com.torvevia.crystalreports.designer.statusline.StatusLineEditorInfo;
import com.torvevia.crystalreports.designer.uibase.DocumentZoomManager;
import com.torvevia.crystalreports.designer.uibase.DropHandlerExtensionManager;
import com.torvevia.crystalreports.designer.uibase.DropTargetListenerManagerAdapter;
import com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener;
import com.torvevia.crystalreports.designer.uibase.ReportSelectionService;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.gef.GraphicalEditorSelectionProvider;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandStack;
import com.torvevia.crystalreports.designer.uibase.problemrendering.IProblemEnabledEditorPart;
import com.torvevia.crystalreports.designer.uibase.transfer.IInputTransferAdapter;
import com.torvevia.crystalreports.designer.uibase.transfer.IOutputTransferAdapter;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.swt.SWTFontRegistry;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**************************************************************************************************
 * The graphical version of the data view. Shows database and tables.
 */
public class DataPage extends GraphicalEditor implements ICrystalReportsEditorPage, ReportDocumentChangeListener, IProblemEnabledEditorPart
{

    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.uibase.problemrendering.IProblemEnabledEditorPart#getMarkerType()
     */
    public String getMarkerType()
    {
        return "com.torvevia.crystalreports.designer.datapage.datapage.problem";
    }

    /**************************************************************************************************
     * The report document shown in this page
     */
    private ReportDocument document;
    /**************************************************************************************************
     * The content provider for this page
     */
    private DataPageContentProvider contentProvider = null;
    /**************************************************************************************************
     * The editor containing this page
     */
    private CrystalReportsEditor parent;
    /**************************************************************************************************
     * The selection provider
     */
    private GraphicalEditorSelectionProvider selectionProvider;
    /***************************************************************************************************
     * The root edit part
     */
    private DataPageRootEditPart rootEditPart;
    /**************************************************************************************************
     * The editor info
     */
    private StatusLineEditorInfo statusLineEditorInfo = null;

    /***************************************************************************************************
     * Creates a new DataPage
     */
    public DataPage()
    {
        // The edit domain and its command stack must exist before the viewer is created, because
        // the key handler, the tools and the commands all go through getEditDomain().
        super();
        setEditDomain( new DefaultEditDomain( this ) );
        getEditDomain().setCommandStack( new CoreCommandStack() );
    }

    /***************************************************************************************************
     * Get whether this editor page should be attached to the parent editor on start.
     * @return true if it should, false otherwise
     */
    public boolean attachOnStart()
    {
        // The page attaches at start only when the IDE plugin can be loaded; any Throwable,
        // including a linkage error, is treated as absent.
        try
        {
            // This class exists only if org.eclipse.ui.ide exists
            Class clazz = Class.forName( "org.eclipse.ui.ide.IDE" );
            return clazz != null;
        }
        catch ( Throwable t )
        {
        }
        return false;
    }

    /***************************************************************************************************
     * Attaches this page to the CR editor. The abstract editor page calls this method to attach itself to
     * the editor.
     */
    public void attachToEditor( ICrystalReportsEditor crEditor )
    {
        // The input must be set before the document, because setDocument calls
        // getGraphicalViewer() on the site the input belongs to.
        setInput( crEditor.getEditorInput() );
        this.parent = (CrystalReportsEditor)crEditor;
        this.parent.addDocumentChangedListener( this );
        // The graphical viewer may not exist yet at this point; setDocument then only stores the
        // document, and initializeGraphicalViewer shows it later.
        this.setDocument( this.parent.getCurrentDocument() );
    }

    /***************************************************************************************************
     * Sets the contents of the GraphicalViewer.
     */
    private void updateContents()
    {
        // The viewer is null until createGraphicalViewer runs, so a document set earlier is shown
        // later by the updateContents call in initializeGraphicalViewer.
        if ( getGraphicalViewer() != null )
        {
            getGraphicalViewer().setContents( document == null ? null : document.getDataElement() );
        }
    }

    /***************************************************************************************************
     * Initializes the editor view, the graphical viewer and add the key handler.
     */
    protected void initializeGraphicalViewer()
    {
        final GraphicalViewer viewer = getGraphicalViewer();
        viewer.setEditPartFactory( new DataPartFactory() );
        // This fills the viewer with any document that was set before the viewer existed.
        updateContents();

        // add our drop targets and handlers
        final DropHandlerExtensionManager dhm = DropHandlerExtensionManager.getInstance();
        final DropTargetListenerManagerAdapter dropAdapter = new DropTargetListenerManagerAdapter( viewer );
        dhm.registerDropTarget( dropAdapter );

        /* Hook in key handler so delete can be used */
        GraphicalViewerKeyHandler graphicalViewerKeyHandler = new GraphicalViewerKeyHandler( viewer );
        viewer.setKeyHandler( graphicalViewerKeyHandler );

        // The provider is stored in the field as well, because getAdapter, dispose and the status
        // line info all read that same instance.
        getSite().setSelectionProvider( selectionProvider = new GraphicalEditorSelectionProvider( viewer ) );
        viewer.addSelectionChangedListener( selectionProvider );

        MenuManager provider = new CrystalReportsDefaultContextMenu();
        viewer.setContextMenu( provider );
        getSite().registerContextMenu( provider.getId(), provider, viewer );
        // The menu is registered under its own id and under the data page id, so contributions
        // aimed at either id reach this viewer.
        getSite().registerContextMenu( "com.torvevia.crystalreports.designer.datapage.contextmenu", provider, viewer );

        // set up F1 help
        final IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
        if ( helpSystem != null )
        {
            helpSystem.setHelp( viewer.getControl(), "com.torvevia.crystalreports.designer.uibase.data_page" ); //$NON-NLS-1$
        }
        // This is created last because it needs the selection provider that was assigned above.
        statusLineEditorInfo = new StatusLineEditorInfo( this.selectionProvider, false );
    }

    /***************************************************************************************************
     * Dispose the part. This method clean used resources.
     */
    public void dispose()
    {
        GraphicalViewer viewer = getGraphicalViewer();
        if ( viewer != null )
        {
            viewer.removeSelectionChangedListener( this.selectionProvider );
            final DropHandlerExtensionManager dhm = DropHandlerExtensionManager.getInstance();
            // The adapter is created again rather than kept, so this unregister only takes effect
            // if DropHandlerExtensionManager matches adapters by the viewer they wrap.
            dhm.unRegisterDropTarget( new DropTargetListenerManagerAdapter( viewer ) );
        }
        rootEditPart = null;

        super.dispose();
    }

    /**************************************************************************************************
     * Creates a harness for adding information UI items in the graphical editor.
     * @param parentComposite the composite within which the GUI items should be added.
     * @return the composite into which the graphical viewer should be added.
     */
    private Composite createHelperTextComposite( Composite parentComposite )
    {
        // create a containing composite.
        // must use canvas since composite's layout is not being honored
        Canvas comp = new Canvas( parentComposite, SWT.NONE );
        // The canvas gets the same tooltip background as the label, so any strip the label leaves
        // uncovered matches it.
        comp.setBackground( ColorConstants.tooltipBackground );

        GridLayout layout = new GridLayout( 1, true );
        layout.horizontalSpacing = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;

        comp.setLayout( layout );

        // add label if necessary
        GridData ld = new GridData();
        String dseLabel = DSEBridgeUtilities.getDSEIntegrationLabel();
        // With no label installed, only the content composite is added and it fills the whole
        // canvas.
        if ( dseLabel != null )
        {
            final CLabel helperTextLabel = new CLabel( comp, SWT.SHADOW_OUT );

            // the space in front is for formatting reasons
            helperTextLabel.setText( " " + dseLabel ); //$NON-NLS-1$
            helperTextLabel.setBackground( ColorConstants.tooltipBackground );
            helperTextLabel.setFont( SWTFontRegistry.getFont( helperTextLabel.getFont(), SWT.DEFAULT, SWT.ITALIC ) );

            ld.horizontalAlignment = GridData.FILL;
            ld.grabExcessHorizontalSpace = true;
            helperTextLabel.setLayoutData( ld );
        }

        // add the content composite that will be returned
        Composite contentComposite = new Composite( comp, SWT.NONE );
        contentComposite.setLayout( new FillLayout() );
        // A fresh GridData is needed here, because one GridData instance must not be shared by two
        // controls.
        ld = new GridData();
        ld.horizontalAlignment = GridData.FILL;
        ld.grabExcessHorizontalSpace = true;
        ld.verticalAlignment = GridData.FILL;
        ld.grabExcessVerticalSpace = true;

        contentComposite.setLayoutData( ld );

        return contentComposite;
    }

    /**************************************************************************************************
     * Create the graphical viewer which is contained within a harness where text information can be
     * displayed. Therefore we can't just called super so we do the basic construction work here.
     */
    protected void createGraphicalViewer( Composite parentComposite )
    {
        GraphicalViewer viewer = new ScrollingGraphicalViewer();
        // The viewer control is placed inside the helper composite rather than directly in
        // parentComposite, which is why super.createGraphicalViewer is not used.
        viewer.createControl( createHelperTextComposite( parentComposite ) );
        this.setGraphicalViewer( viewer );
        // These follow the order GraphicalEditor uses: configure the root edit part first, then
        // hook listeners, then initialize the contents.
        configureGraphicalViewer();
        hookGraphicalViewer();
        initializeGraphicalViewer();
    }

    /***************************************************************************************************
     * Configure the graphical viewer before it receives contents.
     */
    protected void configureGraphicalViewer()
    {
        super.configureGraphicalViewer();

        GraphicalViewer viewer = getGraphicalViewer();
        // The root edit part is kept so setDocument can reinstall it and getZoomManager can read
        // from it.
        viewer.setRootEditPart( rootEditPart = new DataPageRootEditPart( this ) );
    }

    /***************************************************************************************************
     * Save is not allowed in the Data View of the editor.
     */
    public void doSave( IProgressMonitor monitor )
    {
    /* Do nothing because save is not allowed */
    }

    /***************************************************************************************************
     * Save As is not allowed in the Data View of the editor
     */
    public void doSaveAs()
    {
    /* Do nothing because save is not allowed */
    }

    /***************************************************************************************************
     * Is the document dirty ?
     */
    public boolean isDirty()
    {
        return false;
    }

    /***************************************************************************************************
     * Is Save As allowed ?
     */
    public boolean isSaveAsAllowed()
    {
        return false;
    }

    /***************************************************************************************************
     * Returns the content provider.
     */
    private IContentProvider getContentProvider()
    {
        // The content provider is created lazily, and the same instance is returned on every call
        // after the first.
        if ( null == this.contentProvider )
        {
            this.contentProvider = new DataPageContentProvider();
        }
        return this.contentProvider;
    }

    /***************************************************************************************************
     * Overriden the get adapter method to add more adaptable type.
     */
    public Object getAdapter( Class adapter )
    {
        if ( IContentProvider.class.equals( adapter ) )
        {
            return getContentProvider();
        }

        if ( ZoomManager.class.equals( adapter ) )
        {
            return getZoomManager();
        }

        if ( ISelectionProvider.class.equals( adapter ) )
        {
            return selectionProvider;
        }

        if ( Shell.class.equals( adapter ) )
        {
            return getSite().getShell();
        }

        if ( ReportDocument.class.equals( adapter ) )
        {
            return document;
        }

        if ( IWorkbenchPage.class.equals( adapter ) )
        {
            return getSite().getPage();
        }

        if ( StatusLineEditorInfo.class.equals( adapter ) )
        {
            return statusLineEditorInfo;
        }

        if ( IOutputTransferAdapter.class.equals( adapter ) || IInputTransferAdapter.class.equals( adapter ) )
        {
            // Each request builds a new adapter bound to the document current at that moment, so
            // changing the document later does not affect an adapter already handed out.
            return new DataPageTransferAdapter( document );
        }

        if ( ReportSelectionService.class.equals( adapter ) )
        {
            // Before attachToEditor has run there is no parent, so null is returned.
            return parent == null ? null : parent.getAdapter( adapter );
        }

        /* this page provides no property sheet page */
        if ( "org.eclipse.ui.views.properties.IPropertySheetPage".equals( adapter.getName() ) ) //$NON-NLS-1$
        {
            return null;
        }

        return super.getAdapter( adapter );
    }

    /***************************************************************************************************
     * Creates the actions
     */
    protected void createActions()
    {
    }

    /***************************************************************************************************
     * Selection changed...
     */
    public void selectionChanged( IWorkbenchPart part, ISelection selection )
    {
        // This ignores selections that come from this page or its own editor, so a selection set
        // here does not loop back into this page.
        if ( part == this || part == this.parent )
        {
            return;
        }

        if ( this.parent == null )
        {
            return;
        }

        // Outside selections are applied only while this page's editor is the active editor.
        if ( this.parent.equals( getSite().getPage().getActiveEditor() ) )
        {
            this.selectionProvider.setSelection( selection );
        }
    }

    /***************************************************************************************************
     * The document has changed. Update the view.
     */
    public void setDocument( ReportDocument newDoc )
    {
        this.document = newDoc;
        // The root edit part is set again before the contents, because setContents places the new
        // contents under the current root.
        if ( getGraphicalViewer() != null )
        {
            getGraphicalViewer().setRootEditPart( rootEditPart );
        }
        updateContents();

        if ( getZoomManager() != null )
        {
            getZoomManager().setDocument( document );
        }

        if ( document != null )
        {
            // The table selection tool needs a document, so with a null document the previous tool
            // stays active.
            getEditDomain().setActiveTool( new TableSelectionTool( document ) );
        }
    }

    /**************************************************************************************************
     * @return the DocumentZoomManager.
     */
    private DocumentZoomManager getZoomManager()
    {
        if ( rootEditPart == null )
        {
            return null;
        }
        // The cast holds because DataPageRootEditPart always creates a DocumentZoomManager.
        return (DocumentZoomManager)rootEditPart.getZoomManager();
    }

    /****************************************************************************************************
     * The public version of {@link GraphicalEditor#getGraphicalViewer()}. Just delegates to the super.
     */
    public GraphicalViewer getGraphicalViewer()
    {
        return super.getGraphicalViewer();
    }
}
