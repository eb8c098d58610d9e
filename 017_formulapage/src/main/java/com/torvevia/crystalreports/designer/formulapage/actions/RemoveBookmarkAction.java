package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.formulapage.resources.ResourceActionResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * This class defines an action that, when invoked, removes
 * a bookmark from an editor.  We do not use the IDE's "remove"
 * marker action since we want global marker actions to handle the
 * bookmark actions in every case.
 */
public class RemoveBookmarkAction extends TextEditorAction
{
    /**
     * Must be set through setMarkerToBeRemoved before each run; it is cleared after a successful
     * delete.
     */
    private IMarker markerToBeRemoved;
    
    /**
     * Constructor
     * @param editor
     */
    public RemoveBookmarkAction(ITextEditor editor)
    {
        super(ResourceActionResources.getBundle(), "editor.bookmark.remove.", editor); //$NON-NLS-1$
    }
   
    /**
     * Sets the marker to be removed when the action is run.
     * @param marker
     */
    public void setMarkerToBeRemoved(IMarker marker)
    {
        markerToBeRemoved = marker;
    }   
    
    /** 
     * Run method for execution of the command identified by this action.
     */
    public void run() 
    {
    	try
        {
            // Running twice without setting a new marker throws a NullPointerException here.
            markerToBeRemoved.delete();
            // Cleared only on success, so a failed delete keeps the marker for another attempt.
            markerToBeRemoved = null;
        }
        catch (CoreException e)
        {
            ErrorService.handleError(e);
        }
    }
}
