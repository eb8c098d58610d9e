package com.torvevia.crystalreports.designer.formulapage;

import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;

import org.eclipse.jface.text.BadLocationException;

/**
 * A text selection of the formula page kept across a rebuild of the document: it is held relative to the
 * region it starts in, and found again in the rebuilt regions of the same formula.
 */
class FormulaPageSelection
{
	private final FormulaDocument document;
	private final FormulaEditable formula;
	private final String type;
	private final int relativeOffset;
	private final int length;

	FormulaPageSelection(FormulaDocument document, int offset, int length) throws BadLocationException
	{
		this.document = document;
		FormulaRegion region = document.getPartition(offset);
		if (region == null)
			throw new BadLocationException();
		this.formula = region.getFormula();
		this.type = region.getType();
		// The start is kept relative to its region, so edits that shift the region leave the
		// selection in place within it. For example, offset 120 in a region at 100 is stored as
		// 20; after the region moves to 140, the selection is at 160.
		this.relativeOffset = offset - region.getOffset();
		this.length = length;
	}

	private FormulaRegion getRegion()
	{
		Partitions partitions = document.getPartitions();
		return partitions == null ? null : partitions.findFormulaRegion(formula, type);
	}

	/**
	 * @return true when the formula is still shown and the selection still fits in its region
	 */
	boolean isSelectionValid()
	{
		FormulaRegion region = getRegion();
		// The whole selection must still end inside the rebuilt region, so text that got shorter
		// invalidates it.
		return region != null && relativeOffset + length <= region.getLength();
	}

	int getSelectionOffset()
	{
		// Call only after isSelectionValid returned true; getRegion is null once the formula is no
		// longer shown.
		return getRegion().getOffset() + relativeOffset;
	}

	int getSelectionLength()
	{
		return length;
	}
}
