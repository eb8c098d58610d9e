/*
 * Removes a condition from the filter tree. If the given parent is a ComplexStatement, the
 * condition is taken out of its children; if the parent is a RootStatement, the root's whole
 * statement is cleared. The separately held root is then asked to simplify its nesting.
 */
package com.torvevia.crystalreports.designer.filter.commands;

import com.torvevia.crystalreports.designer.core.filter.ComplexStatement;
import com.torvevia.crystalreports.designer.core.filter.ConditionStatement;
import com.torvevia.crystalreports.designer.core.filter.RootStatement;
import com.torvevia.crystalreports.designer.core.filter.Statement;

import org.eclipse.gef.commands.Command;

/**
 * Command for removing a condition from the specified rules.
 */
public class RemoveConditionCommand extends Command 
{
	/**
	 * The statement holding source, which decides how the removal is done.
	 */
	private Statement destination;
	private ConditionStatement source;
	private RootStatement root;

	public RemoveConditionCommand( ConditionStatement condition, Statement statement, RootStatement root )
	{
		source = condition;
		destination = statement;
		this.root = root;
	}

	public void execute()
	{		
		if ( destination instanceof ComplexStatement )	
		{
			((ComplexStatement)destination).removeStatement( source );
		}
		else if ( destination instanceof RootStatement )	
		{
			((RootStatement)destination).setStatement( null );
		}
		// This runs after either branch, and even when destination is neither type, so the root is
		// simplified on every execute.
		root.simplifyNesting();
	}
}
