package com.torvevia.crystalreports.designer.uibase.flashprovider;

import org.eclipse.swt.widgets.Composite;

/**
 * A concrete implementation of the <code>IFlashPlayerFactory</code>
 * that can be used to create <code>BrowserFlashPlayer</code> instances.
 */
public class BrowserFlashPlayerFactory implements IFlashPlayerFactory
{

    public BrowserFlashPlayerFactory()
    {
    }

	public IFlashPlayer createFlashPlayer(Composite parent, int style)
	{
		// Never throws FlashProviderException, though the interface allows it.
		return new BrowserFlashPlayer(parent, style);
	}
	
    
}
