package com.torvevia.crystalreports.designer.formulapage.actions;

import org.eclipse.ui.ide.IDEActionFactory;

/**
 * Bookmark handler for the Formula Editor
 */
public class BookmarkHandler extends FormulaPageActionHandler
{
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.formulapage.actions.FormulaPageActionHandler#getActionId()
	 */
	String getActionId ()
	{
		// Maps this handler to the formula page's bookmark action.
		return IDEActionFactory.BOOKMARK.getId();
	}

}
