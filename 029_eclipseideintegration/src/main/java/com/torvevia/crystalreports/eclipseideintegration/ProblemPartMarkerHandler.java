package com.torvevia.crystalreports.eclipseideintegration;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditorPage;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.HashMap;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;

/**
 * Processes problem markers for problem editor parts.
 */
public class ProblemPartMarkerHandler implements IGotoMarkerHandler
{
	/**
	 * Maps marker type to editor page class; filled by ProblemPartManager.create, and a later
	 * association for the same type replaces the earlier one.
	 */
	private static final HashMap<String,Class<? extends ICrystalReportsEditorPage>> markerMap = new HashMap<String,Class<? extends ICrystalReportsEditorPage>>();
	
	static void associate(String marker, Class<? extends ICrystalReportsEditorPage> clazz)
	{
		markerMap.put(marker, clazz); 
	}

	public boolean gotoMarker(IMarker marker, ICrystalReportsEditor editor)
	{
		//find the Class that is supposed to get the marker
		try
		{
			String markerType = marker.getType();
			Class<? extends ICrystalReportsEditorPage> editorClass = markerMap.get(markerType);
			// False here lets RootGotoMarker try the next registered handler.
			if (editorClass==null)
				return false;
			
			//retrieve the corresponding object
			ICrystalReportsEditorPage page = (ICrystalReportsEditorPage) editor.getAdapter(editorClass);
			if (page==null)
				return false;

			//make sure the editor comes to the front
			editor.setActiveEditor(page);
			return true;
		}catch(CoreException e)
		{
			ErrorService.handleError(e);
			return false;
		}
		
		
	}
}
