package com.torvevia.crystalreports.designer.uibase.editor;

import com.torvevia.crystalreports.designer.core.IUndoStackListener;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.ReportFactory;
import com.torvevia.crystalreports.designer.core.SubreportDocument;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent;
import com.torvevia.crystalreports.designer.core.elements.formatted.IDrillableSubreport;
import com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedEventListener;
import com.torvevia.crystalreports.designer.core.elements.formatted.NavigationLocation;
import com.torvevia.crystalreports.designer.core.elements.formatted.OrphanDrillableSubreport;
import com.torvevia.crystalreports.designer.core.elements.formatted.RefreshOptions;
import com.torvevia.crystalreports.designer.core.util.thread.ExceptionListener;
import com.torvevia.crystalreports.designer.sdk.ICrystalDocumentChangedEvent;
import com.torvevia.crystalreports.designer.sdk.ICrystalDocumentChangedListener;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditorPage;
import com.torvevia.crystalreports.designer.sdk.IEditorClosedListener;
import com.torvevia.crystalreports.designer.sdk.input.ICrystalDocumentSaveBehavior;
import com.torvevia.crystalreports.designer.sdk.internal.input.ICheckFileManager;
import com.torvevia.crystalreports.designer.sdk.internal.input.ReportPersistenceManager;
import com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener;
import com.torvevia.crystalreports.designer.uibase.ReportSelectionService;
import com.torvevia.crystalreports.designer.uibase.dialogs.ProgressMonitorDialog;
import com.torvevia.crystalreports.designer.uibase.errors.DefaultErrorHandler;
import com.torvevia.crystalreports.designer.uibase.errors.ErrorDialog;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.designer.uibase.transfer.IInputTransferAdapter;
import com.torvevia.crystalreports.designer.uibase.transfer.IOutputTransferAdapter;
import com.torvevia.crystalreports.gefutilities.editor.EditorChangedListener;
import com.torvevia.crystalreports.gefutilities.editor.EditorService;
import com.torvevia.crystalreports.rcputilities.AdapterHelper;
import com.torvevia.crystalreports.rcputilities.NiceMultiPageEditor;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.ISaveablesSource;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.Saveable;
import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * The Crystal Reports editor.<br>
 * This editor support several 'sub' editor pages (Design, Preview...).<br>
 * Pages are loaded at startup from the editor extension registry.<br>
 *<br>
 * See also the ICrystalReportsEditor interface to understand which API
 * this class supports.
 */
public class CrystalReportsEditor extends NiceMultiPageEditor implements ICrystalDocumentChangedListener, EditorService,
        ICrystalReportsEditor, ISaveablesSource, ISaveablePart2 {

    /** The check manager works out if something has modified the input. */
    private final CheckFileManager checkFileManager;

    private final EditorOpenedExtensionManager editorOpenedExtensionManager = new EditorOpenedExtensionManager();

    /** Makes the name for the other page documents from the input. */
    private final DocumentNameProviderImpl nameProvider = new DocumentNameProviderImpl();

    /** Listens to emergency requests to shutdown all services and remove all input */
    private EmergencyShutdownListener shutdownListener;

    /** Handles the document reports and the selections coming from the editor pages. */
    private final ReportManager reportManager = new ReportManager();

    /**
     * The reconciler of selection events coming from both the editor and property
     * views.
     */
    private SelectionReconciler selectionReconciler;

    /**
     * Copy-on-write lists let listeners add or remove themselves while a notification loop
     * iterates a snapshot.
     */
    private final List<ReportDocumentChangeListener> documentListeners = new CopyOnWriteArrayList<ReportDocumentChangeListener>();
    private final List<IEditorClosedListener> editorClosedListeners = new CopyOnWriteArrayList<IEditorClosedListener>();

    private List<EditorChangedListener> editorChangedListerners = new CopyOnWriteArrayList<EditorChangedListener>();
    private ActivationListener activationListener;

    private Object currentEditor = null;
    private RefreshOptions defaultRefreshBehaviour = RefreshOptions.discardDataOnly;
    private boolean initDone = false;
    /**
     * Non-null only while changeInput's dialog is running.
     */
    private DocumentLoadingRunnable currentDocumentLoading = null;

    /**
     * keep a set of ReportEditorPages that we have told to attach themselves to this
     * editor. This prevents us from attaching pages more than once.
     */
    private final Set<ICrystalReportsEditorPage> attachedToEditor = new HashSet<ICrystalReportsEditorPage>();

    /**
     * The one saveable represents the whole editor, so both saveable queries return it.
     */
    private final CrystalReportsEditorSaveable editorSaveable = new CrystalReportsEditorSaveable(this);

    public void setCurrentDocument(ReportDocument newDoc) {
        this.reportManager.setCurrentDocument(newDoc);
    }

    /** default constructor. */
    public CrystalReportsEditor() {
        // An adapter-supplied CheckFileManager takes precedence over the default one.
        CheckFileManager cfm = AdapterHelper.getAdapter(this, CheckFileManager.class);
        if (cfm == null) {
            cfm = new CheckFileManager(this);
        }
        this.checkFileManager = cfm;
        assert (this.checkFileManager != null);

        // Add a property listener to the this instance to listen for input changes.
        addPropertyListener(new IPropertyListener() {
            public void propertyChanged(Object source, int propId) {
                // Any change of input, including those from setInputWithNotify after a save,
                // refreshes the name, the part title and the check file manager.
                if (propId == IEditorPart.PROP_INPUT) {
                    handleInputChanged();
                }
            }
        });

        // Listen for changes to the report documents and keep the formatted
        // document modeller navigated to the current document.
        this.reportManager.addDocumentChangedListener(new ICrystalDocumentChangedListener() {
            public void documentChanged(ICrystalDocumentChangedEvent event) {
                assert event instanceof DocumentChangedEvent;
                DocumentChangedEvent docChangedEvent = (DocumentChangedEvent) event;

                // The drill listener follows the main document's modeller. Only main-report
                // changes move it; switching between subreports of the same main report keeps it.
                if (event.isMainReportChanged()) {
                    ReportDocument oldDocument = docChangedEvent.getOldReportDocument();
                    if (oldDocument != null) {
                        FormattedDocumentModeller modeller = oldDocument.getMainDocument()
                                .getFormattedDocumentModeller();
                        modeller.removeFormattedEventListener(formattedDrillListener);
                    }
                    ReportDocument newDocument = docChangedEvent.getNewReportDocument();
                    if (newDocument != null) {
                        FormattedDocumentModeller modeller = newDocument.getMainDocument()
                                .getFormattedDocumentModeller();
                        modeller.addFormattedEventListener(formattedDrillListener);
                    }
                }

                ReportDocument newDocument = docChangedEvent.getNewReportDocument();
                if (newDocument != null) {
                    // as soon as a document is loaded we need to sync our formatted doc
                    // modeller.
                    MainReportDocument mainDocument = newDocument.getMainDocument();
                    FormattedDocumentModeller modeller = mainDocument.getFormattedDocumentModeller();

                    // Only navigates when the modeller is not already on this document. A drill
                    // event sets the current document from the modeller itself, so it does not
                    // cause a second navigation.
                    if (modeller.getCurrentDocument() != newDocument) {
                        // make the formatted document navigate to the root of this
                        // document (either the main report or a sub report).
                        if (newDocument instanceof MainReportDocument) {
                            // A null drillable subreport denotes the main report root.
                            NavigationLocation navLocation = NavigationLocation.createRoot(null);
                            modeller.navigateTo(navLocation);
                        } else if (newDocument instanceof SubreportDocument) {
                            // A subreport opened directly has no drill-down origin, so it is
                            // wrapped as an orphan to give the navigation root a drillable
                            // subreport.
                            IDrillableSubreport subreport = new OrphanDrillableSubreport((SubreportDocument) newDocument);
                            NavigationLocation navLocation = NavigationLocation.createRoot(subreport);
                            modeller.navigateTo(navLocation);
                        }
                    }
                }
            }
        });
    }

    public final MainReportDocument getMainDocument() {
        return this.reportManager.getMainDocument();
    }

    void addPage(ICrystalReportsEditorPage page, String tabText) throws PartInitException {
        // Pages are appended, so the returned index is used to label the new tab.
        int tabIndex = addPage(page, getEditorInput());
        setPageText(tabIndex, tabText);
    }

    protected void createPages() {
        getContainer().setBackground(DesignerColorConstants.GENERIC_AREA_5);
    }

    public void dispose() {
        if (this.activationListener != null) {
            this.activationListener.dispose();
        }
        if (this.documentListeners != null) {
            this.documentListeners.clear();
        }
        if (this.editorChangedListerners != null) {
            this.editorChangedListerners.clear();
        }
        if (this.attachedToEditor != null) {
            this.attachedToEditor.clear();
        }
        this.activationListener = null;

        if (this.shutdownListener != null) {
            this.shutdownListener.dispose();
        }
        this.shutdownListener = null;

        if (this.selectionReconciler != null) {
            // The reconciler is unregistered before it is disposed so that no document change
            // reaches it afterwards.
            removeDocumentChangedListener(this.selectionReconciler);
            this.selectionReconciler.dispose();
            this.selectionReconciler = null;
        }

        // Closed listeners are notified before the report manager is disposed and the current
        // editor is cleared.
        for (IEditorClosedListener l : this.editorClosedListeners) {
            l.editorClosed(this);
        }

        this.editorClosedListeners.clear();
        this.reportManager.dispose();
        setCurrentEditor(null);
        super.dispose();
    }

    /**
     * Adds a listener for when the editor is about to close.
     */
    public void addClosedListener(IEditorClosedListener l) {
        // Duplicate registrations are ignored, so each listener is notified once.
        if (!this.editorClosedListeners.contains(l)) {
            this.editorClosedListeners.add(l);
        }
    }

    /**
     * Removes a listener for when the editor is about to close.
     */
    public void removeClosedListener(IEditorClosedListener l) {
        this.editorClosedListeners.remove(l);
    }

    public void doSaveAs() {
        doSaveAs(getProgressMonitor());
    }

    public void doSaveAs(IProgressMonitor monitor) {
        IEditorInput newInput = getSaveBehavior().doSaveAs(this, monitor);
        postSave(newInput, monitor);
    }

    public void doSave(IProgressMonitor monitor) {
        IEditorInput newInput = getSaveBehavior().doSave(this, monitor);
        postSave(newInput, monitor);
    }

    private void postSave(IEditorInput newInput, IProgressMonitor monitor) {
        // A null input from the save behaviour means the save did not happen, so the caller's
        // monitor is marked cancelled.
        if (newInput == null) {
            monitor.setCanceled(true);
        } else {
            setInputWithNotify(newInput);
            firePropertyChange(PROP_TITLE); // the input name may change
            firePropertyChange(IEditorPart.PROP_DIRTY);
        }
    }

    public boolean isDirty() {
        // While the workbench is starting, or the document is not loaded yet, we simply report
        // non-dirty, as the real dirty status will be defined later (asking would load the document
        // inside the part's creation, before the workbench tracks its title and activation).
        if (Utilities.isWorkbenchStarting() || !this.initDone) {
            return false;
        }

        return getSaveBehavior().isDirty(this);
    }

    private ICrystalDocumentSaveBehavior getSaveBehavior() {
        return ReportPersistenceManager.getSaveBehavior(getEditorInput());
    }

    /**
     * Attached to the current main document's undo stack in documentChanged.
     */
    private IUndoStackListener undoStackDirtyStatusListener = new IUndoStackListener() {
        public void stackChanged() {
            updateDirtyStatus();
        }
    };

    /**
     * Attached to the current main document's properties in documentChanged.
     */
    private PropertyChangeListener propertyChangedDirtyStatusListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            updateDirtyStatus();
        }
    };

    /** Tells the workbench that the dirty state may have changed. */
    private void updateDirtyStatus() {
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    public boolean isSaveAsAllowed() {
        return true;
    }

    public void updateInput(IEditorInput newInput) {
        setInputWithNotify(newInput);
        firePropertyChange(PROP_TITLE); // the input name may change
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    public void changeInput(IEditorInput input) throws InvocationTargetException, InterruptedException {
        ReportClientDocumentLoader loader = new ReportClientDocumentLoader(input);

        ProgressMonitorDialog dialog = new ProgressMonitorDialog(getSite().getWorkbenchWindow());
        dialog.setTitle(loader.getLoadingTitle());

        // Each pass builds a fresh loading runnable and reruns the dialog. The loop repeats only
        // when the loader's handleException accepts the failure. Any other failure is reported
        // once and ends with InterruptedException.
        while (true) {
            try {
                // The runnable is published while the dialog runs so that waitForDocument can
                // borrow its future. The finally block clears it again whether loading succeeded
                // or failed.
                this.currentDocumentLoading = new DocumentLoadingRunnable(dialog, loader);
                try {
                    dialog.run(true, true, this.currentDocumentLoading);
                } finally {
                    this.currentDocumentLoading = null;
                }
                firePropertyChange(PROP_TITLE);
                break;
            } catch (DocumentLoadingInvocationTargetException e) {
                Throwable target = e.getTargetException();
                try {
                    // A true result from handleException means the loader has recovered and wants
                    // another attempt. Throwables that are not Exceptions are never retried.
                    if ((target instanceof Exception) && (loader.handleException((Exception) target))) {
                        continue;
                    }
                    ErrorDialog erDialog = InputLoadingErrorHandler.createLoadingErrorDialog(input, target);
                    if (erDialog != null) {
                        DefaultErrorHandler.displayErrorDialog(erDialog);
                    } else {
                        ErrorService.handleError(target);
                    }
                } catch (CancellationException cancel) {
                    // do nothing
                }

                // InterruptedException tells initialLoadInput to close the editor. The cause has
                // already been shown to the user by this point.
                throw new InterruptedException();
            }
        }
    }

    /**
     * Runnable class for document loading. It also allows the document to be
     * accessed from outside the loading operation (see getDocument()).
     */
    private class DocumentLoadingRunnable implements IRunnableWithProgress {
        private final ProgressMonitorDialog dialog;
        private final Future<MainReportDocument> mainDocFuture;
        private final ReportClientDocumentLoader loader;

        public DocumentLoadingRunnable(ProgressMonitorDialog dialog, ReportClientDocumentLoader loader) {
            // Creating this runnable starts the threaded load immediately, before the dialog runs
            // it.
            this.dialog = dialog;
            this.loader = loader;
            //load the result asynchronously so that we can handle event dispatching.
            this.mainDocFuture = ReportFactory.openDocument(loader, nameProvider);
        }

        /**
         * Get the document resulting from this loading.
         * This will block until the internal thread finishes loading. 
         * Works only from the display thread.
         * You can't cancel out of this call.
         */
        public MainReportDocument getDocument() {
            // Events are dispatched on the current display below, so calls from any other thread
            // are refused.
            if (Display.getCurrent() == null)
                SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);

            // Polling every 100 ms and draining the event queue between polls keeps the display
            // thread responsive. The loader may itself need the UI while it runs. Any failure or
            // cancellation of the future returns null rather than throwing.
            try {
                //get the future (with some stub 100ms timeout)
                //if it fails then dispatch and repeat
                while (true) {
                    try {
                        return this.mainDocFuture.get(100, TimeUnit.MILLISECONDS);
                    } catch (TimeoutException e) {
                        //the future has not finished, so dispatch.
                        while (Display.getCurrent().readAndDispatch()) {
                            //dispatch until there is nothing left to dispatch
                        }
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Load the main document from this runnable. Displays a progress monitor
         * dialog. Users can cancel the operation at any time. If this is done,
         * CancellationException is thrown and the operation should be considered as a
         * failure.
         * 
         * @throws DocumentLoadingInvocationTargetException
         *             Thrown when we encounter an exception while opening the document.
         * 
         * @throws CancellationException
         *             thrown if the loading is canceled
         * 
         * @throws InterruptedException
         *             Thrown when the loading is canceled by the user
         */
        private MainReportDocument loadDocument(IProgressMonitor monitor) throws InterruptedException,
                DocumentLoadingInvocationTargetException {

            // Our main document comes from a thread load. The cancelation and
            // monitoring capabilities of the Future are accessible by running it in a
            // special run call of the progress dialog.
            ReportLoadingProgressUpdateManager updater = new ReportLoadingProgressUpdateManager(loader,
                    getNumEditorSteps());
            // The updater is registered as a cancel listener only for the threaded load. Once the
            // document exists, the rest of the work can no longer be cancelled.
            this.dialog.addCancelListener(updater);

            MainReportDocument mainDoc;
            try {
                mainDoc = this.dialog.run(true, true, this.mainDocFuture, updater);
            } catch (InvocationTargetException e) {
                // Load failures are rewrapped in this subclass so that only they reach
                // changeInput's retry and report handling.
                throw new DocumentLoadingInvocationTargetException(e.getTargetException());
            }
            assert (mainDoc != null);
            this.dialog.removeCancelListener(updater);
            this.dialog.setCancelable(false);

            // A cancel that arrives after the future has completed is still honoured here, before
            // any listeners or pages are touched.
            if (monitor.isCanceled()) {
                throw new CancellationException();
            }

            return mainDoc;
        }

        private void addInitialListeners(IProgressMonitor monitor) {
            // Listeners, the reconciler and the shutdown and activation listeners are created once
            // per editor. Later reloads skip this step and its work unit, which getNumEditorSteps
            // accounts for.
            if (initDone) {
                return;
            }

            addDocumentChangedListener(CrystalReportsEditor.this);

            // add the selection reconciler first (that ensures it is called before
            // NavigationHandler does its work (important for Subreports).
            selectionReconciler = new SelectionReconciler(getSite());
            addDocumentChangedListener(selectionReconciler);

            // Create our listener for support emergency shutdowns.
            shutdownListener = new EmergencyShutdownListener(CrystalReportsEditor.this);

            // listen to activation and de-activation
            activationListener = new ActivationListener(CrystalReportsEditor.this);

            checkFileManager.reinitialize(monitor);

            monitor.worked(1);
        }

        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
            final MainReportDocument mainDoc = loadDocument(monitor);

            // The dialog's event loop may have closed the editor while the report loaded: the report
            // is closed again and nothing is attached to the disposed editor.
            if (getContainer().isDisposed()) {
                try {
                    mainDoc.close();
                } catch (ReportSDKException e) {
                    ErrorService.handleErrorDiscreet(e);
                }
                return;
            }

            addInitialListeners(monitor);

            // now we attach the document and add each editor page on the display thread
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    attachDocumentAndPages(new DisplayUpdatingProgressMonitor(monitor), mainDoc);
                }
            });
            monitor.done();
        }

        private void attachDocumentAndPages(DisplayUpdatingProgressMonitor monitor, MainReportDocument mainDoc) {

            // The input is set first so that the check file manager reinitializes against the file
            // that was actually loaded.
            CrystalReportsEditor.this.setInput(this.loader.getInput());

            checkFileManager.reinitialize(monitor);

            setCurrentDocument(mainDoc);
            monitor.worked(1);

            // On a reload the pages already exist. Firing PROP_INPUT triggers handleInputChanged
            // to refresh the name provider, the part name and the check file manager. This path
            // costs 2 work units.
            if (initDone) {
                firePropertyChange(IEditorPart.PROP_INPUT);
                monitor.worked(1);
                return;
            }

            // initDone must be true before setActivePage(0) below, because setActivePage ignores
            // every request until then.
            initDone = true;

            ReportEditorExtensionManager.loadPagesFromExtensionRegistry(CrystalReportsEditor.this, monitor);
            monitor.worked(1);

            attachPagesOnStartup();
            monitor.worked(1);

            // now switch to the active page - the first page by default.
            setActivePage(0);
            monitor.worked(1);

            editorOpenedExtensionManager.editorOpened(CrystalReportsEditor.this);
            monitor.worked(1);
        }

        /**
         * This is evaluated in loadDocument, before attachDocumentAndPages sets initDone, so it
         * reflects whether this is the first load.
         */
        private int getNumEditorSteps() {
            if (CrystalReportsEditor.this.initDone) {
                return 2;
            }
            // The six fixed units on a first load are: one in addInitialListeners, one after
            // setCurrentDocument, and one each after page loading, attaching, activating page 0
            // and the opened extensions. For example, page loading work of 3 gives 9.
            return ReportEditorExtensionManager.getPageLoadingWork() + 6;
        }

    }

    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        super.init(site, input);
        // Loading is deferred to a later display cycle so that init returns quickly. The runnable
        // checks initDone because waitForDocument may already have loaded synchronously.
        Display.getDefault().asyncExec(this.initRunnable);
    }

    /**
     * Used to delay the input initialization until after the workbench is up and
     * running.
     */
    private final Runnable initRunnable = new Runnable() {
        public void run() {
            if (!CrystalReportsEditor.this.initDone) {
                initialLoadInput(CrystalReportsEditor.this.getEditorInput());
            }
        }
    };

    /**
     * Loads the given input synchronously (ie the main document)
     */
    private void initialLoadInput(IEditorInput input) {
        try {
            // The editor may have been closed before the deferred load ran.
            if (getContainer().isDisposed()) {
                return;
            }
            this.nameProvider.setInput(input);

            changeInput(input);

        } catch (InterruptedException e) {
            close();
        } catch (InvocationTargetException e) {
            ErrorService.handleError(e.getTargetException());
            close();
        } finally {
            // initDone is set even on failure so that waitForDocument's loop ends and
            // setActivePage stops refusing requests.
            this.initDone = true;
        }
    }

    private void handleInputChanged() {
        this.nameProvider.setInput(getEditorInput());
        updatePartName();
        this.checkFileManager.reinitialize(getProgressMonitor());
    }

    /**
     * Changes the active page (if it is valid, ie >=0 && < getPageCount) Eclipse
     * tries to set the active page before all pages have been loaded, in which case it
     * can set a page to one that is invalid. We simply block the request to set it.
     */
    @Override
    public void setActivePage(int pageIndex) {
        // during initial load we can refuse to set the document to a page that does not
        // exists.
        if (!this.initDone) {
            return;
        }

        // Out-of-range indexes are silently ignored.
        if ((pageIndex >= 0) && (pageIndex < getPageCount())) {
            super.setActivePage(pageIndex);
        }
    }

    /** No editor for a page that does not exist (yet): the workbench asks for page 0 on creation, before the pages load. */
    protected IEditorPart getEditor(int pageIndex) {
        return (pageIndex < getPageCount()) ? super.getEditor(pageIndex) : null;
    }

    /** Set the active editor on this CR Editor */
    public void setActiveEditor(ICrystalReportsEditorPage editor) {
        super.setActiveEditor(editor);
    }

    /** Set the active editor on this CR Editor */
    public void setActiveEditor(String editorId) {
        ReportEditorExtension extension = ReportEditorExtensionManager.getExtension(editorId);

        // Unknown editor ids are ignored.
        if (extension == null) {
            return;
        }

        Class editorClass = extension.getEditorClass();
        assert (editorClass != null);

        Object adapter = getAdapter(editorClass);
        // An extension whose class does not adapt to an editor part is ignored.
        if (!(adapter instanceof IEditorPart)) {
            assert false;
            return;
        }
        super.setActiveEditor((IEditorPart) adapter);
    }

    /** Listen out for document changes */
    public void documentChanged(ICrystalDocumentChangedEvent event) {
        assert event instanceof DocumentChangedEvent;

        ReportDocument oldDoc = ((DocumentChangedEvent) event).getOldReportDocument();
        ReportDocument newDoc = ((DocumentChangedEvent) event).getNewReportDocument();

        // The dirty-status listeners are moved only when the main report changes. Subreports share
        // the main document's undo stack and properties.
        if (event.isMainReportChanged()) {
            if (oldDoc != null) {
                MainReportDocument mainDoc = oldDoc.getMainDocument();
                mainDoc.removePropertyChangeListener(this.propertyChangedDirtyStatusListener);
                mainDoc.getUndoStackService().removeUndoStackListener(this.undoStackDirtyStatusListener);
            }
            if (newDoc != null) {
                MainReportDocument mainDoc = newDoc.getMainDocument();
                mainDoc.addPropertyChangeListener(this.propertyChangedDirtyStatusListener);
                mainDoc.getUndoStackService().addUndoStackListener(this.undoStackDirtyStatusListener);
                // Failures during idle processing of the new document are reported discreetly
                // rather than with a dialog.
                mainDoc.getEngineExecutor().setIdleProcessingExceptionHandler(idleExceptionListener);
            }
        }

        updatePartName();
        fireDocumentChanged();
    }

    private void updatePartName() {
        setPartName(this.reportManager.getDocumentDisplayName(getCurrentDocument()));
    }

    /** Adds a document changed listener */
    public void addDocumentChangedListener(ReportDocumentChangeListener l) {
        // Duplicate registrations are ignored, so each listener receives a document once.
        if (!this.documentListeners.contains(l)) {
            this.documentListeners.add(l);
        }
    }

    /** Removes a document changed listener */
    public void removeDocumentChangedListener(ReportDocumentChangeListener l) {
        this.documentListeners.remove(l);
    }

    private void fireDocumentChanged() {
        ReportDocument curDoc = getCurrentDocument();
        for (ReportDocumentChangeListener l : this.documentListeners) {
            // Listeners receive the current document, not the old and new pair from the event.
            l.setDocument(curDoc);
        }
    }

    /** Adds a document changed listener */
    public void addDocumentChangedListener(ICrystalDocumentChangedListener l) {
        this.reportManager.addDocumentChangedListener(l);
    }

    /** Removes a document changed listener */
    public void removeDocumentChangedListener(ICrystalDocumentChangedListener l) {
        this.reportManager.removeDocumentChangedListener(l);
    }

    /**
     * A page counts as formatted when it can adapt to a FormattedDocumentModeller.
     */
    private final boolean isFormattedPage(int newPageIndex) {
        return (getEditor(newPageIndex).getAdapter(FormattedDocumentModeller.class) != null);
    }

    /**
     * Attaches the pages that ask to be attached on startup.
     */
    private void attachPagesOnStartup() {
        for (int i = 0; i < getPageCount(); i++) {
            IEditorPart editor = getEditor(i);
            if (editor instanceof ICrystalReportsEditorPage) {
                ICrystalReportsEditorPage crystalEditor = (ICrystalReportsEditorPage) editor;
                boolean attach = false;
                // An exception from attachOnStart is reported and leaves attach false, so that
                // page is attached lazily on first activation instead.
                try {
                    attach = crystalEditor.attachOnStart();
                } catch (Throwable e) {
                    // don't know what this page is - in this situation we fail safe
                    // by report the error to the user.
                    ErrorService.handleError(new RuntimeException(MessageFormat.format(
                            UIBaseResources.error_attaching_page, crystalEditor.getClass().getName()), e));
                }
                if (attach) {
                    attachPage(crystalEditor);
                }
            }
        }
    }

    /**
     * Attaches a page to this editor, unless it has already been attached.
     */
    private void attachPage(final ICrystalReportsEditorPage editorPage) {

        if (!this.attachedToEditor.contains(editorPage)) {
            try {
                editorPage.attachToEditor(this);
            } catch (Throwable e) {
                // don't know what this page is - in this situation we fail safe
                // by report the error to the user.
                ErrorService.handleError(new RuntimeException(MessageFormat.format(
                        UIBaseResources.error_attaching_page, editorPage.getClass().getName()), e));
            }
            // The page is recorded even if attaching threw, so a failing page is reported once and
            // never retried.
            this.attachedToEditor.add(editorPage);
        }
    }

    /**
     * Overriden to attach the newly active page and to tell the formatted document
     * modeller whether the new page is a formatted page.
     */
    protected void pageChange(int newPageIndex) {
        // attach it - pages are only attached when they are needed.
        IEditorPart editor = getActiveEditor();
        // Pages are attached lazily on first activation. Every page here is expected to be an
        // ICrystalReportsEditorPage.
        assert editor instanceof ICrystalReportsEditorPage;
        ICrystalReportsEditorPage editorPage = (ICrystalReportsEditorPage) editor;
        attachPage(editorPage);

        super.pageChange(newPageIndex);

        // Tells the modeller whether the page now shown renders formatted output.
        getMainDocument().getFormattedDocumentModeller().setLastPageTaskEnabled(isFormattedPage(newPageIndex));

        setCurrentEditor(editorPage);
    }

    /** Gets the status line manager of the editor's action bars */
    private IStatusLineManager getStatusLineManager() {
        // Returns null when the contributor provides no action bars.
        IEditorActionBarContributor contributor = getEditorSite().getActionBarContributor();
        if (!(contributor instanceof EditorActionBarContributor)) {
            return null;
        }
        IActionBars actionBars = ((EditorActionBarContributor) contributor).getActionBars();
        if (actionBars == null) {
            return null;
        }
        return actionBars.getStatusLineManager();
    }

    private IProgressMonitor getProgressMonitor() {
        IProgressMonitor pm = null;
        IStatusLineManager manager = getStatusLineManager();
        if (manager != null) {
            pm = manager.getProgressMonitor();
        }
        // Never returns null. A NullProgressMonitor stands in when there is no status line.
        return pm != null ? pm : new NullProgressMonitor();
    }

    /** Checks the file state */
    void checkEditor() {
        this.checkFileManager.check(getProgressMonitor());
    }

    /**
     * Closes the editor asynchronously without saving.
     */
    public void close() {
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                // Closing is deferred so it is safe from inside init or a loading operation. False
                // closes without prompting to save.
                getSite().getPage().closeEditor(CrystalReportsEditor.this, false);
            }
        });
    }

    /**
     * Transfer adapters, action registry, zoom manager and graphical viewer are
     * requested from the active editor. The editor itself is the EditorService and
     * page change provider. Report selection service, current document and check
     * file manager are also provided.
     */
    public Object getAdapter(Class adapter) {

        // These adapters come from the active page and are null when no page is active.
        if ((IInputTransferAdapter.class == adapter) || (IOutputTransferAdapter.class == adapter)
                || (ActionRegistry.class == adapter) || (ZoomManager.class == adapter)
                || (GraphicalViewer.class == adapter)) {
            return getActiveEditorAdapter(adapter);
        } else if (ReportSelectionService.class.equals(adapter)) {
            // makes the result of selection Service available.
            return this.reportManager;
        } else if (EditorService.class.equals(adapter) || IPageChangeProvider.class.equals(adapter)) {
            return this;
        } else if (ReportDocument.class.equals(adapter)) {
            return getCurrentDocument();
        } else if (ICheckFileManager.class.equals(adapter)) {
            return this.checkFileManager;
        } else {
            return super.getAdapter(adapter);
        }
    }

    private Object getActiveEditorAdapter(Class adapter) {
        IEditorPart editor = getActiveEditor();
        if (editor != null) {
            return editor.getAdapter(adapter);
        }
        return null;
    }

    public ReportDocument getCurrentDocument() {
        return this.reportManager.getCurrentDocument();
    }

    /**
     * Returns the title of the document if we load correctly or the name of the input if
     * the load failed
     * 
     * @return A string representing the title
     */
    public String getTitle() {
        if (getMainDocument() != null) {
            return getMainDocument().getName();
        }
        if (getEditorInput() != null) {
            return getEditorInput().getName();
        }
        // Reached only when neither a document nor an input is available.
        return StringUtil.EMPTY_STRING;
    }

    public void setCurrentEditor(Object editor) {
        // Listeners are notified only on an actual change.
        if (this.currentEditor != editor) {
            this.currentEditor = editor;
            fireEditorChanged(this.currentEditor);
        }
    }

    public Object getCurrentEditor() {
        return this.currentEditor;
    }

    /**
     * Sets the default refresh behaviour for the editor. The default behaviour is
     * RefreshOptions.discardDataOnly; null is ignored.
     */
    public void setDefaultRefreshBehaviour(RefreshOptions defaultRefreshBehaviour) {
        if (defaultRefreshBehaviour != null) {
            this.defaultRefreshBehaviour = defaultRefreshBehaviour;
        }
    }

    /**
     * Returns the default refresh behaviour for the editor.
     */
    public RefreshOptions getDefaultRefreshBehaviour() {
        return this.defaultRefreshBehaviour;
    }

    public void addEditorChangedListener(EditorChangedListener listener) {
        assert listener != null;
        // Duplicate registrations are ignored.
        if (!this.editorChangedListerners.contains(listener)) {
            this.editorChangedListerners.add(listener);
        }
    }

    public void removeEditorChangedListener(EditorChangedListener listener) {
        assert listener != null;
        this.editorChangedListerners.remove(listener);
    }

    private void fireEditorChanged(Object editor) {
        for (EditorChangedListener listener : this.editorChangedListerners) {
            listener.editorChanged(editor);
        }
    }

    /**
     * Returns the active ICrystalReportsEditorPage for this editor.
     */
    public ICrystalReportsEditorPage getActiveEditorPage() {
        return (ICrystalReportsEditorPage) super.getActiveEditor();
    }

    public Saveable[] getActiveSaveables() {
        return new Saveable[] { this.editorSaveable };
    }

    public Saveable[] getSaveables() {
        return new Saveable[] { this.editorSaveable };
    }

    public IReportClientDocument getReportClientDocument() {
        // Waiting for the document dispatches events, so only the display thread may call this.
        if (Display.getCurrent() == null)
            SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);

        ReportDocument curDoc = getCurrentDocument();
        // Only blocks when nothing has loaded yet, an input exists and initialization has not
        // finished. After a failed load this returns null instead of waiting.
        if (curDoc == null && getEditorInput() != null && !this.initDone) {
            // we have done nothing yet (probably mid eclipse startup),
            // but we want an answer anyway.
            curDoc = waitForDocument();
        }
        return (curDoc == null) ? null : curDoc.getClientDocument();
    }

    /**
     * If there is no document yet, we block and wait for the document to load while
     * dispatching events on the display thread.
     * 
     * @return The current ReportDocument. This may be null if we are trying to run
     *         outside the main document loading thread during the 'changeInput' process.
     */
    private ReportDocument waitForDocument() {
        //While the workbench is starting, the usual loading process is not in place,
        //so we run the initialization directly.
        if (Utilities.isWorkbenchStarting()) {
            // This runs the whole load synchronously right now. The initDone check inside makes
            // any later deferred run a no-op.
            this.initRunnable.run();
            return getCurrentDocument();
        }

        //We need to get the report from the document loading runnable, find it synchronously if need be.
        while (!this.initDone) {
            if (this.currentDocumentLoading != null) {
                return this.currentDocumentLoading.getDocument();
            }
            //dispatch until there is nothing left, then sleep until awoken
            if (!Display.getCurrent().readAndDispatch()) {
                Display.getCurrent().sleep();
            }
        }
        //We're done, and the current document loading is set to null, so we can just get the current document.
        return getCurrentDocument();
    }

    private static final class DocumentLoadingInvocationTargetException extends InvocationTargetException {
        public DocumentLoadingInvocationTargetException(Throwable target) {
            super(target);
        }

    }

    public SelectionReconciler getSelectionReconciler() {
        return this.selectionReconciler;
    }

    public static ICrystalReportsEditor getActiveCREditor() {
        IEditorPart editor = Utilities.getActiveEditor();
        if (editor instanceof ICrystalReportsEditor) {
            return (ICrystalReportsEditor) editor;
        }
        return null;
    }

    private static final ExceptionListener idleExceptionListener = new ExceptionListener() {
        public void exceptionOccured(Throwable e) {
            // Shared by all editors, since it holds no per-editor state.
            ErrorService.handleErrorDiscreet(e);
        }
    };

    public int promptToSaveOnClose() {
        String message = NLS.bind(UIBaseResources.Unsaved_Changes_Prompt, getTitle());
        String[] buttons = { UIBaseResources.Yes, UIBaseResources.No, UIBaseResources.editor_button_cancel };
        MessageDialog d = new MessageDialog(getEditorSite().getShell(), UIBaseResources.Save_Report_Title, null,
                message, MessageDialog.QUESTION, buttons, 0);
        // The button index is returned as is: 0 Yes, 1 No, 2 Cancel, with Yes as the default
        // button.
        return d.open();
    }

    private final IFormattedEventListener formattedDrillListener = new IFormattedEventListener() {
        public void handleEvent(FormattedEvent event) {
            // A drill makes the editor's current document follow the document the modeller has
            // drilled into.
            if (event.isType(FormattedEvent.FormattedEventType.DRILL_REPORT)) {
                MainReportDocument mainDoc = getMainDocument();
                if (mainDoc == null) {
                    return;
                }
                FormattedDocumentModeller modeller = mainDoc.getFormattedDocumentModeller();
                setCurrentDocument(modeller.getCurrentDocument());
            }
        }
    };
}
