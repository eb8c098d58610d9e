package com.torvevia.crystalreports.eclipseideintegration;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;

import org.eclipse.core.resources.IMarker;

/**
 * All markers can feed through a single dispatcher which figures out
 * which handler to use.
 */
public interface IGotoMarkerHandler
{
	/**
	 * Open the editor specified by the specified marker.
	 * @param marker
	 * @param editor
	 * @return whether or not the marker was handled.
	 */
	public boolean gotoMarker(IMarker marker, ICrystalReportsEditor editor);
}
