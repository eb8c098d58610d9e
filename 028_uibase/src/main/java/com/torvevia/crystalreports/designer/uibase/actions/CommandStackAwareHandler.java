/*
 * Handler base that follows the undo stack of its current report document: setDocument moves this
 * handler's undo-stack listener from the old document's service to the new one, and each stack
 * change calls update.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.IUndoStackListener;
import com.torvevia.crystalreports.designer.core.IUndoStackService;
import com.torvevia.crystalreports.designer.core.ReportDocument;

import org.eclipse.ui.IWorkbenchWindow;

public abstract class CommandStackAwareHandler extends DocumentAwareHandler implements IUndoStackListener
{
    public CommandStackAwareHandler(IWorkbenchWindow window)
    {
        super(window);
    }
	// No initializer: the super constructor (ActionState registration) may already have set it.
	protected IUndoStackService stackService;

	

	@Override
	public void setDocument(ReportDocument doc)
	{
		if (stackService != null)
			stackService.removeUndoStackListener(this);
		// A null document leaves no service, so no listener is attached until a non-null document
		// is set again.
		stackService = doc == null ? null : doc.getUndoStackService();
		if (stackService != null)
			stackService.addUndoStackListener(this);
		
		super.setDocument(doc);
	}
	
	
	public void stackChanged()
	{
		update();
	}
}
