package com.torvevia.crystalreports.designer.reporteditlib;

import com.torvevia.crystalreports.designer.CrystalReportsDefaultContextMenu;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.text.TextEditingSelection;
import com.torvevia.crystalreports.designer.reporteditlib.palette.LayoutPalette;
import com.torvevia.crystalreports.designer.reporteditlib.palette.LayoutPaletteViewerProvider;
import com.torvevia.crystalreports.designer.reporteditlib.parts.ReportObjectDragTracker;
import com.torvevia.crystalreports.designer.reporteditlib.style.ElementStyleService;
import com.torvevia.crystalreports.designer.reporteditlib.text.TextObjectCellEditor;
import com.torvevia.crystalreports.designer.reporteditlib.transfer.LayoutPageTransferAdapter;
import com.torvevia.crystalreports.designer.reportviewlib.AbstractReportView;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.IEditorClosedListener;
import com.torvevia.crystalreports.designer.statusline.StatusLineEditorInfo;
import com.torvevia.crystalreports.designer.uibase.DropHandlerExtensionManager;
import com.torvevia.crystalreports.designer.uibase.DropTargetListenerManagerAdapter;
import com.torvevia.crystalreports.designer.uibase.ICrystalView;
import com.torvevia.crystalreports.designer.uibase.ReportSelectionService;
import com.torvevia.crystalreports.designer.uibase.dnd.GraphicalEditorDragListener;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.editor.SelectionReconciler;
import com.torvevia.crystalreports.designer.uibase.statusline.IStatusLineProvider;
import com.torvevia.crystalreports.designer.uibase.styles.StyleService;
import com.torvevia.crystalreports.designer.uibase.transfer.IInputTransferAdapter;
import com.torvevia.crystalreports.designer.uibase.transfer.IOutputTransferAdapter;
import com.torvevia.crystalreports.gefutilities.editor.EditorService;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.TransferDragSourceListener;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.views.properties.PropertySheet;

/**
 * Abstract report editor
 * 
 */

public abstract class AbstractReportEditor extends AbstractReportView
{

    /**
     * Set by setActiveDirectEditor; while non-null it is asked first in getAdapter, so its
     * adapters override this page's own.
     */
    private IDirectEditor activeDirectEditor = null;

    private final ElementStyleService styleService = new ElementStyleService();

    private final ReportEditorContentProvider contentProvider = new ReportEditorContentProvider();

    private final ToolClearer toolResetPartListener = new ToolClearer(this);

    // UI context activation that is held while the graphical viewer has the
    // focus; it is deactivated again once the focus is lost
    private IContextActivation layoutContextActivation = null;

    private IContextService contextService = null;

    private FocusListener focusListener = null;

    // Context id activated when the graphical viewer gains the focus
    private static final String LAYOUT_UI_CONTEXT = "com.torvevia.crystalreports.designer.reportEditingView"; // NON-NLS-1$

    private StatusLineEditorInfo statusLineEditorInfo = null;

    /**
     * The tracker that reported a drag start; only that same tracker can end the drag in
     * setDragInProgress.
     */
    private ReportObjectDragTracker activeDragTracker = null;

    /**
     * Deferred updatePageContents call recorded while a drag is running; only the latest request
     * is kept, and it is dropped once the page updates directly.
     */
    private Runnable runAfterDrag = null;

    private SelectionReconciler selectionReconciler;

    /**
     * Adapter lookup order: active direct editor first, then this page's fixed services, then the
     * superclass. A null answer from the direct editor falls through to the page.
     */
    @Override
    public Object getAdapter(Class adapter)
    {
        // first, see if we have a direct editor.
        if (null != activeDirectEditor)
        {
            Object o = activeDirectEditor.getAdapter(adapter);
            if (null != o)
            {
                return o;
            }
        }

        // the default means is to check to see if we can adapt to ourselves.
        if (IContentProvider.class.equals(adapter))
        {
            return contentProvider;
        }

        if (ReportSelectionService.class.equals(adapter))
        {
            return getParent();
        }

        if (Shell.class.equals(adapter))
        {
            return getSite().getShell();
        }

        // Both transfer directions are served by the same adapter type, but a fresh instance is
        // built on every call.
        if (IOutputTransferAdapter.class.equals(adapter) || IInputTransferAdapter.class.equals(adapter))
        {
            return new LayoutPageTransferAdapter(this);
        }

        if (StatusLineEditorInfo.class.equals(adapter))
        {
            return statusLineEditorInfo;
        }

        if (StyleService.class.equals(adapter))
        {
            return styleService;
        }

        if (ReportDocument.class.equals(adapter))
        {
            return getDocument();
        }

        if (IWorkbenchPage.class.equals(adapter))
        {
            return getSite().getPage();
        }

        if (EditorService.class.equals(adapter))
        {
            return getParent();
        }
        return super.getAdapter(adapter);
    }

    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection)
    {
        // Selections are only applied while the parent editor is the active editor of the page, so
        // background editors do not react to other parts.
        if (getParent() != null && getParent().equals(getSite().getPage().getActiveEditor()))
        {
            // Ignore selection changes from the Field Explorer
            // they will mess up the style chooser
            if (part instanceof ICrystalView
                    && ((ICrystalView) part).getViewType() == ICrystalView.ViewType.fieldExplorer)
            {
                return;
            }

            // Ignore selection changes from property sheet and text
            // elements
            if (getSelectionProvider() != null && !(part instanceof PropertySheet) && !isTextElementSelection(selection))
            {
                getSelectionProvider().setSelection(selection);
                // if we are the current active page for the report editor
                // update the status line
                if (getParent().getActiveEditorPage() == this)
                {
                    IStatusLineProvider statusLineProvider = getParent().getAdapter(
                            IStatusLineProvider.class);
                    if (statusLineProvider != null)
                    {
                        statusLineProvider.updateStatusLine();
                    }
                }
            }
        }
    }

    /**
     * Returns <code>true</code> if the current selection is a text element
     * selection, i.e. a carret cursor in the embedded text editition mode
     * 
     * @param selection
     * @return
     */
    private static boolean isTextElementSelection(ISelection selection)
    {
        if (selection instanceof StructuredSelection)
        {
            StructuredSelection sel = (StructuredSelection) selection;
            // Only a single-element selection counts; a multi-selection that contains a caret is
            // treated as an ordinary selection.
            if (sel.size() == 1)
            {
                if (sel.getFirstElement() instanceof TextEditingSelection)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Attaches this page to the given editor.
     * 
     * @param crEditor
     */
    @Override
    public void attachToEditor(ICrystalReportsEditor crEditor)
    {
        super.attachToEditor(crEditor);
        // The cast assumes the editor is always a CrystalReportsEditor; any other implementation
        // throws ClassCastException here.
        selectionReconciler = ((CrystalReportsEditor) crEditor).getSelectionReconciler();
        ((CrystalReportsEditor) crEditor).addPageChangedListener(toolResetPartListener);
        // The page-change listener is removed when the editor closes, not in dispose, so it stays
        // registered for the editor's whole lifetime.
        crEditor.addClosedListener(new IEditorClosedListener() {
            public void editorClosed(ICrystalReportsEditor editor)
            {
                ((CrystalReportsEditor) editor).removePageChangedListener(toolResetPartListener);
            }
        });
    }

    /**
     * Sets the graphical viewer on the page.
     */
    @Override
    protected void initializeGraphicalViewer()
    {
        super.initializeGraphicalViewer();
        GraphicalViewer viewer = getGraphicalViewer();

        // These lines are important: they hook up the
        // first page of the report editor to the style service.
        getSite().getWorkbenchWindow().getSelectionService().addSelectionListener(styleService);
        getSite().getWorkbenchWindow().getPartService().addPartListener(toolResetPartListener);

        // install the drop listener:
        IInputTransferAdapter transferAdapter = (IInputTransferAdapter) getAdapter(IInputTransferAdapter.class);
        // One drop listener per supported input transfer type, so each type is handled by its own
        // creation factory.
        for (Transfer xfer : transferAdapter.getSupportedInputTransfers())
        {
            viewer.addDropTargetListener(new ReportEditorDropListener((EditPartViewer) viewer, xfer, this));
        }

        // create the extra information for the status line
        // when selection isn't "text edit"
        statusLineEditorInfo = new StatusLineEditorInfo(getSelectionProvider(), true);
    }

    /**
     * If we support DND, to OS, automatically support it to the graphical viewer.
     * 
     * @see AbstractReportView
     */

    protected TransferDragSourceListener createDragListener(GraphicalViewer viewer, Transfer xfer,
            IOutputTransferAdapter<IElement> xferAdapter)
    {
        return new GraphicalEditorDragListener(viewer, xfer, xferAdapter);
    }

    /**
     * Create the context menu provider.
     * 
     * @return whatever the workbench uses for context menus.
     */
    public MenuManager createContextMenuProvider()
    {
        MenuManager menu = new CrystalReportsDefaultContextMenu();
        // The menu is made on the viewer's control before it is registered, so the workbench adds
        // the contributions to it once; registered before it exists, they are added again at its
        // first showing.
        menu.createContextMenu(getGraphicalViewer().getControl());

        // The same menu is registered under a fixed layout page id and under its own id, so
        // contributions to either id appear in it.
        getSite().registerContextMenu("com.torvevia.crystalreports.designer.layoutpage.contextmenu", menu,
                getGraphicalViewer());
        getSite().registerContextMenu(menu.getId(), menu, getGraphicalViewer());
        return menu;
    }

    /**
     * Configures the graphical viewer before it receives contents.
     */
    @Override
    protected void configureGraphicalViewer()
    {
        super.configureGraphicalViewer();
        hookupPaletteAsEditorListeners();
    }

    /**
     * @see GraphicalEditorWithFlyoutPalette#createGraphicalViewer(Composite)
     */
    @Override
    protected void createGraphicalViewer(Composite parentComposite)
    {
        super.createGraphicalViewer(parentComposite);
        // The field is assigned in place so dispose can remove the same listener instance.
        getGraphicalViewer().getControl().addFocusListener(focusListener = new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
                // The context stays active only while the viewer has the focus, so its key
                // bindings apply only in the layout view.
                contextService = PlatformUI.getWorkbench().getAdapter(IContextService.class);
                if (contextService != null)
                    layoutContextActivation = contextService.activateContext(LAYOUT_UI_CONTEXT);
            }

            public void focusLost(FocusEvent e)
            {
                contextService = PlatformUI.getWorkbench().getAdapter(IContextService.class);
                if (contextService != null && layoutContextActivation != null)
                {
                    contextService.deactivateContext(layoutContextActivation);
                    // Cleared after deactivation so dispose does not deactivate the same
                    // activation twice.
                    contextService = null;
                    layoutContextActivation = null;
                }
            }
        });
    }

    /**
     * @see EditorPart#dispose()
     */
    @Override
    public void dispose()
    {
        // Sanity check that we have a graphical viewer
        assert getGraphicalViewer() != null;
        getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(styleService);
        getSite().getWorkbenchWindow().getPartService().removePartListener(toolResetPartListener);
        // A new adapter is built around the viewer for unregistration; this relies on the manager
        // matching adapters by the viewer they wrap.
        DropHandlerExtensionManager.getInstance().unRegisterDropTarget(
                new DropTargetListenerManagerAdapter(getGraphicalViewer()));
        if (focusListener != null)
        {
            Control control = getGraphicalViewer().getControl();
            if (control != null)
                control.removeFocusListener(focusListener);

            focusListener = null;
        }
        // Covers disposal while the viewer still has the focus, when focusLost has not run yet.
        if (contextService != null && layoutContextActivation != null)
            contextService.deactivateContext(layoutContextActivation);
        // Dropped before super.dispose so later page updates skip the begin/end validation calls.
        selectionReconciler = null;
        super.dispose();
    }

    /**
     * Sets the report document for this page and initializes the palette when a document is set.
     * 
     * @param document
     *            the document
     */
    @Override
    public void setDocument(ReportDocument document)
    {
        super.setDocument(document);
        // A null document leaves the palette as it was; a new document reinitializes it.
        if (document != null)
        {
            ((LayoutPalette) getPaletteRoot()).initialize();
        }
    }

    /**
     * Makes this page the current editor of the editor service when its control is activated,
     * unless an embedded text editor is currently hosted.
     */
    private void hookupPaletteAsEditorListeners()
    {
        Listener listener = new Listener()
        {

            public void handleEvent(Event event)
            {
                if (event.type == SWT.Activate)
                {
                    EditorService service = (EditorService) AbstractReportEditor.this.getAdapter(EditorService.class);
                    // If an Embedded Editor is being hosted, that takes precedence.
                    if (service != null && !(service.getCurrentEditor() instanceof TextObjectCellEditor))
                        service.setCurrentEditor(AbstractReportEditor.this);
                }
            }
        };
        getGraphicalControl().addListener(SWT.Activate, listener);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.torvevia.crystalreports.designer.reportviewlib.AbstractReportView#createPaletteRoot()
     */
    @Override
    protected LayoutPalette createPaletteRoot()
    {
        return LayoutPalette.createPalette(this);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.torvevia.crystalreports.designer.reportviewlib.AbstractReportView#createPaletteViewerProvider()
     */
    @Override
    protected PaletteViewerProvider createPaletteViewerProvider()
    {
        return new LayoutPaletteViewerProvider(this);
    }

    @Override
    public DefaultEditDomain getEditDomain()
    {
        return super.getEditDomain();
    }

    public void setActiveDirectEditor(IDirectEditor editor)
    {
        activeDirectEditor = editor;
    }

    @Override
    protected void updatePageContents(final boolean forceNavigationUpdate)
    {
        // Rebuilding the page during a drag would discard the edit parts the tracker is using, so
        // the update is replayed after the drag ends.
        if (isDragInProgress())
        {
            // if there is a drag in progress and we're asked to
            // deal with page contents, we should deal with it right after the drag
            // is done
            runAfterDrag = new Runnable()
            {
                public void run()
                {
                    updatePageContents(forceNavigationUpdate);
                }

            };
            return;
        }
        // reset the active drag tracker because we're updating the
        // page
        activeDragTracker = null;

        // flush any pending runnable as well
        runAfterDrag = null;

        // Begin and end validation bracket the rebuild so selection changes caused by the content
        // swap are reconciled as one batch.
        if (selectionReconciler != null)
            selectionReconciler.beginValidation();
        super.updatePageContents(forceNavigationUpdate);
        if (selectionReconciler != null)
            selectionReconciler.endValidation();

    }

    /**
     * Used by {@link com.torvevia.crystalreports.designer.reporteditlib.parts.ReportObjectDragTracker ReportObjectDragTracker},
     * {@link AbstractReportEditor#setDragInProgress(boolean, ReportObjectDragTracker)}
     * 
     * @return boolean
     */
    private boolean isDragInProgress()
    {
        // A tracker that has been deactivated without reporting the drag end no longer blocks page
        // updates.
        return activeDragTracker != null && !activeDragTracker.isDeactivated();
    }

    /**
     * Used by {@link com.torvevia.crystalreports.designer.reporteditlib.parts.ReportObjectDragTracker ReportObjectDragTracker},
     * {@link AbstractReportEditor#isDragInProgress()}
     * 
     * @param isDragInProgress
     * @param source
     */
    public void setDragInProgress(boolean isDragInProgress, ReportObjectDragTracker source)
    {
        // An end report from any tracker other than the active one is ignored, so an outdated
        // tracker cannot clear a newer drag.
        if (!isDragInProgress && activeDragTracker != null && activeDragTracker == source)
        {
            activeDragTracker = null;
            // run the runnable if we kept one, asynchronously
            if (runAfterDrag != null)
            {
                // Run asynchronously so the update happens after the tracker has finished its own
                // event handling.
                Display.getDefault().asyncExec(runAfterDrag);
                runAfterDrag = null;
            }
            return;
        }

        if (isDragInProgress)
        {
            activeDragTracker = source;
        }
    }
}
