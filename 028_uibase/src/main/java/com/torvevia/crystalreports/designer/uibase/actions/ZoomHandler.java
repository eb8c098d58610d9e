package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Handler of the zoom commands (zoomin, zoomout, zoomwidth, zoompage, zoomactualsize,
 * zoomspecific): the command id picks the zoom type, which is applied to the zoom manager of the
 * active report editor's page.
 */
public class ZoomHandler extends CrystalReportsEditorSpecificHandler
{
	private ICrystalReportsEditor editor;

	public ZoomHandler()
	{
		super(null);
	}

	public ZoomHandler(IWorkbenchWindow window)
	{
		super(window);
	}

	protected void run(ExecutionEvent event)
	{
		// Command ids missing from the map do nothing.
		ZoomParameterValues.ZoomType type = ZoomParameterValues.getZoomTypeMap().get(event.getCommand().getId());
		if (type != null)
			performAction(type, event.getParameters());
	}

	/**
	 * Applies a zoom to the active page's zoom manager; nothing when there is none.
	 */
	protected void performAction(ZoomParameterValues.ZoomType eventAction, Map parameters)
	{
		ZoomManager zoomManager = getZoomManager();
		if (zoomManager == null)
			return;
		switch (eventAction)
		{
			case In:
				zoomManager.zoomIn();
				break;
			case Out:
				zoomManager.zoomOut();
				break;
			case width:
				// GEF scales the width the figure has at the current zoom, rounded to pixels: from a small
				// zoom that can miss by a pixel, so the fit is taken again from the zoom it gave.
				zoomManager.setZoomAsText(ZoomManager.FIT_WIDTH);
				zoomManager.setZoomAsText(ZoomManager.FIT_WIDTH);
				break;
			case page:
				zoomManager.setZoomAsText(ZoomManager.FIT_ALL);
				break;
			// With a UI multiplier of 2 the zoom set is 0.5.
			case actualSize:
				// An on-screen zoom of 1, whatever the UI multiplier.
				zoomManager.setZoom(1 / zoomManager.getUIMultiplier());
				break;
			case specific:
				// Without the level parameter nothing happens. Text such as "1.5" sets zoom 1.5;
				// text that is not a number throws NumberFormatException.
				Object level = parameters == null ? null : parameters.get(CommandID.PARAMETER_ZOOM_LEVEL);
				if (level != null)
					zoomManager.setZoom(Double.parseDouble(level.toString()));
				break;
		}
	}

	public void partChanged(IWorkbenchPart part)
	{
		// Super runs first, so the enabled state is settled before the editor is picked.
		super.partChanged(part);
		// Views leave the editor as it is, as they leave the enabled state.
		if (part == null)
			editor = null;
		else if (part instanceof IEditorPart)
			editor = part instanceof ICrystalReportsEditor ? (ICrystalReportsEditor) part : null;
	}

	/**
	 * @return the report editor the zoom applies to, or null
	 */
	protected ICrystalReportsEditor getEditor()
	{
		return editor;
	}

	private ZoomManager getZoomManager()
	{
		// The adapter is asked on each call, so the zoom always goes to the editor's current
		// manager.
		return editor == null ? null : editor.getAdapter(ZoomManager.class);
	}

	/**
	 * Lets go of the editor; subclasses release their own managers first.
	 */
	protected void disposeManager()
	{
		// Called from dispose before super.dispose.
		editor = null;
	}

	@Override
	public void dispose()
	{
		disposeManager();
		super.dispose();
	}
}
