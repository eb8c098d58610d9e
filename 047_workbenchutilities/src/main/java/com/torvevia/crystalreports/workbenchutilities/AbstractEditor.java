/*
 * Provides a base for graphical editors that cannot be saved: it installs a root with a
 * select-only drag tracker, a keyboard handler that falls back to Delete and F2 bindings, and
 * registers delete and direct-edit actions that follow the viewer's selection. createActions must
 * run before initializeGraphicalViewer and getCommonKeyHandler, since both read the actions it
 * creates. Error messages reported to the viewer are relayed to every registered error message
 * listener.
 */
package com.torvevia.crystalreports.workbenchutilities;

import com.torvevia.crystalreports.rcputilities.IErrorMessageListener;
import com.torvevia.crystalreports.rcputilities.IErrorMessageProvider;
import com.torvevia.crystalreports.workbenchutilities.resources.WorkbenchUtilitiesResources;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.DeleteAction;
import org.eclipse.gef.ui.actions.DirectEditAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.actions.ActionFactory;

/**
 * <p>AbstractEditor</p>
 * <p>Provides a basic implementation of a RCP editor.</p>
 * 
 * <p>Clients wishing to extend RCP Utilities should extend this rather than
 * GraphicalEditor because not only does it wrap up a number of
 * easily removed functions, it provides a basic implementation of
 * the error message listener list.</p>
 *
 */
abstract public class AbstractEditor extends GraphicalEditor implements IErrorMessageProvider {
    
    /**
     * <p>getDeleteAction</p>
     * @return the abstract editor's delete action.
     */
    protected DeleteAction getDeleteAction () {return deleteAction;}
    
    /**
     * The root's drag tracker selects on click but never moves parts. The key handler's parent is
     * the shared handler, so keys it does not consume fall through to the Delete and F2 bindings.
     */
    protected void configureGraphicalViewer() {
        super.configureGraphicalViewer();
        GraphicalViewer viewer = getGraphicalViewer();
        viewer.setRootEditPart(new ScalableRootEditPart() {
            @Override
            public DragTracker getDragTracker(Request req) {
                return new SingleSelectDragTracker(this);
            }});
        viewer.setKeyHandler(new SingleSelectKeyHandler(viewer).setParent(getCommonKeyHandler()));
    }
    
    /**
     * Ties both actions to the viewer's selection; if createActions has not run yet, the fields
     * are null and this throws a NullPointerException.
     */
    protected void initializeGraphicalViewer() {
        deleteAction.setSelectionProvider(getGraphicalViewer());
        editAction.setSelectionProvider(getGraphicalViewer());
    }
    
    protected void createActions() {
        ActionRegistry registry = getActionRegistry();
        deleteAction = new DeleteAction(this);
        registry.registerAction(deleteAction);
        // Listing the id as a selection action lets GraphicalEditor recompute the action's enabled
        // state whenever the selection changes.
        getSelectionActions().add(deleteAction.getId());
        editAction = new DirectEditAction(this);
        registry.registerAction(editAction);
        getSelectionActions().add(editAction.getId());
    }
    private KeyHandler sharedKeyHandler;
    
    /**
     * Built once on first call and reused, so the actions bound here are whatever the registry
     * holds at that moment.
     */
    protected KeyHandler getCommonKeyHandler() {
        if (sharedKeyHandler == null) {
            sharedKeyHandler = new KeyHandler();
            // Binds the Delete key (character and key code 127, no modifiers) to the registered
            // delete action.
            sharedKeyHandler.put(
               KeyStroke.getPressed((char)127, 127, 0), 
               getActionRegistry().getAction(ActionFactory.DELETE.getId()));
            sharedKeyHandler.put(
               KeyStroke.getPressed(SWT.F2, 0), 
               getActionRegistry().getAction(GEFActionConstants.DIRECT_EDIT));
        }
        return  sharedKeyHandler;
    }
    
    /**
     * Keeps arrow-key navigation, but Shift replaces the selection instead of extending it.
     */
    static private class SingleSelectKeyHandler extends GraphicalViewerKeyHandler {

        /**
         * @see GraphicalViewerKeyHandler#GraphicalViewerKeyHandler(GraphicalViewer)
         */
        public SingleSelectKeyHandler(GraphicalViewer graphicalViewer) {
            super(graphicalViewer);
        }

        /**
         * This single select key handler only provides select and focus.
         * @see org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler#navigateTo(EditPart, KeyEvent)
         */
        protected void navigateTo(EditPart part, KeyEvent event) {
            if (part == null)
                return;
            // Shift selects and focuses, Ctrl only moves focus, and any other key replaces the
            // selection. In every case the part is scrolled into view.
            if ((event.stateMask & SWT.SHIFT) != 0) {
                getViewer().select(part);
                getViewer().setFocus(part);
            } else if ((event.stateMask & SWT.CTRL) != 0)
                getViewer().setFocus(part);
            else {
                getViewer().select(part);
            }
            getViewer().reveal(part);
        }

        /**
         * Extend the builtin "select" to deal with CTRL+Select to
         * deselect if selected already.
         * @see org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler#processSelect(KeyEvent)
         */
        protected void processSelect(KeyEvent event) {
          
          EditPart part = getViewer().getFocusEditPart();
          
          // Ctrl on an already selected focus part removes it from the selection; otherwise the
          // focus part becomes the selection.
          if( ( (event.stateMask & SWT.CTRL ) != 0 ) && part.getSelected() != EditPart.SELECTED_NONE )
            getViewer().deselect( part );
          else
            getViewer().select( part );
          
          getViewer().setFocus( part );
        }
    }

    
    /**
     * <p>SingleSelectDragTracker</p>
     * <p>A drag tracker for editors: select but don't change on drag.</p>
     *
     */
    public static class SingleSelectDragTracker extends DragEditPartsTracker {
        public SingleSelectDragTracker(EditPart sourceEditPart) {
            super(sourceEditPart);
        }
        
        /**
         * @see AbstractTool#performSelection()
         */
        protected void performSelection() {
            
            // A part with no parent, such as the root, is never selected by a click.
            if (getSourceEditPart().getParent() == null)
                return;
            
            // Stops a second select within the same drag.
            if (hasSelectionOccurred())
                return;
            
            // mark the selection as performed
            setFlag(64, true);
            // select replaces the whole selection, so a modifier-click never adds to it.
            getCurrentViewer().select(getSourceEditPart());
        }
    }
    
    private DeleteAction deleteAction;
    private DirectEditAction editAction;
    
    /**
     * <p>addToolbarActions</p>
     * Add a delete action to the toolbar.
     * 
     * @param toolbar the toolbar to add the action to.
     */
    public void addToolbarActions(ToolBar toolbar) {
        // The text is set on the shared registry action, so any other contribution of that action
        // shows the same label.
        IAction action = getActionRegistry().getAction(ActionFactory.DELETE.getId());
        action.setText(WorkbenchUtilitiesResources.workbenchutilities_editor_data_filter_delete);
        action.setToolTipText(WorkbenchUtilitiesResources.workbenchutilities_editor_data_filter_delete);
        ActionContributionItem actionDel = new ActionContributionItem(action);
        // Forces the label to show even if the action has an image; index -1 appends at the end of
        // the toolbar.
        actionDel.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        actionDel.fill(toolbar, -1);
    }

    /**
     * Saving does nothing, and because isDirty is always false the workbench has nothing to save.
     * These methods are final, so subclasses cannot change this.
     */
    public final void doSave(IProgressMonitor monitor) {
        
    }
    public final void doSaveAs() {
        
    }
    public final boolean isDirty() {
        return false;
    }
    public final boolean isSaveAsAllowed() {
        return false;
    }

    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners while being
     * notified without a ConcurrentModificationException.
     */
    private final List<IErrorMessageListener> errorMessageListeners = new CopyOnWriteArrayList<>();

    public final void addErrorMessageListener(IErrorMessageListener listener) {
        // Duplicates are ignored, so each listener gets each message once.
        if (errorMessageListeners.contains(listener) == false) {
            errorMessageListeners.add (listener);
        }
    }
    
    public final void removeErrorMessageListener(IErrorMessageListener listener) {
        errorMessageListeners.remove(listener);
    }

    /**
     * An inner class so it can reach the editor's listener list; a message passed to the viewer is
     * forwarded to every editor listener.
     */
    private final class CustomGraphicalViewer extends ScrollingGraphicalViewer implements IErrorMessageListener {
        
        public void onErrorMessageChanged(String errorDescription) {
            fireErrorMessageChanged (errorDescription);
        }
    }
    
    private void fireErrorMessageChanged(String text) {
        Iterator<IErrorMessageListener> iter = errorMessageListeners.iterator ();
        while (iter.hasNext ()) {
            IErrorMessageListener listener = iter.next ();
            listener.onErrorMessageChanged (text);
        }
    }
    
    /**
     * Replaces the default viewer with CustomGraphicalViewer. The control exists before
     * configuration, and initializeGraphicalViewer runs last so the actions bind to a fully hooked
     * viewer.
     */
    protected void createGraphicalViewer(Composite parent) {
        GraphicalViewer viewer = new CustomGraphicalViewer ();
        viewer.createControl (parent);
        setGraphicalViewer (viewer);
        configureGraphicalViewer ();
        hookGraphicalViewer ();
        initializeGraphicalViewer ();
    }
}
