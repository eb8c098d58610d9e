package com.torvevia.crystalreports.designer.core;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * The undo and redo service of a report document.
 */
public interface IUndoStackService {

	boolean canUndo();

	boolean canRedo();

	/**
	 * @return a marker of the current stack position, to tell later whether the document changed.
	 */
	StackMarker getStackMarker();

	String getUndoDescription();

	String getRedoDescription();

	/**
	 * Callers check canUndo first; undo and redo pass engine failures on as ReportSDKException.
	 */
	void undo() throws ReportSDKException;

	void redo() throws ReportSDKException;

	void addUndoStackListener(IUndoStackListener listener);

	void removeUndoStackListener(IUndoStackListener listener);

	/**
	 * Discards both stacks.
	 */
	void resetStacks();
}
