package com.torvevia.crystalreports.designer.formulapage;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionFormulaElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

import java.util.ArrayList;
import java.util.Objects;

import org.eclipse.jface.text.BadLocationException;

/**
 * The regions of a formula document in text order: for each formula its name region followed by its text region.
 */
public class Partitions extends ArrayList<FormulaRegion>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Builds the regions from the formulas the document shows.
	 * 
	 * @return the text of the document
	 */
	String initialize(FormulaDocument document)
	{
		// Regions are rebuilt from scratch, so no region of a removed formula survives.
		clear();
		StringBuilder text = new StringBuilder();
		for (FormulaEditable formula : document.getFormulas())
		{
			String name = FormulaHelper.decorateFormulaName(formula.getName());
			// The name region and the text region lie back to back, each starting where the text
			// so far ends. For example, a name of length 10 and a body of length 25 give regions
			// [0,10) and [10,35), and the next name starts at 35.
			add(new FormulaRegion(text.length(), name.length(), FormulaDocumentPartitioner.FORMULA_NAME, formula));
			text.append(name);

			String formulaText = formula.getFormula().getText();
			// A formula with no text still gets a text region, holding the decorated empty string.
			String body = FormulaHelper.decorateFormulaText(formulaText == null ? "" : formulaText); //$NON-NLS-1$
			add(new FormulaRegion(text.length(), body.length(), FormulaHelper.getFormulaSyntax(formula), formula));
			text.append(body);
		}
		return text.toString();
	}

	/**
	 * @return the region holding the offset; the last region for the end of the text, an empty region without
	 *         formula when the document shows none (callers always need a region)
	 */
	public FormulaRegion getPartition(int offset)
	{
		for (FormulaRegion region : this)
		{
			// Ranges are half-open: an offset equal to a region's end belongs to the next region,
			// and an empty region never matches.
			if (offset >= region.getOffset() && offset < region.getOffset() + region.getLength())
				return region;
		}
		// The fallback region is made fresh on each call and has no formula, so lookups by formula
		// never find it.
		return isEmpty() ? new FormulaRegion(0, 0, FormulaDocumentPartitioner.FORMULA_NAME, null) : get(size() - 1);
	}

	/**
	 * @param type the region type; null for the text region of the formula
	 * @return the region of the formula, or null
	 */
	public FormulaRegion findFormulaRegion(FormulaEditable formula, String type)
	{
		if (formula == null)
			return null;
		for (FormulaRegion region : this)
		{
			// The first match wins. A given type finds that region; null finds the text region.
			if (formula.equals(region.getFormula()) && isOfType(region, type))
				return region;
		}
		return null;
	}

	/**
	 * @param type the region type; null for the text region of the formula
	 * @return the region of the condition formula of the element's property, or null
	 */
	public FormulaRegion findFormulaRegion(IElement element, PropertyIdentifier property, String type)
	{
		for (FormulaRegion region : this)
		{
			if (region.getFormula() instanceof ConditionFormulaElement && isOfType(region, type))
			{
				ConditionFormulaElement formula = (ConditionFormulaElement) region.getFormula();
				// The parent is compared by identity, so the region must belong to this very
				// element.
				if (formula.getParent() == element && Objects.equals(formula.getDescriptor(), property))
					return region;
			}
		}
		return null;
	}

	/**
	 * @return the offset in the document where the text of the formula starts, or -1 when it is not shown
	 */
	public int getFormulaStartIndex(FormulaEditable formula)
	{
		FormulaRegion region = findFormulaRegion(formula, null);
		return region == null ? -1 : region.getOffset();
	}

	/**
	 * Turns a line of a formula (1 for its first line) into the 1-based line of the document.
	 * 
	 * @return the document line, or -1 when the formula is not shown
	 */
	public int toLineNumber(FormulaDocument document, String formulaName, String type, int formulaLineNumber) throws BadLocationException
	{
		for (FormulaRegion region : this)
		{
			if (region.getFormula() != null && formulaName.equals(region.getFormula().getName()) && isOfType(region, type))
				return document.getLineOfOffset(region.getOffset()) + formulaLineNumber;
		}
		return -1;
	}

	private static boolean isOfType(FormulaRegion region, String type)
	{
		// A null type matches any region but a name region, that is, the formula's text whatever
		// its syntax.
		if (type == null)
			return !FormulaHelper.isFormulaNameRegion(region);
		return type.equals(region.getType());
	}
}
