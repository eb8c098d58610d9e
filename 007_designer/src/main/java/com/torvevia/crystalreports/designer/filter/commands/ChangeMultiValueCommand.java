package com.torvevia.crystalreports.designer.filter.commands;

import com.torvevia.crystalreports.designer.core.filter.Values;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * A command to replace the value entries of a Values model
 * with a new set of values.
 */
public class ChangeMultiValueCommand extends Command 
{
	//the model to modify
	Values model;
	
	//the replacement values
	List newValues;
	
	/**
	 * Creates a ChangeMultiValueCommand instance
	 * 
	 * @param valueModel the model to modify
	 * @param values the replacement value entries
	 */
	public ChangeMultiValueCommand( Values valueModel, List values )
	{
		model = valueModel;
		// Checked only when assertions are enabled; a null list otherwise fails at execute.
		assert values != null;
 		newValues = values;
	}
	
	/**
	 * The model is cleared first, so a value that fails to parse leaves it holding only the
	 * entries added before it.
	 */
	public void execute()
	{
		//erase the original values
		model.clear();
		
		//add each of the new values to the model
		for ( Iterator i = newValues.iterator(); i.hasNext(); )
		{
			Object value = i.next();
			if ( value instanceof String )
			{
				//parse the string value into the correct model value type
				String text = (String)value;
				value = Values.parseText( model.getFieldType(), text );
			}
			// Parse failure ends the loop; with assertions on, it throws instead.
			if ( value == null )			
			{
				//parsing error
				assert false;
				return;
			}
			
			//add the parsed value to the model
			model.add( value );
		}
	}
}
