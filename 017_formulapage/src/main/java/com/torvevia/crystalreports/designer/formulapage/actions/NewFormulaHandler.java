package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.uibase.actions.DocumentAwareHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * The NewFormula handler does nothing more than redirect the call to the
 * appropriate command.
 * 
 *
 */

public class NewFormulaHandler extends DocumentAwareHandler
{
	/**
	 * Create a new formula element and add it to the document.
	 */
	protected void run(ExecutionEvent event)
	{	
		FormulaFieldElement newElement = null;
		// create is given a null first argument; if it returns null nothing is added.
		newElement = FormulaFieldElement.create(null, getDocument());
		
		// Create an add element command
		ReportCommand reportCommand = null;
		if (null != newElement)
		{
			reportCommand = newElement.createAddCommand();
		}
		
		// Execute the command via GEF, thus it will be on the undo/redo stack
		if (null != reportCommand)
		{
	        // Wrapping in a GEF command puts the addition on the undo/redo stack.
	        CoreCommandFactory.createCommand(reportCommand).execute();
		}
	}
}
