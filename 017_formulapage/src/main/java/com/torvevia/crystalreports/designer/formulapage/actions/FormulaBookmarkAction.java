package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.formulapage.FormulaDocument;
import com.torvevia.crystalreports.designer.formulapage.FormulaHelper;
import com.torvevia.crystalreports.designer.formulapage.FormulaRegion;
import com.torvevia.crystalreports.designer.formulapage.resources.ResourceActionResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.Map;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.editors.text.ITextEditorHelpContextIds;
import org.eclipse.ui.texteditor.AddMarkerAction;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * The important override of the AddMarkerAction (which is tied to a TextEditor)
 * is to add the formula attributes to the bookmark.
 * 
 */

public class FormulaBookmarkAction extends AddMarkerAction
{
	/**
	 * Construct the action
	 * 
	 * @param editor
	 *           Formula Editor text editor
	 */
	public FormulaBookmarkAction (ITextEditor editor)
	{
		// The marker type is the platform bookmark type, and the final true asks for a label
		// prompt.
		super(ResourceActionResources.getBundle(), "editor.bookmark.", editor, "org.eclipse.core.resources.bookmark", true); //$NON-NLS-1$ //$NON-NLS-2$

		setHelpContextId(ITextEditorHelpContextIds.BOOKMARK_ACTION);

		setActionDefinitionId("org.eclipse.ui.edit.addBookmark"); //$NON-NLS-1$
	}

	/**
	 * @see org.eclipse.ui.texteditor.AddMarkerAction#getInitialAttributes()
	 */
	protected Map getInitialAttributes ()
	{
		Map map = super.getInitialAttributes();

		// Assumes the editor has a document provider; a null provider causes a
		// NullPointerException here.
		IDocument document = getTextEditor().getDocumentProvider().getDocument(getTextEditor().getEditorInput());

		// The document is not necessarily a FormulaDocument;
		// in that case no formula attributes are added
		if (document instanceof FormulaDocument)
			addFormulaAttributes(map, (FormulaDocument) document);

		return map;
	}

	/**
	 * Adds the formula-relative position attributes to the marker attributes.
	 */
	void addFormulaAttributes (Map<String, Object> map, FormulaDocument document)
	{
		// Without a line number no formula-relative attributes can be computed, so the marker
		// keeps only the base attributes.
		Object obj = map.get("lineNumber"); //$NON-NLS-1$
		if (obj != null)
		{
			int lineNumber = ((Integer) obj).intValue();
			try
			{
				IRegion lineRegion = document.getLineInformation(lineNumber - 1);
				// Assumes every partition of a FormulaDocument is a FormulaRegion; any other
				// partition type throws ClassCastException.
				FormulaRegion region = document.getPartition(lineRegion.getOffset());
				map.put("formulaPartitionType", region.getType()); //$NON-NLS-1$
				assert(region.getFormula() != null);
				map.put("formulaName", region.getFormula().getName()); //$NON-NLS-1$
				// update the line number to be relative to the formula
				map.put("formulaLineNumber", FormulaHelper.toFormulaLineNumber(document, lineNumber)); //$NON-NLS-1$
				// update the start and end range positions to be relative
				int charStart = ((Integer) map.get("charStart")).intValue(); //$NON-NLS-1$
				int charEnd = ((Integer) map.get("charEnd")).intValue(); //$NON-NLS-1$
				int formulaCharStart = getFormulaCharPosition(region, charStart);
				int formulaCharEnd = getFormulaCharPosition(region, charEnd);
				map.put("formulaCharStart", formulaCharStart); //$NON-NLS-1$
				map.put("formulaCharEnd", formulaCharEnd); //$NON-NLS-1$
			}
			catch (BadLocationException e)
			{
				// A bad line number leaves any attributes already added in place and reports the
				// error discreetly.
				ErrorService.handleErrorDiscreet(e);
			}
		}
	}

	/**
	 * Helper method to return the 0-based character offset for a position on a
	 * Formula Region
	 */
	private int getFormulaCharPosition (FormulaRegion region, int offset)
	{
		// For example, absolute offset 120 in a region starting at 100 gives 20.
		return offset - region.getOffset();
	}

}
