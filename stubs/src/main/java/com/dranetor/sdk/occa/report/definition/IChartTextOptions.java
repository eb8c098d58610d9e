// Stand-in for the report engine SDK (not served by any registry): the IChartTextOptions interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IChartTextOptions extends IClone
{
	String getTitle();

	void setTitle(String value);

	String getSubtitle();

	void setSubtitle(String value);

	String getFootnote();

	void setFootnote(String value);

	String getGroupTitle();

	void setGroupTitle(String value);

	String getDataTitle();

	void setDataTitle(String value);

	String getSeriesTitle();

	void setSeriesTitle(String value);

	IFontColor getTitleFont();

	IFontColor getSubtitleFont();

	IFontColor getFootnoteFont();

	IFontColor getGroupTitleFont();

	IFontColor getDataTitleFont();

	IFontColor getSeriesTitleFont();

	IFontColor getGroupLabelFont();

	IFontColor getDataLabelFont();

	IFontColor getLegendFont();
}
