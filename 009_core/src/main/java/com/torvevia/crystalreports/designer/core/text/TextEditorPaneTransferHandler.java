/*
 * Moves plain text into and out of a Swing text component. Export wraps the selected text in a
 * BasicFieldTransferable, and a finished move deletes the range still selected in the source.
 * Import checks for an editable component and the string flavor, then replaces the selection.
 */
package com.torvevia.crystalreports.designer.core.text;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Copy, cut, paste and drag of plain text in a text object's editor. Pasted text goes through the
 * editor's replaceSelection, so it takes the attributes of the text around it.
 */
class TextEditorPaneTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public int getSourceActions(JComponent c) {
		return COPY_OR_MOVE;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		if (!(c instanceof JTextComponent)) {
			return null;
		}
		String selected = ((JTextComponent) c).getSelectedText();
		// A null or empty selection gives nothing to transfer.
		if (selected == null || selected.length() == 0) {
			return null;
		}
		return new BasicFieldTransferable(selected);
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		// Only a move removes text; a copy leaves the source as it is.
		if (action != MOVE || !(source instanceof JTextComponent) || data == null) {
			return;
		}
		JTextComponent text = (JTextComponent) source;
		// The current selection is removed, on the assumption that it still covers the exported
		// text.
		int start = text.getSelectionStart();
		int end = text.getSelectionEnd();
		if (end > start) {
			try {
				text.getDocument().remove(start, end - start);
			} catch (BadLocationException e) {
				// the selection changed meanwhile: nothing to remove
			}
		}
	}

	@Override
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		if (!(c instanceof JTextComponent) || !((JTextComponent) c).isEditable()) {
			return false;
		}
		for (DataFlavor flavor : flavors) {
			if (DataFlavor.stringFlavor.equals(flavor)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean importData(JComponent c, Transferable t) {
		// This is checked again because importData can be called without canImport.
		if (!canImport(c, t.getTransferDataFlavors())) {
			return false;
		}
		try {
			String text = (String) t.getTransferData(DataFlavor.stringFlavor);
			((JTextComponent) c).replaceSelection(text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
