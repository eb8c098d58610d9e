package com.torvevia.crystalreports.designer.core.text;

/**
 * Implemented by components that can open their own context menu on request.
 */
public interface IContextMenuProvider 
{
	/**
	 * Shows the context menu.
	 */
	void showContextMenu();
}
