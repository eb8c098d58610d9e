/*
 * Adapts a reports editor to a save-as input provider, building a new SaveAsResourceInputProvider
 * on each request; ISaveAsInputProvider is the only adapter type it advertises.
 */
package com.torvevia.crystalreports.eclipseideintegration.input;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.internal.input.ISaveAsInputProvider;

import org.eclipse.core.runtime.IAdapterFactory;

public class SaveAsResourceInputProviderFactory implements IAdapterFactory
{
	public Object getAdapter(final Object adaptableObject, @SuppressWarnings("unchecked") final Class adapterType)
	{
		// adapterType is not consulted; the adaptable object is cast directly to the editor
		// interface.
		return new SaveAsResourceInputProvider((ICrystalReportsEditor)adaptableObject);
	}

	@SuppressWarnings("unchecked")
	public Class[] getAdapterList()
	{
		return new Class [] {ISaveAsInputProvider.class };
	}
}
