/*
 * Records the top undo and redo units of an undo manager when it is built, then compares them by
 * identity with the manager's current tops. This tells whether the stack moved and whether the
 * last operation was an undo or a redo of the marked unit.
 */
package com.torvevia.crystalreports.designer.core;

import com.dranetor.undomanager.IUndoManager;
import com.dranetor.undomanager.IUndoUnit;

/**
 * A mark recalling the position of the Erom undo stacks
 */
class EromStackMarker implements StackMarker {
	
	private IUndoUnit markedUndoUnit;
	private IUndoUnit markedRedoUnit;
	private IUndoManager undoManager;
	
	EromStackMarker(IUndoManager undoManager) {
		markedUndoUnit = undoManager.getLastUndoUnit();
		markedRedoUnit = undoManager.getLastRedoUnit();
		this.undoManager = undoManager;
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.StackMarker#hasStackChanged()
	 */
	public boolean hasStackChanged() {
		// Only the undo top is compared; a new edit, an undo or a redo each change it.
		return markedUndoUnit != undoManager.getLastUndoUnit();
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.StackMarker#isPreviousOperationUndo()
	 */
	public boolean isPreviousOperationUndo() {
		// After an undo, the previously top undo unit becomes the top redo unit.
		return markedUndoUnit != null && markedUndoUnit == undoManager.getLastRedoUnit();
	} 
	
	/**
	 * @see com.torvevia.crystalreports.designer.core.StackMarker#isPreviousOperationRedo()
	 */
	public boolean isPreviousOperationRedo() {
		// After a redo, the marked top redo unit becomes the top undo unit.
		return markedRedoUnit != null && markedRedoUnit == undoManager.getLastUndoUnit();
	}
	
	
	

}
