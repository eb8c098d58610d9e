package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.formulas.FunctionElement;
import com.torvevia.crystalreports.designer.uibase.actions.DocumentAwareHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * The NewFunction handler does nothing more than redirect the call to the
 * appropriate command.
 * 
 *
 */

public class NewFunctionHandler extends DocumentAwareHandler
{
	/**
	 * Create a new function element and add it to the document.
	 */
	protected void run(ExecutionEvent event)
	{	
		FunctionElement newElement = null;
		// The constructor never yields null, so the check below always passes.
		newElement = new FunctionElement(getDocument());
		
		// Create an add element command
		ReportCommand reportCommand = null;
		if (null != newElement)
		{
			reportCommand = newElement.createAddCommand();
		}
		
		// Execute the command via GEF, thus it will be on the undo/redo stack
		if (null != reportCommand)
		{
	        // Going through GEF makes the new function undoable.
	        CoreCommandFactory.createCommand(reportCommand).execute();
		}
	}
}
