// Stand-in for the report engine SDK (not served by any registry): listener of an undo manager.
package com.dranetor.undomanager;

public interface IUndoManagerEventListener extends java.util.EventListener
{
	void onOpenUndoUnit();

	void onCloseUndoUnit();

	void onUndoStackChanged();
}
