/*
 * Builds an in-place text editor: an SWT composite embedding an AWT frame whose scroll pane holds
 * a Swing text pane over a styled document filled from the host part's text element. The
 * constructor loads the text first and only then attaches the undo manager, this dirty-tracking
 * listener, the action manager and the selection provider; dispose detaches them and disposes the
 * pane and the composite. Any insert, remove or attribute change after loading sets the dirty
 * flag, which nothing here clears, and getTextValue hands out the edited document itself.
 */
package com.torvevia.crystalreports.designer.reporteditlib.text;

import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.text.TextEditorPane;
import com.torvevia.crystalreports.designer.core.text.TextElementHelper;
import com.torvevia.crystalreports.designer.core.text.TextElementStyledDocument;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The in-place editor of a text object: a Swing text pane holding the object's styled text,
 * embedded in an SWT composite. It keeps the undo history, the edit actions and the selection
 * provider of the edit, and tells whether the text was changed.
 */
class TextElementEditor implements DocumentListener
{
	/**
	 * The SWT side of the bridge; setBounds places it and dispose releases it unless it is already
	 * disposed.
	 */
	private final Composite embedded;
	private final TextEditorPane textPane;
	private final TextElementStyledDocument document;
	private final TextElementUndoManager undoManager = new TextElementUndoManager();
	private final TextElementEditorActionManager actionManager;
	private final TextElementEditorSelectionProvider selectionProvider;
	/**
	 * Set by the first document change after the listeners are attached and never reset.
	 */
	private boolean dirty = false;

	public TextElementEditor(Composite parent, TextEditPolicy textEditPolicy)
	{
		// SWT.EMBEDDED is what SWT_AWT.new_Frame needs; NO_BACKGROUND keeps SWT from painting
		// under the AWT content.
		embedded = new Composite(parent, SWT.EMBEDDED | SWT.NO_BACKGROUND);
		Frame frame = SWT_AWT.new_Frame(embedded);
		frame.setLayout(new BorderLayout());

		document = new TextElementStyledDocument();
		try
		{
			// The host's model must be an ITextElement or the cast fails; a load failure goes to
			// the error service and the editor opens on whatever the document holds.
			TextElementHelper.textElementToStyleDocument((ITextElement)textEditPolicy.getHost().getModel(), document);
		}
		catch (BadLocationException | ReportSDKException ex)
		{
			ErrorService.handleError(ex);
		}

		textPane = new TextEditorPane(textEditPolicy.getEditorContextMenuProvider());
		textPane.setDocument(document);
		// The caret starts after the last character.
		textPane.setCaretPosition(document.getLength());
		// With the horizontal scrollbar never shown, the text cannot scroll sideways.
		JScrollPane scroller = new JScrollPane(textPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setBorder(null);
		frame.add(scroller, BorderLayout.CENTER);

		// listeners go on after the text is loaded, so loading neither dirties nor records an edit
		document.addUndoableEditListener(undoManager);
		document.addDocumentListener(this);
		// The action manager shares the undo manager that records the document's edits.
		actionManager = new TextElementEditorActionManager(textPane, undoManager);
		selectionProvider = new TextElementEditorSelectionProvider(textPane);
		// The selection provider follows both caret moves and document changes.
		textPane.addCaretListener(selectionProvider);
		document.addDocumentListener(selectionProvider);
	}

	public void setBounds(int x, int y, int width, int height)
	{
		embedded.setBounds(x, y, width, height);
	}

	public boolean isDirty()
	{
		return dirty;
	}

	public TextElementStyledDocument getTextValue()
	{
		return document;
	}

	public TextElementEditorActionManager getActionManager()
	{
		return actionManager;
	}

	public TextElementEditorSelectionProvider getSelectionProvider()
	{
		return selectionProvider;
	}

	public void dispose()
	{
		// Listeners come off before the pane is disposed; the composite may already be gone with
		// its parent, hence the check.
		textPane.removeCaretListener(selectionProvider);
		document.removeDocumentListener(selectionProvider);
		document.removeDocumentListener(this);
		document.removeUndoableEditListener(undoManager);
		actionManager.dispose();
		textPane.dispose();
		if (!embedded.isDisposed())
			embedded.dispose();
	}

	/**
	 * Each of the three document callbacks only marks the editor dirty; the event itself is not
	 * read.
	 */
	public void insertUpdate(DocumentEvent e)
	{
		dirty = true;
	}

	public void removeUpdate(DocumentEvent e)
	{
		dirty = true;
	}

	public void changedUpdate(DocumentEvent e)
	{
		dirty = true;
	}
}
