// Stand-in for the report engine SDK (not served by any registry): the CrossTabStyle class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class CrossTabStyle extends ModelObject implements ICrossTabStyle
{
	private SummarizedFieldDirection summarizedFieldDirection = SummarizedFieldDirection.horizontal;
	private Integer columnLabelIndentHeight = Integer.valueOf(0);
	private Integer rowLabelIndentWidth = Integer.valueOf(0);

	public SummarizedFieldDirection getSummarizedFieldDirection()
	{
		return summarizedFieldDirection;
	}

	public void setSummarizedFieldDirection(SummarizedFieldDirection value)
	{
		this.summarizedFieldDirection = value;
	}

	public Integer getColumnLabelIndentHeight()
	{
		return columnLabelIndentHeight;
	}

	public void setColumnLabelIndentHeight(Integer value)
	{
		this.columnLabelIndentHeight = value;
	}

	public Integer getRowLabelIndentWidth()
	{
		return rowLabelIndentWidth;
	}

	public void setRowLabelIndentWidth(Integer value)
	{
		this.rowLabelIndentWidth = value;
	}

	private boolean indentColumnLabels;
	private boolean indentRowLabels;
	private boolean showCellMargins = true;
	private boolean columnTotalsOnTop;
	private boolean rowTotalsOnLeft;
	private boolean keepColumnsTogether = true;
	private boolean repeatRowLabels;
	private boolean suppressColumnGrandTotals;
	private boolean suppressRowGrandTotals;
	private boolean suppressEmptyColumns;
	private boolean suppressEmptyRows;
	private boolean showGridlines = true;
	private boolean showSummaryLabels;

	public boolean isIndentColumnLabelsEnabled() { return indentColumnLabels; }
	public void enableIndentColumnLabels(Boolean enable) { indentColumnLabels = enable.booleanValue(); }
	public boolean isIndentRowLabelsEnabled() { return indentRowLabels; }
	public void enableIndentRowLabels(Boolean enable) { indentRowLabels = enable.booleanValue(); }
	public boolean isShowCellMarginsEnabled() { return showCellMargins; }
	public void enableShowCellMargins(Boolean enable) { showCellMargins = enable.booleanValue(); }
	public boolean isColumnTotalsOnTopEnabled() { return columnTotalsOnTop; }
	public void setColumnTotalsOnTop(Boolean enable) { columnTotalsOnTop = enable.booleanValue(); }
	public boolean isRowTotalsOnLeftEnabled() { return rowTotalsOnLeft; }
	public void setRowTotalsOnLeft(Boolean enable) { rowTotalsOnLeft = enable.booleanValue(); }
	public boolean isKeepColumnsTogetherEnabled() { return keepColumnsTogether; }
	public void setKeepColumnsTogether(Boolean enable) { keepColumnsTogether = enable.booleanValue(); }
	public boolean isRepeatRowLabelsEnabled() { return repeatRowLabels; }
	public void setRepeatRowLabels(Boolean enable) { repeatRowLabels = enable.booleanValue(); }
	public boolean isSuppressColumnGrandTotalsEnabled() { return suppressColumnGrandTotals; }
	public void setSuppressColumnGrandTotals(Boolean enable) { suppressColumnGrandTotals = enable.booleanValue(); }
	public boolean isSuppressRowGrandTotalsEnabled() { return suppressRowGrandTotals; }
	public void setSuppressRowGrandTotals(Boolean enable) { suppressRowGrandTotals = enable.booleanValue(); }
	public boolean isSuppressEmptyColumnsEnabled() { return suppressEmptyColumns; }
	public void setSuppressEmptyColumns(Boolean enable) { suppressEmptyColumns = enable.booleanValue(); }
	public boolean isSuppressEmptyRowsEnabled() { return suppressEmptyRows; }
	public void setSuppressEmptyRows(Boolean enable) { suppressEmptyRows = enable.booleanValue(); }
	public boolean isShowGridlines() { return showGridlines; }
	public void setShowGridlines(Boolean enable) { showGridlines = enable.booleanValue(); }
	public boolean isShowSummaryLabels() { return showSummaryLabels; }
	public void setShowSummaryLabels(Boolean enable) { showSummaryLabels = enable.booleanValue(); }
}
