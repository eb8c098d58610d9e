package com.torvevia.crystalreports.designer.formulapage.actions;

import org.eclipse.ui.actions.ActionFactory;

/**
 * Selects all text in the formula text widget
 * 
 *
 */
public class SelectAllHandler extends FormulaPageActionHandler
{
	@Override
	String getActionId()
	{
		// Delegates to the workbench's standard Select All action id.
		return ActionFactory.SELECT_ALL.getId();
	}
}
