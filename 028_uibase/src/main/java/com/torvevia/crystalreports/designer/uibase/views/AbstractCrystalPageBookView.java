/*
 * Page book view base whose default page accepts drops: a delegating adapter is registered with
 * the drop handler extension manager and attached to the page control, and only editor parts count
 * as important.
 */
package com.torvevia.crystalreports.designer.uibase.views;

import com.torvevia.crystalreports.designer.uibase.DropHandlerExtensionManager;
import com.torvevia.crystalreports.designer.uibase.DropTargetListenerManagerAdapter;
import com.torvevia.crystalreports.rcputilities.views.AbstractPageBookView;

import org.eclipse.jface.util.DelegatingDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.PageBook;

public abstract class AbstractCrystalPageBookView extends AbstractPageBookView
{

	//
	// Protected Methods
	//

	/**
	 * Creates a page for the default page.
	 */
	@Override
	protected IPage createDefaultPage(PageBook book)
	{
		IPage page = super.createDefaultPage(book);

		DelegatingDropAdapter delegatingDropAdapter = new DelegatingDropAdapter();
		DropHandlerExtensionManager.getInstance().registerDropTarget(
			new DropTargetListenerManagerAdapter(delegatingDropAdapter));
		// The drop target sits on the default page's control, accepts only link drops, and reads
		// its transfer list from the adapter once, after registration.
		DropTarget dropTarget = new DropTarget(page.getControl(), DND.DROP_LINK);
		dropTarget.setTransfer(delegatingDropAdapter.getTransfers());
		dropTarget.addDropListener(delegatingDropAdapter);

		return page;
	}

	
	/**
	 * Any other part, such as a view, is not important.
	 */
	protected boolean isImportant(IWorkbenchPart part) 
	{
		return ( part instanceof IEditorPart);
	};

}
