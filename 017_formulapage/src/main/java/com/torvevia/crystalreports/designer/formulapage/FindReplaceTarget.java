/*
 * Wraps the editor's find/replace target, forwarding each call to the contained implementation
 * while adding checks for the formula page. A replacement goes through only when the last find
 * succeeded and the current selection lies in an editable formula region. Turning replace-all mode
 * on makes the formula document collect its edits into one compound command. Turning it off, or
 * ending the session, executes that single command.
 */
package com.torvevia.crystalreports.designer.formulapage;

import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.IFindReplaceTargetExtension;
import org.eclipse.jface.text.IFindReplaceTargetExtension3;
import org.eclipse.jface.text.IRegion;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.texteditor.IFindReplaceTargetExtension2;

/**
 * Default FindReplaceTarget for the implementation of the FindReplace features. 
 * Wrapper on the default implementation and provide some additional features to manage the search.
 * <li>Prohibit replacement in read-only regions.</li>
 * <li>Prohibit the replacement when an invalid position is selected.</li>
 * <li>Consolidate the changes into a single command when a replace all occurs.</li>
 */
class FindReplaceTarget implements IFindReplaceTarget, IFindReplaceTargetExtension, IFindReplaceTargetExtension2, IFindReplaceTargetExtension3
{
	IFindReplaceTarget containedImplementation = null;
	FormulaPage formulaPage = null;
	/**
	 * Starts true so a replace works before any find. A failed find sets it false and blocks
	 * replacement until a later find succeeds.
	 */
	boolean validState = true;

	public FindReplaceTarget(FormulaPage formulaPage, IFindReplaceTarget containedImplementation)
	{
		// These asserts back the unchecked casts in the extension methods below. With assertions
		// disabled, a target missing an interface fails with ClassCastException at its first
		// extension call instead.
		assert null != containedImplementation;
		assert containedImplementation instanceof IFindReplaceTargetExtension;
		assert containedImplementation instanceof IFindReplaceTargetExtension2;
		assert containedImplementation instanceof IFindReplaceTargetExtension3;
		this.containedImplementation = containedImplementation;
		this.formulaPage = formulaPage;
	}

	public boolean canPerformFind()
	{
		return containedImplementation.canPerformFind();
	}

	public int findAndSelect(int widgetOffset, String findString, boolean searchForward, boolean caseSensitive, boolean wholeWord)
	{
		int ret = containedImplementation.findAndSelect(widgetOffset, findString, searchForward, caseSensitive, wholeWord);
		// The contained target returns a negative offset when nothing matches, so a result of -1
		// leaves validState false.
		validState = ret >= 0;
		return ret;
	}

	public Point getSelection()
	{
		return containedImplementation.getSelection();
	}

	public String getSelectionText()
	{
		return containedImplementation.getSelectionText();
	}

	public boolean isEditable()
	{
		Point sel = getSelection();

		// The selection point holds offset in x and length in y. Both the wrapped target and the
		// formula region must allow editing, so a selection inside a formula name or an
		// unsupported object's formula is refused.
		return containedImplementation.isEditable() && FormulaHelper.isEditableRegion(formulaPage.getFormulaDocument(), sel.x, sel.y);
	}

	public void replaceSelection(String text)
	{
		if (validState && isEditable())
			containedImplementation.replaceSelection(text);
	}

	public void beginSession()
	{
		((IFindReplaceTargetExtension) containedImplementation).beginSession();
	}

	public void endSession()
	{
		((IFindReplaceTargetExtension) containedImplementation).endSession();
		final FormulaDocument formulaDocument = formulaPage.getFormulaDocument();
		// The page may not have a document yet. Passing false here flushes any command collected
		// during replace-all mode.
		if (null != formulaDocument)
			formulaDocument.setConsolidateChanges(false);
	}

	public IRegion getScope()
	{
		return ((IFindReplaceTargetExtension) containedImplementation).getScope();
	}

	public void setScope(IRegion scope)
	{
		((IFindReplaceTargetExtension) containedImplementation).setScope(scope);
	}

	public Point getLineSelection()
	{
		return ((IFindReplaceTargetExtension) containedImplementation).getLineSelection();
	}

	public void setSelection(int offset, int length)
	{
		((IFindReplaceTargetExtension) containedImplementation).setSelection(offset, length);
	}

	public void setScopeHighlightColor(Color color)
	{
		((IFindReplaceTargetExtension) containedImplementation).setScopeHighlightColor(color);
	}

	public void setReplaceAllMode(boolean replaceAll)
	{
		((IFindReplaceTargetExtension) containedImplementation).setReplaceAllMode(replaceAll);
		final FormulaDocument formulaDocument = formulaPage.getFormulaDocument();
		// While true, each stored change is appended to the compound command instead of executing
		// at once.
		if (null != formulaDocument)
			formulaDocument.setConsolidateChanges(replaceAll);
	}

	public boolean validateTargetState()
	{
		// The editable-region check runs first and short-circuits the wrapped validation when the
		// selection is read-only.
		return isEditable() && ((IFindReplaceTargetExtension2) containedImplementation).validateTargetState();
	}

	public int findAndSelect(int offset, String findString, boolean searchForward, boolean caseSensitive, boolean wholeWord,
			boolean regExSearch)
	{
		int ret = ((IFindReplaceTargetExtension3) containedImplementation).findAndSelect(
				offset,
				findString,
				searchForward,
				caseSensitive,
				wholeWord,
				regExSearch);
		// Same rule as the plain find: a negative result from a regex search also blocks the next
		// replacement.
		validState = ret >= 0;
		return ret;
	}

	public void replaceSelection(String text, boolean regExReplace)
	{
		if (validState && isEditable())
			((IFindReplaceTargetExtension3) containedImplementation).replaceSelection(text, regExReplace);
	}
}
