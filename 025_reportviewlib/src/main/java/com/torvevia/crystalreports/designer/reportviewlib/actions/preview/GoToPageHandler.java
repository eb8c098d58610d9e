package com.torvevia.crystalreports.designer.reportviewlib.actions.preview;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * A handler for commands that goto a page
 * 
 */
public class GoToPageHandler extends ChangePageHandler 
{
	// Constants and enums
    // the id of the page number parameter of the goto page command
    static final String GOTO_PAGE_COMMAND_PARAMETER = "com.torvevia.crystalreports.commands.goto.page.by.number.parameter";

	// Constructors
	public GoToPageHandler() 
	{
		super(null);
	}

	// Protected methods and callbacks
	@Override
	protected int getDestinationPage(ExecutionEvent event) throws ExecutionException 
	{
	    // Anything below 1, including values from a negative Number, is rejected.
	    int pageN = internalGetDestinationPage(event);
	    // if the destination page is not positive
	    // throw exception to mark the destination page as invalid
	    if (pageN <= 0)
	    {
	        throw new ExecutionException(null);
	    }
	    return pageN;
	}

	// Private methods and callbacks
	private int internalGetDestinationPage(ExecutionEvent event) throws ExecutionException 
	{
		// A missing event or parameter ends in ExecutionException.
		Object val = event == null ? null : event.getParameter(GOTO_PAGE_COMMAND_PARAMETER);
		
		// we sanitize it
		if (val instanceof String)
		{
			try 
			{
				String str = ((String)val).trim();
				// Only the first word is parsed, so "12 of 40" gives 12 while "abc" throws.
				int index = str.indexOf(' ');
				if (index > -1)
				{
					str = str.substring(0, index);
				}
				return Integer.parseInt(str);
			} 
			catch (NumberFormatException ex) 
			{
				// swallow exception
			}
		}
		else if (val instanceof Number)
		{
			// Fractions are truncated, so 3.9 gives page 3.
			return ((Number)val).intValue();
		}
		 
		throw new ExecutionException(null);
	}

}
