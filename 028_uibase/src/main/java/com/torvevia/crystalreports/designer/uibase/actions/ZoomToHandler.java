/*
 * A command handler that moves keyboard focus into the zoom text field. It first looks for a
 * ZoomTextContributionItem registered for the active editor, then falls back to one registered for
 * the active workbench window.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.WindowContributionRegistry;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ZoomToHandler extends DocumentAwareHandler {

	public ZoomToHandler() {
		super(null);
	}
	
	public ZoomToHandler(IWorkbenchWindow window) {
		super(window);
	}
	
	protected void run(ExecutionEvent event) {
		
		Object obj = WindowContributionRegistry.get(Utilities.getActiveEditor(), ZoomTextContributionItem.ZOOM_TEXT_CONTRIBUTION_ITEM_KEY);
		
		if(obj == null){
			// The editor-level registration wins, and the window-level item is used only when the
			// editor has none.
			obj = WindowContributionRegistry.get(PlatformUI.getWorkbench().getActiveWorkbenchWindow(),ZoomTextContributionItem.ZOOM_TEXT_CONTRIBUTION_ITEM_KEY);
		}
				
		// this handler is only expected to be bound to a text contribution item
		assert obj instanceof ZoomTextContributionItem;
		
		// With assertions off, a missing or wrong-typed registration makes the handler do nothing.
		if(!(obj instanceof ZoomTextContributionItem))
			return;
		((ZoomTextContributionItem)obj).setFocus();
	}
	
}
