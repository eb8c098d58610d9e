package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.formulapage.FormulaHelper;

import java.util.ResourceBundle;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * This class provides the basic functionality needed to get the formula code
 * string from a partitioned document. It is a parent class to hold the
 * protected member "currentWord", which is the target source for most action
 * classes.
 */
abstract class AbstractCurrentWordAction extends TextEditorAction
{
	/** The word where the cursor/selection currently is */
	protected String currentWord = null;

	/**
	 * Construct a formula action
	 * 
	 * @param bundle
	 *            resource bundle
	 * @param prefix
	 *            prefix for the properties in the bundle
	 * @param editor
	 *            text editor where this action applies
	 */
	protected AbstractCurrentWordAction (ResourceBundle bundle, String prefix, ITextEditor editor)
	{
		super(bundle, prefix, editor);
	}

	/**
	 * @see org.eclipse.jface.action.IAction#update()
	 */
	public void update ()
	{
		// Recomputed on every update so that run() in subclasses sees the word under the current
		// selection rather than a stale one.
		getCurrentWord();
	}

	private void getCurrentWord ()
	{
		// Get current selection
		ISelection newSelection = getTextEditor().getSelectionProvider().getSelection();
		// Cleared first so that any early return below leaves currentWord null instead of the
		// previous word.
		currentWord = null;
		if (newSelection == null)
			return;
		assert newSelection instanceof ITextSelection;
		ITextSelection textSelection = (ITextSelection) newSelection;
		// A negative offset means there is no usable selection; currentWord then stays null.
		if (textSelection != null && textSelection.getOffset() >= 0)
		{
			ITextEditor editor = getTextEditor();
			IDocumentProvider provider = editor.getDocumentProvider();
			if (provider == null)
			{
				return;
			}
			IDocument document = provider.getDocument(editor.getEditorInput());
			if (document == null)
			{
				return;
			}
			int start = textSelection.getOffset();
			int length = textSelection.getLength();
			// The selection length is passed along, so a non-empty selection can yield more than
			// the word at the caret.
			currentWord = FormulaHelper.getWord(document, start, length);
		}
	}
}
