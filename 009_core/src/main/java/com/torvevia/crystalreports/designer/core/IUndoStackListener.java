package com.torvevia.crystalreports.designer.core;

/**
 * Told whenever the undo or redo stack of a document changes.
 */
public interface IUndoStackListener {

	/**
	 * Carries no details; a listener asks the service, such as canUndo, for the new state.
	 */
	void stackChanged();
}
