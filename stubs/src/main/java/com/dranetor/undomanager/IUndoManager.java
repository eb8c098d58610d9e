// Stand-in for the report engine SDK (not served by any registry): the undo manager of a report client document.
package com.dranetor.undomanager;

import java.util.Iterator;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public interface IUndoManager
{
	/** Opens an undo unit; units opened inside an open one become part of it. */
	void beginUndoUnit(String description);

	/** Closes the innermost open unit: kept when commit is true, else its changes are rolled back. */
	void endUndoUnit(boolean commit) throws ReportSDKException;

	/** Undoes the units from the last one down to the given one (null: the last one only). */
	void undoTo(IUndoUnit unit) throws ReportSDKException;

	/** Redoes the units from the next one up to the given one (null: the next one only). */
	void redoTo(IUndoUnit unit) throws ReportSDKException;

	/** Drops the given redo unit and those after it (null: both stacks). */
	void discardFrom(IUndoUnit unit);

	/** The undoable units, last done first. */
	Iterator<IUndoUnit> iterUndoable();

	/** The redoable units, last undone first. */
	Iterator<IUndoUnit> iterRedoable();

	IUndoUnit getLastUndoUnit();

	IUndoUnit getLastRedoUnit();

	String getLastUndoDescription();

	String getLastRedoDescription();

	void addUndoManagerEventListener(IUndoManagerEventListener listener);

	void removeUndoManagerEventListener(IUndoManagerEventListener listener);
}
