/*
 * Static entry point for formula editing that forwards both editFormula calls to one
 * IFormulaEditor. The editor is looked up once through the extension helper and cached in a static
 * field. When no extension supplies one, a do-nothing handler takes its place, so callers never
 * need a null check.
 */
package com.torvevia.crystalreports.designer;

import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.rcputilities.ExtensionHelper;

public class FormulaEditor
{

	public static final void editFormula(ConditionallyFormattable elt, PropertyIdentifier propID)
	{
		getFormulaEditor().editFormula(elt, propID);
	}

	public static final void editFormula(FormulaEditable elt)
	{
		getFormulaEditor().editFormula(elt);
	}

	private static IFormulaEditor handler = null;

	private static IFormulaEditor getFormulaEditor()
	{
		if (handler == null)
		{
			handler = ExtensionHelper.getFirstClassExtensionInstance(
				"com.torvevia.crystalreports.designer.editor.FormulaEditor", //$NON-NLS-1$
				IFormulaEditor.class);
		}
		// Falling back here also caches the do-nothing handler. A missing extension is therefore
		// looked up only once, not on every call.
		if (handler == null)
			handler = new DefaultHandler();

		return handler;
	}

	private static class DefaultHandler implements IFormulaEditor
	{
		public void editFormula(ConditionallyFormattable elt, PropertyIdentifier propID)
		{
			// nothing
		}

		@Override
		public void editFormula(FormulaEditable elt)
		{
			// nothing
		}
	}

	private FormulaEditor()
	{}
}
