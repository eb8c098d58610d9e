package com.torvevia.crystalreports.designer.filter.commands;

import com.torvevia.crystalreports.designer.core.filter.ComplexStatement;
import com.torvevia.crystalreports.designer.core.filter.ConditionStatement;
import com.torvevia.crystalreports.designer.core.filter.Join;
import com.torvevia.crystalreports.designer.core.filter.RootStatement;
import com.torvevia.crystalreports.designer.core.filter.Statement;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;

/**
 * Command for wrapping two condition statements in
 * a ComplexStatement connected with an AND
 * logical operator.
 */
public class JoinConditionCommand extends Command
{
	//the destination of the condition to wrap
	private ConditionStatement destination;
	
	//the initial condition to be wrapped
	private ConditionStatement source;
	
	//the statement that will contain the condition
	private Statement parent;
	
	//the edit part viewer for particular editors
	private EditPartViewer viewer;
	
	public JoinConditionCommand( ConditionStatement condition, ConditionStatement condition2, Statement parent, EditPartViewer viewer )
	{
		source = condition;
		destination = condition2;
		this.parent = parent;
		this.viewer = viewer;
	}
	
	public void execute()
	{
		// Only a parent group is handled; a root parent currently leaves the model unchanged.
		if ( parent instanceof ComplexStatement )
		{
			//determine the index of the destination
			ComplexStatement statement = (ComplexStatement)parent;
			int  index = statement.indexOf( destination );
			// The destination must be a direct child of the parent; if it is not, the command does
			// nothing (or throws with assertions on).
			assert index != -1 ;
			if ( index == -1 ) return;
			
			//wrap the destination condition in a ComplexStatement with the 
			//default logical operator
			ComplexStatement newStatement = new ComplexStatement();
			newStatement.setJoin( Join.AndOp);
            // The destination keeps its original position and comes first, with the source after
            // it, joined by AND.
            newStatement.addStatement( destination );
            newStatement.addStatement( source );
            statement.setStatement( index, newStatement );
            
            //select the new edit part for quick editing
			EditPart part = ( EditPart )viewer.getEditPartRegistry().get( source);
			if ( part != null )
			{
				viewer.select( part );
			}
		}
		else if ( parent instanceof RootStatement )
		{
			//TODO: add the condition as a node of the root
		}
		
	}
}
