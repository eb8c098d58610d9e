/*
 * Checked exception declared by IFlashPlayerFactory.createFlashPlayer; each constructor passes its
 * message, cause, or both unchanged to Exception.
 */
package com.torvevia.crystalreports.designer.uibase.flashprovider;

/**
 * An exception thrown from the IFlashPlayerFactory.
 */
public class FlashProviderException extends Exception
{

	public FlashProviderException(String msg, Throwable ex)
	{
		super(msg, ex);
	}

	public FlashProviderException(String msg)
	{
		super(msg);
	}

	public FlashProviderException(Throwable cause)
	{
		super(cause);
	}

}
