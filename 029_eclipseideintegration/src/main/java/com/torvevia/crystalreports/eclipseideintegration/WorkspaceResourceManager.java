package com.torvevia.crystalreports.eclipseideintegration;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.IEditorClosedListener;
import com.torvevia.crystalreports.designer.sdk.IEditorOpenedListener;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.part.FileEditorInput;

/**
 * IEditorOpenedListener that listens for changes in the workspace.
 */
public class WorkspaceResourceManager 
implements IEditorOpenedListener, IEditorClosedListener
{
	private ICrystalReportsEditor editor;

	public void editorOpened(ICrystalReportsEditor e)
	{
		this.editor = e;
		editor.addClosedListener(this);
		// Workspace events reach this listener only between editorOpened and editorClosed.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceChangeListener);
	}
	
	public void editorClosed(ICrystalReportsEditor e)
	{
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceChangeListener);
	}

	
	
    private final IResourceChangeListener resourceChangeListener = new IResourceChangeListener() 
    {
        public void resourceChanged(IResourceChangeEvent event) 
        {
        	//make sure the kind of change is supported
            IResourceDelta delta = event.getDelta();
            if ( delta != null ) 
            {
            	//find the file the editor is showing
        		IEditorInput input = editor.getEditorInput();
        		if (!(input instanceof IFileEditorInput)) return;
        		IFile file = ((IFileEditorInput) input).getFile();
        		assert (file != null); 
        		// Only deltas for the editor's own file matter; changes to other resources end
        		// here.
        		IResourceDelta northDelta = delta.findMember(file.getFullPath());
        		
        		//make sure something that concerns us changed
        		if (northDelta == null) return;
        		
        		//figure out what to do with this change. This must be done OUTSIDE
        		//of the r/w lock.
        		Runnable task = null;
        		
        		//determine the kind of change we got
        		int kind = northDelta.getKind();
        		int flags = northDelta.getFlags();
        		if (kind == IResourceDelta.REMOVED)
        		{
        			// A removal marked MOVED_TO is a rename or move, not a delete.
        			if ((flags & IResourceDelta.MOVED_TO) != 0)
        			{
        				IPath newLocation = northDelta.getMovedToPath();
        				task = handleMoved(newLocation);
        			}
        			else
        			{
        				task = handleDeleted();
        			}	
        		}	
                else if( kind == IResourceDelta.CHANGED )
                {
                	// handleChanged returns null, so content and flag changes do nothing.
                	task = handleChanged(northDelta.getFlags());
                }
                
                //execute the task outside of the resource monitor
                if (task != null)
                {
                	// The editor is changed later on the UI thread, outside the resource change
                	// callback.
                	Display.getDefault().asyncExec( task );
                }
            }
            
        }
    };

    
    
    /**
     * @return a runnable to handle the workspace resource being moved. This method
     *  is always called from within read access to the resource tree.
	 * @param newLocation
	 */
	private Runnable handleMoved(final IPath newLocation)
	{
		assert (newLocation != null);
		return new Runnable()
		{
			public void run() 
			{
				//only a CrystalReportsEditor can follow the move
				if (!(editor instanceof CrystalReportsEditor))
				{
					return;
				}
				
				IFile newFile = ResourcesPlugin.getWorkspace().getRoot().getFile(newLocation);
				// A dirty editor only takes the new input, so unsaved edits are kept; a clean one
				// reloads through changeInput.
				if (editor.isDirty())
				{
					((CrystalReportsEditor)editor).updateInput(new FileEditorInput(newFile));
				}
				else
				{
	            	try 
	            	{
						editor.changeInput(new FileEditorInput(newFile));
					} 
	            	catch (InterruptedException e) 
	            	{
	            		//the input change was interrupted
	            		editor.close();
					} 
	            	catch (InvocationTargetException e) 
	            	{
						// If the input change fails the editor is closed, so it does not keep
						// showing the old path.
						ErrorService.handleError(e.getTargetException());
						editor.close();
					}
				}
			}
		};
	}

    /**
     * @return a runnable to handle the workspace resource's flags being
     * changed. Currently we don't care about this ever. This method
     * is always called from within read access to the resource tree.
	 * @param flags IResourceDelta.getFlags
	 */
    private Runnable handleChanged(int flags)
    {
		return null;
    }
    
    /**
     * @return a runnable to handle the workspace resource being deleted.
     * This method always gets called from within read access to the workspace's
     * resource tree.
     */
    private Runnable handleDeleted()
    {
    	//check the simple case
    	if (editor.isDirty())
    		return null;
    	
    	return new Runnable()
    	{
    		public void run()
    		{
    			editor.close();
    		}
    	};
    }
    
}
