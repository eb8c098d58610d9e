/*
 * Resolves a word from the formula text to a report function or formula element, and jumps to it
 * by focusing that element on the editor's formula page.
 */
package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.IGotoDefinitionExtension;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.FunctionElement;
import com.torvevia.crystalreports.designer.formulapage.FormulaPage;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Goto definition extension for the formula object editor
 */
public class FormulaGotoDefinitionExtension implements IGotoDefinitionExtension
{
	/**
	 * Find the field or function with the specified definition, and returns the Element.
	 * 
	 * @see com.torvevia.crystalreports.designer.IGotoDefinitionExtension#getGotoDefinitionTarget(com.torvevia.crystalreports.designer.core.ReportDocument, java.lang.String)
	 */
	public IElement getGotoDefinitionTarget (ReportDocument doc, String word)
	{
		List<IElement> elements = new ArrayList<IElement>();
		// Functions are added before formulas, so when both share a name the function wins,
		// because the search returns the first match.
		elements.addAll(doc.getFunctionContainer().getChildren());
		elements.addAll(doc.getFormulaContainer().getChildren());
		return getElementFromList(elements, word);
	}

	/**
	 * @see com.torvevia.crystalreports.designer.IGotoDefinitionExtension#gotoTarget(com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor, com.torvevia.crystalreports.designer.core.elements.IElement)
	 */
	public void gotoTarget (ICrystalReportsEditor mpe, IElement element)
	{
		// The editor is expected to adapt to its formula page; the null second argument is passed
		// on unchanged.
		FormulaPage formulaPage = mpe.getAdapter(FormulaPage.class);
		assert formulaPage != null;
		formulaPage.setFocusToFormula(element, null);
	}

	private IElement getElementFromList (List<? extends IElement> elements, String currentWord)
	{
		for (IElement elt : elements)
		{
			// Field elements match on their formula form and function elements on their name, both
			// ignoring case. Other element types never match, and a null word matches nothing
			// because equalsIgnoreCase returns false.
			if ((elt instanceof FieldElement) && (((FieldElement) elt).getFormulaForm().equalsIgnoreCase(currentWord)))

				return elt;

			if ((elt instanceof FunctionElement) && (((FunctionElement) elt).getName().equalsIgnoreCase(currentWord)))

				return elt;
		}

		return null;
	}
}
