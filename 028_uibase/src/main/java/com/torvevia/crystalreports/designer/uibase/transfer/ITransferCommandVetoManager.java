package com.torvevia.crystalreports.designer.uibase.transfer;

/**
 * Asked before a transfer (paste, drop) creates its objects; may stop it.
 */
public interface ITransferCommandVetoManager
{
	/**
	 * @param newObject the object, or list of objects, the transfer is about to create
	 * @return true to abort the transfer
	 */
	boolean shouldAbortTransfer(Object newObject);
}
