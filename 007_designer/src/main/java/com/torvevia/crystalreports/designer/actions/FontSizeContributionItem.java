package com.torvevia.crystalreports.designer.actions;

/**
 * The editable font size box of the editor's tool bar; it runs the change font size command.
 */
public class FontSizeContributionItem extends StyleComboContributionItem
{
	public FontSizeContributionItem()
	{
		super(FontSizeHandler.COMMAND_ID, true);
	}

	/**
	 * The usual point sizes; any other size can be typed in.
	 */
	private static final String[] FONT_SIZES = { "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72" }; //$NON-NLS-1$

	@Override
	protected String[] getItems()
	{
		// The shared static array is returned as it is, so callers must not change its entries.
		return FONT_SIZES;
	}
}
