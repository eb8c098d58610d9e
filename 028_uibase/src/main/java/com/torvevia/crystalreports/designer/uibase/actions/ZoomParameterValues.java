package com.torvevia.crystalreports.designer.uibase.actions;

import java.util.HashMap;
import java.util.Map;

public final class ZoomParameterValues {

	public enum ZoomType {	   
	    In,
        Out,
        width,
        page,
        actualSize,
        specific; 	     
	}

	/**
	 * This map should contain the string value of the command parameter, and the zoomtype associated with that value.  The string
	 *  value should be the command id of the command.
	 */
	public static final Map<String,ZoomType> getZoomTypeMap(){
		
		// A new map is built on each call, so a caller may change its copy freely. The keys must
		// match the command ids used by the zoom items, such as zoomin, zoomout and zoomspecific.
		Map<String,ZoomType>zoomTypes = new HashMap<String,ZoomType>();
		zoomTypes.put("com.torvevia.crystalreports.commands.zoomout",ZoomType.Out); //$NON-NLS-1$
		zoomTypes.put("com.torvevia.crystalreports.commands.zoomin", ZoomType.In); //$NON-NLS-1$
		zoomTypes.put("com.torvevia.crystalreports.commands.zoomwidth", ZoomType.width); //$NON-NLS-1$
		zoomTypes.put("com.torvevia.crystalreports.commands.zoompage", ZoomType.page); //$NON-NLS-1$
		zoomTypes.put("com.torvevia.crystalreports.commands.zoomactualsize", ZoomType.actualSize); //$NON-NLS-1$
		zoomTypes.put("com.torvevia.crystalreports.commands.zoomspecific", ZoomType.specific); //$NON-NLS-1$
		return zoomTypes;
	}  
}
