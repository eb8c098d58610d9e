/*
 * Supplies the bookmark action for the editor's vertical ruler. The bookmark goes on the line last
 * clicked in the ruler rather than at the text selection, and it still carries the formula
 * attributes when the document is a FormulaDocument.
 */
package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.formulapage.FormulaDocument;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class FormulaBookmarkRulerAction extends AbstractRulerActionDelegate
{
	public IAction createAction (ITextEditor editor, IVerticalRulerInfo rulerInfo)
	{
		return new InternalFormulaBookmarkRulerAction(editor, rulerInfo);
	}

	private class InternalFormulaBookmarkRulerAction extends FormulaBookmarkAction
	{
		private IVerticalRulerInfo ruler;

		public InternalFormulaBookmarkRulerAction (ITextEditor editor, IVerticalRulerInfo ruler)
		{
			super(editor);
			this.ruler = ruler;
		}

		protected Map getInitialAttributes ()
		{
			Map map = new HashMap(13);

			IDocumentProvider provider = getTextEditor().getDocumentProvider();
			IDocument document = provider.getDocument(getTextEditor().getEditorInput());
			int line = ruler.getLineOfLastMouseButtonActivity();
			int offset = -1;
			int length = 0;
			// If the line is outside the document, offset stays -1 and length stays 0 for the
			// label proposal.
			try
			{
				IRegion region = document.getLineInformation(line);
				offset = region.getOffset();
				length = region.getLength();
			}
			catch (BadLocationException x)
			{
			}
			MarkerUtilities.setMessage(map, getLabelProposal(document, offset, length));
			MarkerUtilities.setLineNumber(map, line + 1);
			MarkerUtilities.setCharStart(map, -1);
			MarkerUtilities.setCharEnd(map, -1);
			if (document instanceof FormulaDocument)
				addFormulaAttributes(map, (FormulaDocument) document);
			return map;
		}

	}
}
