package com.torvevia.crystalreports.designer.filter.commands;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.filter.Field;

import org.eclipse.gef.commands.Command;

/**
 * Command for changing the element for a specified field.
 */
public class ChangeFieldCommand extends Command
{
	//the model field
	Field field;
	
	//the replacement element
	FieldElement element;
	
	/**
	 * Holds the field and its replacement element until execute runs.
	 */
	public ChangeFieldCommand( Field field, FieldElement value )
	{
		this.field = field;
		element = value;
	}
	
	public void execute()
	{
		// The element may be null; it is passed to the field unchecked.
		field.setElement( element );
	}
}
