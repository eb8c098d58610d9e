package com.torvevia.crystalreports.designer.formulapage.actions;

import org.eclipse.ui.actions.ActionFactory;

/**
 * Find & Replace for the Formula Editor
 */
public class FindHandler extends FormulaPageActionHandler
{
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.formulapage.actions.FormulaPageActionHandler#getActionId()
	 */
	String getActionId ()
	{
		// Maps this handler to the formula page's Find/Replace action.
		return ActionFactory.FIND.getId();
	}

}
