package com.torvevia.crystalreports.rcputilities.views;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

/**
 * Class derived from PageBookView to add some seamless functionalities, like doDestroyPage
 */
public abstract class AbstractPageBookView extends PageBookView
{
	/**
	 * Get the bootstrap part.
	 * 
	 * @return the bootstrap part
	 */
	protected IWorkbenchPart getBootstrapPart()
	{
		IWorkbenchPage page = getSite().getPage();
		if (page != null)
		{
			// Returns null when no editor is active, not only when there is no page.
			return page.getActiveEditor();
		}
		return null;
	}

	/**
	 * Clean up the page. Tell the page to destroy itself, then dispose the
	 * page record.
	 * 
	 * @param part
	 *            the workbench part
	 * @param rec
	 *            the page record
	 */
	protected void doDestroyPage(IWorkbenchPart part, PageRec rec)
	{
		// The page is disposed before its record, while rec still holds the page reference.
		rec.page.dispose();
		rec.dispose();
	}

	/**
	 * Creates the default page, initializes it if it is a page book view page
	 * and creates its control in the given page book.
	 */
	protected IPage createDefaultPage(PageBook book)
	{
		IPage page = createNewDefaultPage();
		// Only IPageBookViewPage pages get initPage, and it must run before createControl; other
		// IPage types just get a control.
		if (page instanceof IPageBookViewPage)
			initPage((IPageBookViewPage) page);
		page.createControl(book);
		return page;
	}

	/**
	 * Creates the default page.
	 * 
	 * @return a new message page
	 */
	protected IPage createNewDefaultPage()
	{
		// Overriding this changes the default page while keeping the init and createControl steps
		// above.
		return new MessagePage();
	}

	/**
	 * Sets the help context id on the page book, if one is defined.
	 *  
	 * {@inheritDoc}
	 */
	public void createPartControl(Composite parent)
	{
		// Creates the page book view control.
		super.createPartControl(parent);

		// Set help only if one is defined.
		String helpID = getHelpContextId();
		if (helpID == null)
			return;

		// The page book is only created by super.createPartControl, so this call must stay after
		// it; getHelpContextId is called a second time here, so an override should return the same
		// id each time.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getPageBook(), getHelpContextId());

	}

	/**
	 * Get the help context id. Returns null by default. Should be overridden
	 * by subclasses of this class that specify a help context id.
	 * 
	 * @return the string
	 */
	protected String getHelpContextId()
	{
		return null;
	}

}
