/*
 * Connects a report editor to the workbench's go-to-marker request. Handlers contributed to one
 * extension point are looked up on each call and offered the marker in turn, until one returns
 * true. If none handles it, the marker is ignored.
 */
package com.torvevia.crystalreports.eclipseideintegration;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.ExtensionHelper;

import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.ide.IGotoMarker;

class RootGotoMarker implements IGotoMarker 
{
	private static final String GOTO_MARKER_EXTENSION = "com.torvevia.crystalreports.designer.eclipseideintegration.gotoMarkerHandler";
	private ICrystalReportsEditor editor;

	public RootGotoMarker(ICrystalReportsEditor editor)
	{
		this.editor = editor;
	}
	
	public void gotoMarker(IMarker marker)
	{
		List<IGotoMarkerHandler> handlers = ExtensionHelper.getClassExtensionInstances(GOTO_MARKER_EXTENSION,IGotoMarkerHandler.class);
		
		for (IGotoMarkerHandler handler : handlers) 
		{
			if (handler.gotoMarker(marker,editor))
				return;
		}
	}
}
