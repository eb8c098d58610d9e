package com.torvevia.crystalreports.designer.reportviewlib.figures;

import com.torvevia.crystalreports.designer.uibase.flashprovider.FlashFactoryService;
import com.torvevia.crystalreports.designer.uibase.flashprovider.FlashProviderException;
import com.torvevia.crystalreports.designer.uibase.flashprovider.IFlashPlayer;
import com.torvevia.crystalreports.designer.uibase.flashprovider.IFlashPlayerFactory;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.Map;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Drives the Flash player of a host figure: the player comes from the contributed player
 * factory when the figure is initialized, is given the movie and its variables, and follows the
 * figure's bounds on the viewer's control. Without a contributed factory there is no player and
 * the figure shows only its frame.
 */
public class FlashHostFigureHelper
{
	private final Composite parent;
	private IFlashPlayer player;
	private String url;
	private Map<String, String> variables;
	private final Rectangle playerBounds = new Rectangle();

	public FlashHostFigureHelper(Composite parent)
	{
		this.parent = parent;
	}

	/**
	 * Creates the player, if there is none yet, and loads the movie.
	 */
	public void initialize()
	{
		if (player == null)
		{
			final IFlashPlayerFactory factory = FlashFactoryService.getFlashPlayerFactory();
			// With no factory, or no usable parent, there is no player; the other methods then
			// only remember the URL, variables and bounds.
			if (factory == null || parent == null || parent.isDisposed())
			{
				return;
			}
			try
			{
				player = factory.createFlashPlayer(parent, SWT.NONE);
			}
			catch (FlashProviderException e)
			{
				// A failed creation is reported quietly and leaves the player null, so a later
				// initialize tries again.
				ErrorService.handleErrorDiscreet(e);
				return;
			}
		}
		// Variables and URL set before the player existed are replayed here, and the variables go
		// in before the movie loads.
		if (variables != null)
		{
			player.setFlashVars(variables);
		}
		if (url != null)
		{
			player.loadFile(url);
		}
		// Until the first paint the bounds are an empty rectangle at 0,0.
		player.setBounds(playerBounds.x, playerBounds.y, playerBounds.width, playerBounds.height);
	}

	public void dispose()
	{
		if (player != null)
		{
			player.dispose();
			// Cleared so that an initialize after dispose creates a new player.
			player = null;
		}
	}

	/**
	 * @return true when the URL changed.
	 */
	public boolean setFlashURL(String newUrl)
	{
		// Null-safe comparison: setting the same URL again does not reload the movie.
		if (newUrl == null ? url == null : newUrl.equals(url))
		{
			return false;
		}
		url = newUrl;
		// Setting the URL to null keeps the movie already loaded but still reports a change.
		if (player != null && url != null)
		{
			player.loadFile(url);
		}
		return true;
	}

	public void setFlashVarMap(Map<String, String> variableMap)
	{
		variables = variableMap;
		if (player != null && variables != null)
		{
			player.setFlashVars(variables);
		}
	}

	public void enableTemporaryUserInput(boolean enable)
	{
		if (player != null)
		{
			player.enableTemporaryUserInput(enable);
		}
	}

	/**
	 * Moves the player to the given bounds on the viewer's control.
	 */
	public void updateFlashState(Rectangle absoluteBounds)
	{
		// Unchanged bounds skip setBounds, so repeated repaints do not move the player.
		if (playerBounds.equals(absoluteBounds))
		{
			return;
		}
		playerBounds.setBounds(absoluteBounds);
		if (player != null)
		{
			player.setBounds(playerBounds.x, playerBounds.y, playerBounds.width, playerBounds.height);
		}
	}
}
