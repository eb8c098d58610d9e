package com.torvevia.crystalreports.designer.core.filter;

/**
 * Gives the text that names a part of a filter or formatting condition (for accessibility).
 */
public final class FilterItemLabelProvider {

	private static final FilterItemLabelProvider instance = new FilterItemLabelProvider();

	private FilterItemLabelProvider() {
	}

	public static FilterItemLabelProvider getInstance() {
		return instance;
	}

	public String getText(AbstractFilterItem item) {
		if (item instanceof TextBasedStatement) {
			// Text statements are named by their text, root statements by the statement they hold,
			// other items by toString, and null by an empty text.
			return ((TextBasedStatement) item).getText();
		}
		if (item instanceof RootStatement) {
			Statement statement = ((RootStatement) item).getStatement();
			return statement == null ? "" : getText(statement); //$NON-NLS-1$
		}
		return item == null ? "" : String.valueOf(item); //$NON-NLS-1$
	}
}
