// Stand-in for the report engine SDK (not served by any registry): the ICrossTabStyle interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface ICrossTabStyle extends IClone
{
	SummarizedFieldDirection getSummarizedFieldDirection();

	void setSummarizedFieldDirection(SummarizedFieldDirection value);

	Integer getColumnLabelIndentHeight();

	void setColumnLabelIndentHeight(Integer value);

	Integer getRowLabelIndentWidth();

	void setRowLabelIndentWidth(Integer value);

	boolean isIndentColumnLabelsEnabled();

	void enableIndentColumnLabels(Boolean enable);

	boolean isIndentRowLabelsEnabled();

	void enableIndentRowLabels(Boolean enable);

	boolean isShowCellMarginsEnabled();

	void enableShowCellMargins(Boolean enable);

	boolean isColumnTotalsOnTopEnabled();

	void setColumnTotalsOnTop(Boolean enable);

	boolean isRowTotalsOnLeftEnabled();

	void setRowTotalsOnLeft(Boolean enable);

	boolean isKeepColumnsTogetherEnabled();

	void setKeepColumnsTogether(Boolean enable);

	boolean isRepeatRowLabelsEnabled();

	void setRepeatRowLabels(Boolean enable);

	boolean isSuppressColumnGrandTotalsEnabled();

	void setSuppressColumnGrandTotals(Boolean enable);

	boolean isSuppressRowGrandTotalsEnabled();

	void setSuppressRowGrandTotals(Boolean enable);

	boolean isSuppressEmptyColumnsEnabled();

	void setSuppressEmptyColumns(Boolean enable);

	boolean isSuppressEmptyRowsEnabled();

	void setSuppressEmptyRows(Boolean enable);

	boolean isShowGridlines();

	void setShowGridlines(Boolean enable);

	boolean isShowSummaryLabels();

	void setShowSummaryLabels(Boolean enable);
}
