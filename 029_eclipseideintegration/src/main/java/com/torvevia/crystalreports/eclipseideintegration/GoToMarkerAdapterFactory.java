package com.torvevia.crystalreports.eclipseideintegration;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.ide.IGotoMarker;

/**
 * IAdapterFactory for the Crystal Reports editor, which returns an IGotoMarker
 * for it.
 */
public class GoToMarkerAdapterFactory implements IAdapterFactory
{	

	public Object getAdapter( Object adaptableObject, Class adapterType )
	{
		//figure out what they are asking for
		assert adaptableObject instanceof ICrystalReportsEditor;
		
		// Any adapter type that IGotoMarker can be assigned to gets a RootGotoMarker; every other
		// requested type yields null, which the platform reads as "no adapter".
		if (IGotoMarker.class.isAssignableFrom(adapterType))
			return new RootGotoMarker((ICrystalReportsEditor) adaptableObject);
		else
			return null;
	}


	public Class[] getAdapterList()
	{
		// This must list every type getAdapter can return, or the platform will not ask this
		// factory for it.
		return new Class[] { IGotoMarker.class };
	}

}
