/*
 * Turns paging keys into report page navigation commands and then scrolls the preview canvas to
 * fit the new page. A key press first goes to the layout-page handler; only if that handler does
 * not consume it does shouldPage test the key and modifiers, and page run the matching command.
 * That command comes from the preview contribution factories and runs only when it exists and is
 * enabled. Any failure is passed to ErrorService rather than escaping the key event.
 */
package com.torvevia.crystalreports.designer.reportviewlib;

import com.torvevia.crystalreports.designer.reportviewlib.actions.preview.PreviewContributionItemFactories;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import org.eclipse.core.commands.Command;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * This key handler implements keyboard commands that are unique to CR. They include:
 * <ul>
 * <li>PAGE_UP: go to previous page
 * <li>PAGE_DOWN: go to next page
 * <li>Ctrl+HOME: go to first page
 * <li>Ctrl+END: go to last page
 * </ul>
 */
public abstract class AbstractCrystalKeyHandler extends LayoutPageKeyHandler
{

	/**
	 * Not to be constructed directly. Used by subclass constructors only.
	 *
	 * @param graphicalViewer The viewer
	 */
	public AbstractCrystalKeyHandler(GraphicalViewer graphicalViewer)
	{
		super(graphicalViewer);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.gef.KeyHandler#handleKeyPress(org.eclipse.swt.events.KeyEvent)
	 */
	@Override
    protected boolean handleKeyPress(KeyEvent event)
	{
		// The inherited handler gets the first chance, so a key it consumes never triggers paging.
		if (super.handleKeyPress(event))
		{
			return true;
		}
		else if (shouldPage(event))
		{
			page(event);
			return true;
		}
		return false;
	}

	private boolean shouldPage(KeyEvent event)
	{
		// Ctrl is required for Home/End but forbidden for PageUp/PageDown, so Ctrl+PageDown or a
		// plain Home returns false and is left unhandled.
		final boolean isCtrlPressed = ((event.stateMask  & SWT.CTRL) != 0);
		if (event.keyCode == SWT.PAGE_DOWN || event.keyCode == SWT.PAGE_UP)
		{
			return !isCtrlPressed;
		}
		else if (event.keyCode == SWT.HOME || event.keyCode == SWT.END)
		{
			return isCtrlPressed;
		}
		return false;
	}

	private void page(KeyEvent event)
	{
		final FigureCanvas figCanvas = (FigureCanvas) getViewer().getControl();
		// The bottom is read before any command runs, from the vertical range of the page
		// currently shown.
		final int bottom = figCanvas.getViewport().getVerticalRangeModel().getMaximum();
		ICommandService service = PlatformUI.getWorkbench().getService(
			ICommandService.class);
		try
		{
			if (event.keyCode == SWT.PAGE_UP)
			{
				Command cmd = service.getCommand(PreviewContributionItemFactories
					.getGotoPreviousPage().getCommandId());
				// A missing or disabled command, for example on the first page, does nothing and
				// does not scroll, yet handleKeyPress still reports the key as handled.
				if (cmd != null && cmd.isEnabled())
				{
					CommandHelper.executeCommand(cmd.getId());
					// Going back a page lands at its bottom, so reading continues upward from
					// where it left off.
					figCanvas.scrollToY(bottom);
				}
			}
			else if (event.keyCode == SWT.PAGE_DOWN)
			{
				Command cmd = service.getCommand(PreviewContributionItemFactories.getGotoNextPage()
					.getCommandId());
				if (cmd != null && cmd.isEnabled())
				{
					CommandHelper.executeCommand(cmd.getId());
					// Going forward a page starts at its top.
					figCanvas.scrollToY(0);
				}
			}
			else if (event.keyCode == SWT.HOME)
			{
				Command cmd = service.getCommand(PreviewContributionItemFactories
					.getGotoFirstPage().getCommandId());
				if (cmd != null && cmd.isEnabled())
				{
					CommandHelper.executeCommand(cmd.getId());
					figCanvas.scrollToY(0);
				}
			}
			else if (event.keyCode == SWT.END)
			{
				Command cmd = service.getCommand(PreviewContributionItemFactories.getGotoLastPage()
					.getCommandId());
				if (cmd != null && cmd.isEnabled())
				{
					CommandHelper.executeCommand(cmd.getId());
					figCanvas.scrollToY(bottom);
				}
			}
			else
			{
				// Only the four key codes admitted by shouldPage can reach page, so this branch is
				// not expected to run.
				assert (false);
			}
		}
		catch (Exception ex)
		{
			// Exceptions from command lookup or execution are reported here instead of propagating
			// out of the SWT key event.
			ErrorService.handleError(ex);
		}
	}

}
