/*
 * Swing undoable-edit listener that is also told when undo or redo moves the current edit
 * position.
 */
package com.torvevia.crystalreports.designer.reporteditlib.text;

import javax.swing.event.UndoableEditListener;

public interface TextElementEditorUndoableEditListener extends UndoableEditListener {

	public void undoableEditIndexChanged();
}
