/*
 * Shows a styled object's font name as the element text and sets the font name from the command's
 * string parameter.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.uibase.styles.StyledObject;

public class FontNameHandler extends StringBasedStyleAwareHandler
{
	static final String COMMAND_ID = "com.crystalreports.commands.changefontname";

	public FontNameHandler()
	{
		super(COMMAND_ID);
	}

	@Override
	protected String getElementText(StyledObject styledObject)
	{
		return styledObject.getFontName();
	}

	@Override
	protected void runWith(StyledObject object, String newValue)
	{
		object.setFontName(newValue);
	}
}
