package com.torvevia.crystalreports.designer.filter.commands;

import com.torvevia.crystalreports.designer.core.filter.ComplexStatement;
import com.torvevia.crystalreports.designer.core.filter.ConditionStatement;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;
import com.torvevia.crystalreports.designer.core.filter.Join;
import com.torvevia.crystalreports.designer.core.filter.RootStatement;
import com.torvevia.crystalreports.designer.core.filter.Statement;

import org.eclipse.gef.commands.Command;

/**
 * Command to add a new condition to the specified rules.
 * A condition is a boolean statement that can be added to a RootStatement/ComplexStatement.
 */
public class AddConditionCommand extends Command 
{
	private Statement destination;
	private ConditionStatement source;

	public AddConditionCommand( ConditionStatement condition, Statement statement  )
	{
		source = condition;
		destination = statement;
	}

	/**
	 * Does nothing if the root already holds a statement that is neither a condition nor a group.
	 */
	public void execute()
	{		
		// Conditions are appended to a group directly; any other destination type that is not a
		// root is ignored.
		if ( destination instanceof ComplexStatement )	
		{
			((ComplexStatement)destination).addStatement( source );
		}
		else if ( destination instanceof RootStatement )	
		{
			RootStatement rootStatement = (RootStatement)destination;
			// An existing single condition cannot hold a sibling, so it is wrapped with the new
			// one in an AND group that replaces the root's statement; the existing condition stays
			// first.
			if ( rootStatement.getStatement() instanceof ConditionStatement )
			{
				//create a complex statement with an AND logical operator, containing the existing condition and the new one
				ComplexStatement newState = new ComplexStatement();
				newState.setJoin( Join.AndOp);
				newState.addStatement( rootStatement.getStatement() );
				newState.addStatement( source );
				rootStatement.setStatement( newState );
			}
			else if ( rootStatement.getStatement() instanceof ComplexStatement )
			{
				((ComplexStatement)rootStatement.getStatement()).addStatement( source );
			}
			else if ( rootStatement.getStatement() == null )
			{
				// A formatting statement that had no condition is registered with its formatting
				// rules before it receives its first condition.
				if ( rootStatement instanceof FormattingStatement )
				{
					FormattingStatement formattingStatement = (FormattingStatement)rootStatement;
					formattingStatement.getFormattingRules().addStatement( formattingStatement );
				}
				rootStatement.setStatement( source );
			}
		}
	}
}
