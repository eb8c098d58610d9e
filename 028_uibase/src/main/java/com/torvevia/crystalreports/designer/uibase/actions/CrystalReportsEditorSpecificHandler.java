/*
 * Handler that updates its enabled state on part changes: Crystal Reports editors enable it, while
 * a null part or any other editor disables it.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.actions.PartSpecificAction;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public abstract class CrystalReportsEditorSpecificHandler extends DocumentAwareHandler implements PartSpecificAction
{
	public CrystalReportsEditorSpecificHandler()
	{
        super(null);
    }

    public CrystalReportsEditorSpecificHandler(IWorkbenchWindow window)
    {
		super(window);
    }

	public void partChanged(IWorkbenchPart part)
	{
		// Parts that are not editors, such as views, leave the enabled state unchanged, so
		// activating a view keeps the state set by the last editor.
		if (part == null)
		{
			setEnabled(false);
		}
		else if (part instanceof IEditorPart)
		{
			if (part instanceof CrystalReportsEditor)
				setEnabled(true); 
			else
				setEnabled(false); // Don't enable other editors by default. Overriding implementations can always do otherwise.
		}
	}
}
