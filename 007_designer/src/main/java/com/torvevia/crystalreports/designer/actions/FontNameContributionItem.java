/*
 * Combo contribution for the change-font-name command, listing the available font names.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.swtutilities.FontProvider;

public class FontNameContributionItem extends StyleComboContributionItem
{
	public FontNameContributionItem()
	{
		super("com.crystalreports.commands.changefontname", true);
	}

	/**
	 * Font names are read once when the class loads and are shared by every instance.
	 */
	private static final String[] FONT_NAMES = FontProvider.getFontNames();

	@Override
	protected String[] getItems()
	{
		return FONT_NAMES;
	}
}
