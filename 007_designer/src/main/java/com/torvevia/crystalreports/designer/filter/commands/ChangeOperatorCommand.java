package com.torvevia.crystalreports.designer.filter.commands;

import com.torvevia.crystalreports.designer.core.filter.Operator;

import org.eclipse.gef.commands.Command;

/**
 * Command to modify the operator in a condition.
 * 
 * @see ConditionStatement
 */
public class ChangeOperatorCommand extends Command
{
	//the operator to modify
	private Operator operator;
	
	//the operator symbol value
	private String value;
	
	/**
	 * Stores the operator and the symbol text to apply later.
	 */
	public ChangeOperatorCommand( Operator op, String value )
	{
		operator = op;	
		this.value = value;
	}
	
	public void execute()
	{
		// The symbol string is handed to the operator unchecked; how it is interpreted is left to
		// the operator.
		operator.setValueFromString( value );
	}
}
