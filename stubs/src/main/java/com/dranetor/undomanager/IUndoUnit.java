// Stand-in for the report engine SDK (not served by any registry): one undoable step.
package com.dranetor.undomanager;

public interface IUndoUnit
{
	String getDescription();

	void undo();

	void redo();
}
