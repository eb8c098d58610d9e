/*
 * Applies a font colour to a styled object from a command parameter that holds a packed RGB
 * integer as a decimal string.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.uibase.styles.StyledObject;

import java.awt.Color;

public class FontColourHandler extends StringBasedStyleAwareHandler
{
	static final String COMMAND_ID = "com.crystalreports.commands.changefontcolour";

	public FontColourHandler()
	{
		super(COMMAND_ID);
	}

	@Override
	protected String getElementText(StyledObject object)
	{
		// No text is shown for a colour, so null is returned.
		return null;
	}

	@Override
	protected void runWith(StyledObject object, String parameter)
	{
		try
		{
			// For example, "-16777216" parses to that int, and new Color(int) ignores the alpha
			// byte, which gives black.
			int value = Integer.parseInt(parameter);
			object.setFontColour(new Color(value));
		}
		catch (NumberFormatException e)
		{
			// A malformed parameter only trips an assertion; with assertions disabled the colour
			// is left unchanged.
			assert false : e;
		}
	}
}
