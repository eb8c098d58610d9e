package com.torvevia.crystalreports.designer.filter.commands;

import com.torvevia.crystalreports.designer.core.filter.ComplexStatement;

import org.eclipse.gef.commands.Command;

/**
 * A command to reverse the logical operator in a 
 * ComplexStatement, e.g have 'OR' instead of 'AND'
 * and vice versa.
 * 
 * @see ComplexStatement
 */
public class ToggleJoinCommand extends Command 
{
	//The statement to toggle
	private ComplexStatement statement;
	
	public ToggleJoinCommand( ComplexStatement statement )
	{
		this.statement = statement;
	}
	
	public void execute()
	{
		// Flips the group's operator between AND and OR in place.
		statement.toggleJoin();
	}
}
