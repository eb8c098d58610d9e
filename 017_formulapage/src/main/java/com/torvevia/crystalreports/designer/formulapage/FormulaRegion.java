package com.torvevia.crystalreports.designer.formulapage;

import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;

import org.eclipse.jface.text.ITypedRegion;

/**
 * A partition of the formula document: the name line of a formula ({@link FormulaDocumentPartitioner#FORMULA_NAME})
 * or its text (typed by the formula's syntax).
 */
public class FormulaRegion implements ITypedRegion
{
	/**
	 * Offset and length follow the text through update. The type and formula are fixed, and
	 * lookups find the region again by them.
	 */
	private int offset;
	private int length;
	private final String type;
	private final FormulaEditable formula;
	/**
	 * A region starts unfolded.
	 */
	private boolean folded = false;

	public FormulaRegion(int offset, int length, String type, FormulaEditable formula)
	{
		this.offset = offset;
		this.length = length;
		this.type = type;
		this.formula = formula;
	}

	public int getOffset()
	{
		return offset;
	}

	public int getLength()
	{
		return length;
	}

	public String getType()
	{
		return type;
	}

	/**
	 * @return the formula shown in this region
	 */
	public FormulaEditable getFormula()
	{
		return formula;
	}

	/**
	 * Moves or resizes the region after the text changed.
	 */
	public void update(int newOffset, int newLength)
	{
		// The new values are not checked against the document; callers keep them in range.
		this.offset = newOffset;
		this.length = newLength;
	}

	public boolean isFolded()
	{
		return folded;
	}

	public void setFolded(boolean folded)
	{
		this.folded = folded;
	}
}
