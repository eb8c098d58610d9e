package com.torvevia.crystalreports.designer.formulapage;

import com.torvevia.crystalreports.designer.IFormulaEditor;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;

/**
 * The designer's formula editor (the FormulaEditor extension): brings the active report editor's
 * formula page to the front and puts the caret on the formula.
 */
public class FormulaPageFormulaEditor implements IFormulaEditor
{
	/** The formula page's id in the ReportEditorPage extension. */
	private static final String FORMULA_PAGE_ID = "com.torvevia.crystalreports.designer.formulapage.FormulaPage"; //$NON-NLS-1$

	public void editFormula(ConditionallyFormattable elt, PropertyIdentifier propID)
	{
		edit(elt, propID);
	}

	public void editFormula(FormulaEditable elt)
	{
		// A formula-editable element is edited without a property, so null is passed on.
		edit(elt, null);
	}

	private static void edit(IElement elt, PropertyIdentifier propID)
	{
		// Without an active report editor the call does nothing.
		ICrystalReportsEditor editor = CrystalReportsEditor.getActiveCREditor();
		if (editor == null)
			return;
		// The formula page is brought to the front first; if the editor then gives no formula
		// page, the caret is not moved.
		editor.setActiveEditor(FORMULA_PAGE_ID);
		FormulaPage page = editor.getAdapter(FormulaPage.class);
		if (page != null)
			page.setFocusToFormula(elt, propID);
	}
}
