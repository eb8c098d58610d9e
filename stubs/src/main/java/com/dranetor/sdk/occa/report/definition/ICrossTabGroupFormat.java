// Stand-in for the report engine SDK (not served by any registry): the ICrossTabGroupFormat interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;
import java.awt.Color;

public interface ICrossTabGroupFormat extends IClone
{
	String getAliasForFormulas();

	void setAliasForFormulas(String value);

	Color getBackgroundColor();

	void setBackgroundColor(Color value);

	IReportObject getGroupLabel();

	IReportObject getGroupSubTotalLabel();

	IReportObject getGroupSummaryLabel(int index);

	int getNumGroupSummaryLabels();

	boolean isSuppressLabelEnabled();

	void enableSuppressLabel(boolean enable);

	boolean isSuppressSubtotalEnabled();

	void enableSuppressSubtotal(boolean enable);
}
