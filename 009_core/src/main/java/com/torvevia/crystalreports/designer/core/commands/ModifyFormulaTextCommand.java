package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;

/**
 * This command will modify the old property value with a new property value
 * it will work only for formula data
 */
public class ModifyFormulaTextCommand extends SetPropertyCommand {

	private String newText;
	private String oldText;

	public ModifyFormulaTextCommand(ReportDocument doc, 
									FormulaEditable element, 
									String description,
									IPropertyValue propertyValue, 
									String newText)
	{
		super(doc, element, description, propertyValue, newText);
		
		this.newText = newText;
		// The old text is captured at construction, before the command runs. The value must be a
		// String or null, or this cast throws.
		this.oldText = (String)propertyValue.getValue();
	}

	public String getNewText()
	{
		return newText;
	}

	public String getOldText()
	{
		return oldText;
	}

}
