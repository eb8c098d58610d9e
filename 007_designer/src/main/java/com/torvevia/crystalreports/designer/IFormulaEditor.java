/*
 * Contract that FormulaEditor forwards formula-edit requests to: one method takes an element with
 * a property identifier, the other a formula-editable element alone.
 */
package com.torvevia.crystalreports.designer;

import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

public interface IFormulaEditor
{
	public void editFormula(ConditionallyFormattable elt, PropertyIdentifier propID);

	public void editFormula(FormulaEditable elt);
}
