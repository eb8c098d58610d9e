package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.actions.PartSpecificAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Singleton that tracks the user's "state" in the application: the active part, the active
 * {@link CrystalReportsEditor}, its {@link ReportDocument} and the current selection. Use
 * {@link ActionState#getInstance()} to get the instance.
 * <p />
 * Call {@link ActionState#registerWorkbenchWindow(IWorkbenchWindow)} to register a window, or
 * {@link ActionState#unregisterWorkbenchWindow(IWorkbenchWindow)} to remove it. Listeners
 * registered through this class are immediately notified of the current state, and afterwards
 * receive updates for each listener interface they implement. Listeners tied to a window only
 * receive updates while that window is the active one.
 */

public class ActionState implements IAdaptable
{
    /**
     * Tracked state below stays null until the first part event after a window is registered, and
     * is reset to null when the last window is unregistered.
     */
    private CrystalReportsEditor activeEditor = null;
    private IWorkbenchPart activePart = null;
    private ReportDocument document = null;
    private ISelection currentSelection = null;
    /**
     * Copy-on-write lists let a listener unregister itself, or register another, while a
     * notification loop is iterating without a ConcurrentModificationException.
     */
    private final List<ReportDocumentChangeListener> documentListeners = new CopyOnWriteArrayList<>();

    private final List<PartSpecificAction> partListenerActions = new CopyOnWriteArrayList<>();
    private final List<ISelectionListener> selectionActions = new CopyOnWriteArrayList<>();
    /**
     * Maps each listener to the window it is tied to; listeners with no entry receive every
     * update. A plain HashMap, so access is expected on the UI thread only.
     */
    private final Map<Object, IWorkbenchWindow> windowListeners = new HashMap<>();
    
    private static final ActionState instance = new ActionState();

    public static ActionState getInstance() {
        return instance;
    }
    
    private final List<IPartService> partServiceList = new CopyOnWriteArrayList<>();

    
    /**
     * Called once no part service is left. The state is cleared so that a listener registered
     * later is initialised with nulls rather than a closed window's part.
     */
    private void cleanup()
    {
        activeEditor = null;
        activePart = null;
        document = null;
        currentSelection = null;
        // The window listener is static and shared, so only the singleton adds or removes it.
        if (this == ActionState.getInstance())
            PlatformUI.getWorkbench().removeWindowListener(windowActivationListener);
    }


    /**
     * Registers a new window, if it hasn't been registered already
     * 
     * @param window {@link IWorkbenchWindow} to register
     */
    public void registerWorkbenchWindow(IWorkbenchWindow window)
    {
        // Re-registering the same window is harmless: internalRegisterServices returns early, and
        // the workbench keeps a given window listener only once.
        internalRegisterServices(window.getPartService(), window.getSelectionService());
        if (this == ActionState.getInstance())
            PlatformUI.getWorkbench().addWindowListener(windowActivationListener);
    }


    void internalRegisterServices(IPartService partService, ISelectionService selectionService)
    {
        // Duplicates are detected by part service alone, so the part service and selection service
        // passed here must belong to the same window.
        assert (partService != null && selectionService != null);
        
        // We already have this window registered
        if (partServiceList.contains(partService))
            return;
        
        partService.addPartListener(partListener);
        selectionService.addSelectionListener(selectionListener);
        
        // Remember this window
        partServiceList.add(partService);
    }

    /**
     * Unregisters a window from the {@link ActionState}. Once no window is left, the tracked
     * state is cleared.
     * 
     * @param window {@link IWorkbenchWindow} to unregister.
     */
    public void unregisterWorkbenchWindow(IWorkbenchWindow window)
    {
        assert (window != null);
        internalUnregisterServices(window.getPartService(), window.getSelectionService());
    }


    void internalUnregisterServices(IPartService partService, ISelectionService selectionService)
    {
        assert (partService != null && selectionService != null);
        // The instance's listeners are removed even if this window was never registered; removing
        // an absent listener does nothing.
        partService.removePartListener(partListener);
        selectionService.removeSelectionListener(selectionListener);
        
        partServiceList.remove(partService);
        // Only the last unregistered window clears the state; earlier ones leave it in place for
        // the remaining windows.
        if (partServiceList.isEmpty())
            cleanup();
    }


    /**
     * Registers a {@link IAction} while tying its lifetime to a {@link IWorkbenchWindow}. The
     * action receives updates for each listener interface it implements.
     * 
     * @param action {@link IAction} to register
     * @param window {@link IWorkbenchWindow} to which the registration is tied.
     */
    public void registerAction(IAction action, IWorkbenchWindow window)
    {
        registerListener(action, window);
    }


    /**
     * Registers a {@link IContributionItem} while tying its lifetime to a {@link IWorkbenchWindow}.
     * The item receives updates for each listener interface it implements.
     * 
     * @param item {@link IContributionItem} to register
     * @param window {@link IWorkbenchWindow} to which the registration is tied.
     */
    public void registerContribution(IContributionItem item, IWorkbenchWindow window)
    {
        registerListener(item, window);
    }


    /**
     * A listener may implement several of the three interfaces and is then added to each matching
     * list. The window must be stored before the isCorrectWindow checks below, because they look
     * it up. Registering the same object twice adds it twice to the lists.
     */
    void registerListener(Object listener, IWorkbenchWindow window)
    {
        if (window != null)
            windowListeners.put(listener, window);

        if (listener instanceof ReportDocumentChangeListener)
        {
            documentListeners.add((ReportDocumentChangeListener) listener);
            // Finish off the registration if this is the correct window
            if (isCorrectWindow(listener))
                ((ReportDocumentChangeListener) listener).setDocument(document);
        }

        if (listener instanceof PartSpecificAction)
        {
            partListenerActions.add((PartSpecificAction) listener);
            // Finish off the registration if this is the correct window
            if (isCorrectWindow(listener))
                ((PartSpecificAction) listener).partChanged(activePart);
        }

        if (listener instanceof ISelectionListener)
        {
            selectionActions.add((ISelectionListener) listener);
            // Finish off the registration if this is the correct window
            if (isCorrectWindow(listener))
                ((ISelectionListener) listener).selectionChanged(activePart, currentSelection);
        }
    }


    /**
     * Unregisters a listener previously registered with this class.
     * 
     * @param action
     */
    public void unregisterListener(Object action)
    {
        // Removal uses equals, so each call removes one occurrence from each list.
        windowListeners.remove(action);
        if (action instanceof ReportDocumentChangeListener)
            documentListeners.remove(action);

        if (action instanceof PartSpecificAction)
            partListenerActions.remove(action);

        if (action instanceof ISelectionListener)
            selectionActions.remove(action);
    }


    // Checks if the listener has a window that corresponds to the current window. If it should
    // receive updates anyway, return true.
    private boolean isCorrectWindow(Object listener)
    {
        // A window-bound listener is updated only when its window owns the active part, or, with
        // no active part, when its window is the active one.
        IWorkbenchWindow window = windowListeners.get(listener);
        // Has no window or no active window--process
        if (window == null || PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null)
            return true;

        // Empty workbench--must be the correct window that sent us notification
        if (activePart == null)
            return window == PlatformUI.getWorkbench().getActiveWorkbenchWindow();

        // Short-circuit out if we're not in the correct window.
        return window == activePart.getSite().getWorkbenchWindow();

    }

    /**
     * Gets the current {@link ReportDocument}.
     * 
     * @return {@link ReportDocument} of the active editor, or <tt>null</tt> if no Crystal Reports
     *         editor is active
     */
    public ReportDocument getCurrentDocument()
    {
        // The document is re-read through the editor's adapter rather than the cached field, so it
        // reflects the editor's current state.
        return activeEditor == null ? null : (ReportDocument) activeEditor.getAdapter(ReportDocument.class);
    }


    /**
     * Gets the current {@link ISelection}.
     * 
     * @return Current {@link ISelection}, or <tt>null</tt> if no selection has been tracked yet.
     */
    public ISelection getCurrentSelection()
    {
        return currentSelection;
    }

    /**
     * Adapts the active part.
     * 
     * @param clazz {@link Class} to adapt to
     * @return Adapter object or <tt>null</tt>
     */
    public Object getAdapter(@SuppressWarnings("rawtypes") Class clazz)
    {
        return activePart == null ? null : activePart.getAdapter(clazz);
    }


    private void updateDocument(ReportDocument newDocument)
    {
        // Identity check: listeners are notified only when a different document instance arrives,
        // including a change to or from null.
        if (newDocument == document)
            return; // nothing to update

        document = newDocument;

        // Notify all registered listeners of the update
        for (ReportDocumentChangeListener l : documentListeners)
        {
            // Short-circuit out if we're not in the correct window.
            if (!isCorrectWindow(l))
                continue;

            l.setDocument(document);
        }

    }

    private final IPartListener2 partListener = new IPartListener2()
    {

        @Override
        public void partActivated(IWorkbenchPartReference partRef)
        {
            update(partRef.getPart(false));

        }


        @Override
        public void partBroughtToTop(IWorkbenchPartReference partRef)
        {

        }


        @Override
        public void partClosed(IWorkbenchPartReference partRef)
        {
            IWorkbenchPart part = partRef.getPart(false);
            // Only closing a Crystal Reports editor resets the state. If another editor is still
            // active afterwards, the state is kept.
            if (part instanceof CrystalReportsEditor)
            {
                IEditorPart editor = this.getActiveEditor();
                if (editor == null || part == editor)
                    update(null);
            }
        }


        // Unlike updateEditor, each step here is null-checked, because the page may already be
        // torn down while a part is closing.
        private IEditorPart getActiveEditor()
        {
            if (activePart == null)
                return null;
            IWorkbenchPartSite partSite = activePart.getSite();
            if (partSite == null)
                return null;
            IWorkbenchWindow window = partSite.getWorkbenchWindow();
            if (window == null)
                return null;
            IWorkbenchPage page = window.getActivePage();
            if (page == null)
                return null;
            IEditorPart editor = page.getActiveEditor();
            return editor;
        }


        @Override
        public void partDeactivated(IWorkbenchPartReference partRef)
        {
        }


        @Override
        public void partHidden(IWorkbenchPartReference partRef)
        {

        }


        @Override
        public void partInputChanged(IWorkbenchPartReference partRef)
        {
            update(partRef.getPart(false));

        }


        @Override
        public void partOpened(IWorkbenchPartReference partRef)
        {


        }


        @Override
        public void partVisible(IWorkbenchPartReference partRef)
        {

        }
    };

    private final IPageChangedListener editorPageListener = new IPageChangedListener()
    {

        @Override
        public void pageChanged(PageChangedEvent event)
        {
            // A page switch inside the editor leaves the active part the same, so part listeners
            // are fired with the editor first and then the full update runs again.
            firePartListeners(activeEditor);
            update(activePart);
        }
    };


    /**
     * Order matters: the editor and document are updated before part listeners run, so those
     * listeners see the new document. The selection is updated last, after the part is set.
     */
    private void update(IWorkbenchPart part)
    {
        activePart = part;
        updateEditor();
        firePartListeners(part);
        updateSelection();
    }


    private void firePartListeners(IWorkbenchPart part)
    {
        for (PartSpecificAction action : partListenerActions)
        {
            if (!isCorrectWindow(action))
                continue;

            action.partChanged(part);
        }
    }


    private void updateEditor()
    {
        // This assumes an active part always has a site whose window has an active page.
        IEditorPart editor = (activePart == null) ? null : activePart.getSite().getWorkbenchWindow().getActivePage().getActiveEditor();
        CrystalReportsEditor crEditor = editor instanceof CrystalReportsEditor ? (CrystalReportsEditor) editor : null;
        // The same editor, or null again, means the editor's listeners stay attached and the
        // document is left as it is.
        if (crEditor == activeEditor)
            return;

        if (activeEditor != null)
        {
            // Listeners are moved from the old editor to the new one, so only the active editor
            // reports document or page changes.
            activeEditor.removeDocumentChangedListener(documentListener);
            activeEditor.removePageChangedListener(editorPageListener);
        }
        activeEditor = crEditor;
        if (activeEditor != null)
        {
            activeEditor.addPageChangedListener(editorPageListener);
            activeEditor.addDocumentChangedListener(documentListener);
        }
        updateDocument(getCurrentDocument());
    }


    private void updateSelection()
    {
        // With no part or no provider, an empty selection is sent instead of null, so listeners
        // are always given a non-null selection here.
        ISelection selection = new StructuredSelection();
        if (activePart != null)
        {
            ISelectionProvider selectionProvider = activePart.getSite().getSelectionProvider();
            if (selectionProvider != null)
                selection = selectionProvider.getSelection();
        }

        // This reuses the service listener path, so currentSelection and the listeners change
        // together.
        selectionListener.selectionChanged(activePart, selection);
    }

    private final ReportDocumentChangeListener documentListener = new ReportDocumentChangeListener()
    {
        public void setDocument(ReportDocument newDoc)
        {
            updateDocument(newDoc);
        }
    };

    private final ISelectionListener selectionListener = new ISelectionListener()
    {
        public void selectionChanged(IWorkbenchPart part, ISelection selection)
        {
            currentSelection = selection;
            // Notify all registered listeners of the update
            for (ISelectionListener action : selectionActions)
            {
                // Short-circuit out if we're not in the correct window.
                if (!isCorrectWindow(action))
                    continue;
                action.selectionChanged(part, selection);
            }
        }
    };

    /**
     * Static because it is shared by the singleton. It routes window activation to the singleton's
     * state.
     */
    private static final IWindowListener windowActivationListener = new IWindowListener()
    {

        @Override
        public void windowActivated(IWorkbenchWindow window)
        {
            // This assumes the activated window has an active page; it fails if the page is null.
            ActionState.getInstance().update(window.getActivePage().getActivePart());
        }


        @Override
        public void windowClosed(IWorkbenchWindow window)
        {
        }


        @Override
        public void windowDeactivated(IWorkbenchWindow window)
        {
        }


        @Override
        public void windowOpened(IWorkbenchWindow window)
        {
        }
    };
}
