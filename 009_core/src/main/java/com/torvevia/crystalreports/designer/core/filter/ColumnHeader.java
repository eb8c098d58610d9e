package com.torvevia.crystalreports.designer.core.filter;

/**
 * The heading of a column of the formatting expert.
 */
public class ColumnHeader extends AbstractFilterItem {

	private final String text;

	public ColumnHeader(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		// FilterItemLabelProvider names a header by this text.
		return text;
	}
}
