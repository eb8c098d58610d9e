package com.torvevia.crystalreports.designer.filter.commands;

import com.torvevia.crystalreports.designer.core.filter.Values;

import org.eclipse.gef.commands.Command;

/**
 * Value replacement command for changing a field's comparison value.
 */
public class ChangeValueCommand extends Command
{
	//The field with the old value to replace
	private final Values model;
	
	//The new value to use
	private final Object newValue; 
	
	/**
	 * Creates a ChangeValueCommand.
	 * 
	 * @param valueModel The model with the old value to replace
	 * @param value The new value to use
	 */
	public static ChangeValueCommand create( Values valueModel, Object value )
	{
		// Callers get null instead of a command when there is no value or the text does not parse,
		// so a null result must be checked before use.
		if ( value == null )
		{
			return null;
		}
		
		// Non-string values are stored as given, without parsing or type checking.
		if ( value instanceof String )
		{
			//parse the value from a string value
			String text = (String)value;
			Object newValue = Values.parseText( valueModel.getFieldType(), text );
			if ( newValue == null )
			{
				return null;
			}
			return new ChangeValueCommand( valueModel, newValue );
		}
		else
		{
			return new ChangeValueCommand( valueModel, value);
		}
	}
	
	private ChangeValueCommand( Values valueModel, Object value )
	{
		model = valueModel;
		newValue = value;
	}

	public void execute()
	{
		// Replaces all existing entries with exactly one value.
		model.clear();
		model.add( newValue );
	}
}
