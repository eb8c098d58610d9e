/*
 * Wraps an undo manager to provide the undo stack service. It clears the manager's history on
 * construction, forwards its stack-changed events to registered listeners, and runs undo and redo
 * with rollback. When a listener fails during undo, the opposite operation is attempted to restore
 * the previous state, and a ReportSDKException with the operation's description is then raised.
 * dispose must be called to detach from the manager.
 */
package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.undomanager.IUndoManager;
import com.dranetor.undomanager.IUndoManagerEventListener;
import com.dranetor.undomanager.UndoManagerListenerException;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An adapter for ERoms undo stack which supplies the functionality
 * needed by the GUI.
 */
class EromUndoStackAdapter implements IUndoStackService {
    
    private IUndoManager undoManager;
    /**
     * Copy-on-write lets listeners be added or removed, even from inside stackChanged, while an
     * iteration over its snapshot is in progress.
     */
    private final List<IUndoStackListener> listeners = new CopyOnWriteArrayList<IUndoStackListener>(); 
    /**
     * Only stack-changed events are forwarded; opening and closing undo units are ignored.
     */
    private IUndoManagerEventListener eventListener = new IUndoManagerEventListener() {
            
            public void onOpenUndoUnit() {
            }
    
            public void onCloseUndoUnit() {
            }
    
            public void onUndoStackChanged() {
            	fireStackChanged();
            }
        }; 

    EromUndoStackAdapter(IUndoManager undoManager) {
        assert null != undoManager;
        
        this.undoManager = undoManager;
        // History is discarded before the event listener is attached, so this initial reset
        // notifies no one.
        internalResetStacks();
        
        undoManager.addUndoManagerEventListener(eventListener);
    }
    
    public void dispose() {
        undoManager.removeUndoManagerEventListener(eventListener);
    }
    
    /**
     * @see com.torvevia.crystalreports.designer.core.IUndoStackService#canUndo()
     */
    public boolean canUndo() {        
    	return undoManager.iterUndoable().hasNext();      
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.IUndoStackService#canRedo()
     */
    public boolean canRedo() {
    	return undoManager.iterRedoable().hasNext();
    }
    
    public StackMarker getStackMarker() {
        return new EromStackMarker(undoManager);
    }

    public String getUndoDescription() {
        return undoManager.getLastUndoDescription();
    }
    
    public String getRedoDescription() {
        return undoManager.getLastRedoDescription();
    }
    
    /**
     * @see com.torvevia.crystalreports.designer.core.IUndoStackService#undo()
     */
    public void undo() throws ReportSDKException {
    	// The description is read before undoing, because the top undo unit changes once the undo
    	// has run.
    	String undoDesc = getUndoDescription();
        try {
            internalUndo();
        } catch (UndoManagerListenerException e) {
            // Redoing the unit just undone is the rollback. If it fails, the reported message
            // includes the rollback failure, with the original listener exception kept as the
            // cause.
            try {
                internalRedo();
            } catch (Throwable rollbackException) {
                ReportSDKException.throwReportSDKException(-2147215368, 
                        MessageFormat.format(CoreResources.core_command_error_rollback, undoDesc, rollbackException.getLocalizedMessage()),
                        e);
            }
            ReportSDKException.throwReportSDKException(-2147215368,
                    MessageFormat.format(CoreResources.core_command_error_undo, undoDesc),
                    e);
        }
        
    }
    
    /**
     * @see com.torvevia.crystalreports.designer.core.IUndoStackService#redo()
     */
    public void redo() throws ReportSDKException {
        String redoDesc = getRedoDescription();
        try {
            internalRedo();
        } catch (UndoManagerListenerException e) {
            // Mirror of undo: undoing the unit just redone restores the prior state.
            try {
                internalUndo();
            } catch (Throwable rollbackException) {
                ReportSDKException.throwReportSDKException(-2147215368,
                        MessageFormat.format(CoreResources.core_command_error_rollback, redoDesc, rollbackException.getLocalizedMessage()),
                        e);
            }
            ReportSDKException.throwReportSDKException(-2147215368,
                    MessageFormat.format(CoreResources.core_command_error_redo, redoDesc),
                    e);
        }
    }
    
    private void internalUndo() throws ReportSDKException {
        String undoDesc = getUndoDescription();
        try {
            // Any ReportSDKException is rethrown with a localized message that includes the
            // description read before the call.
            undoManager.undoTo(null);
        } catch (ReportSDKException e) {
            ReportSDKException.throwReportSDKException(MessageFormat.format(CoreResources.core_command_error_undo, undoDesc), e); 
            // helper method throws a general report sdk exception              
        }
    }
    
    private void internalRedo() throws ReportSDKException {
        String redoDesc = getRedoDescription();
        try {
            undoManager.redoTo(null);
        } catch (ReportSDKException e) {
            ReportSDKException.throwReportSDKException(MessageFormat.format(CoreResources.core_command_error_redo, redoDesc), e);
        }
    }

	/**
	 * Calls each listener in registration order on the calling thread.
	 */
	private void fireStackChanged() {
        Iterator<IUndoStackListener> iter = listeners.iterator();
        while (iter.hasNext()) {
        	IUndoStackListener listener = iter.next();
        	listener.stackChanged();
        }
	}  

    public void addUndoStackListener(IUndoStackListener listener) {
        listeners.add(listener);        
    }

    public void removeUndoStackListener(IUndoStackListener listener) {
        listeners.remove(listener);
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.IUndoStackService#resetStacks()
     */
    public void resetStacks() {
        // Unlike the constructor, a public reset notifies listeners after clearing.
        internalResetStacks();
        fireStackChanged();
    }
    
    private void internalResetStacks() {
        try {
            // Listener exceptions raised while discarding are dropped, so a reset does not fail
            // because of a listener.
            undoManager.discardFrom(null);
        } catch (UndoManagerListenerException e) {
            // listener failures while discarding are ignored
        }
    }

}
