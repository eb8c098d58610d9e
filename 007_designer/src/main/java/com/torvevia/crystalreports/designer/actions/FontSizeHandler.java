/*
 * Shows and sets a styled object's font size through a string parameter. getElementText rounds the
 * stored float to whole points, and runWith parses the parameter as a float, sets it only if it
 * differs, and then refreshes the command's UI elements.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.uibase.styles.StyledObject;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.dranetor.reports.common.StringUtil;

public class FontSizeHandler extends StringBasedStyleAwareHandler
{
	static final String COMMAND_ID = "com.crystalreports.commands.changefontsize";
	public FontSizeHandler()
	{
		super(COMMAND_ID);
	}

	@Override
	protected String getElementText(StyledObject object)
	{
		final Float fontSize = object.getFontSize();
		final int intValue = Math.round(fontSize.floatValue());
		// A size of -1 yields empty text; other sizes are rounded to whole points, so 13.999999 shows as "14".
		if (intValue == -1)
		{
			return StringUtil.EMPTY_STRING;
		}
		return String.valueOf(intValue);
	}

	@Override
	protected void runWith(StyledObject object, String parameter)
	{
		// A null or empty parameter returns at once, without setting a size or refreshing.
		if (parameter == null || parameter.length() == 0)
			return;
		try
		{
			float fValue = Float.parseFloat(parameter);
			// The Float size is unboxed for the comparison, so an equal value such as "12" against
			// 12.0 skips the setter.
			if (fValue != object.getFontSize())
			{
				object.setFontSize(fValue);
			}
		}
		catch (NumberFormatException nfx)
		{
			// invalid input is silently ignored
		}

		// The refresh runs after every non-empty parameter, including one that failed to parse.
		CommandHelper.refreshCommandElements(COMMAND_ID);
	}
}
