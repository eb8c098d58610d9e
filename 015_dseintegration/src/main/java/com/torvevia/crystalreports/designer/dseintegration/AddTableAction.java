/*
 * Adds tables built from a view selection to a report editor. selectionChanged and partActivated
 * keep the action enabled only while a report editor is active and a selection exists. init
 * registers the delegate as a part listener so that activations trigger that update. run builds
 * table elements from the selection with TableCreationFactory, executes an add-tables command,
 * then activates the editor and opens the report perspective.
 */
package com.torvevia.crystalreports.designer.dseintegration;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.cr4eintegration.util.PerspectiveUtils;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class AddTableAction implements IViewActionDelegate, IPartListener
{	
	private ISelection selection = null;
	private IAction currentAction = null;
	/**
	 * Holds whichever editor canHandle or run looked up last.
	 */
	private ICrystalReportsEditor editor = null;
   	
	private void updateEnablement()
	{
   		// Before the first selectionChanged there is no action to enable.
   		if (currentAction == null)
   			return;
		currentAction.setEnabled(canHandle() && selection != null);
	}
	
	/**
	 * A utility function, used to decide if you can enable the action. 
	 * @return true if you can enable the action, false otherwise
	 */
	protected boolean canHandle()
	{
		// Also refreshes the editor field as a side effect.
		editor = CrystalReportsEditor.getActiveCREditor();
		
   		return editor != null;
	}
   	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public final void init(IViewPart view)
	{
   		// Registered on the active window only, so part events from other windows do not reach
   		// this delegate.
   		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().addPartListener(this);
	
	}
	
	 
    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action)
    {
    	// Unlike canHandle, this can fall back to asking the user which open report editor to use.
    	editor = ActionHelper.getCREditor();
    	
    	if (editor == null)
    	{
    		// With assertions enabled this fails; otherwise the action does nothing.
    		assert false; 
    		return;
    	}
    			
    	((CrystalReportsEditor)editor).getReportClientDocument();
    	
    	TableCreationFactory factory = new TableCreationFactory(selection, ((CrystalReportsEditor)editor).getCurrentDocument());
    	
    	// The factory returns a list, which TypesafeGenerator gives back as TableElement items for
    	// the command.
    	List<TableElement> tables = TypesafeGenerator.getList((List<?>)factory.getNewObject(), TableElement.class, true);
		CoreCommand cmd = EditorCommandFactory.createAddTablesCommand(tables);
		cmd.execute();
		editor.getSite().getPage().activate(editor);
		PerspectiveUtils.openCRPerspective();		
    }
 
    public final void selectionChanged(IAction action, ISelection sel)
    {
    	selection = sel;
    	currentAction = action;
		updateEnablement();
    }
    
    public final void partActivated(IWorkbenchPart part)
   	{
   		// A change of active part may change whether a report editor is active, so enablement is
   		// recomputed.
   		updateEnablement();
   	}
    
    public final void partBroughtToTop(IWorkbenchPart part)
   	{
    }
    
   	public final void partClosed(IWorkbenchPart part)
	{   		
   	}
   	
   	public final void partDeactivated(IWorkbenchPart part)
   	{   		
   	}
   	
   	public final void partOpened(IWorkbenchPart part)
   	{   		
   	}
}
