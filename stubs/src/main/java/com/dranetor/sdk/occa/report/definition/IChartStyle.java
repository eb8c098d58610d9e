// Stand-in for the report engine SDK (not served by any registry): the IChartStyle interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IChartStyle extends IClone
{
	ChartStyleType getType();

	void setType(ChartStyleType value);

	ChartStyleSubtype getSubtype();

	void setSubtype(ChartStyleSubtype value);

	GridType getDataAxisGridLine();

	void setDataAxisGridLine(GridType value);

	GridType getGroupAxisGridLine();

	void setGroupAxisGridLine(GridType value);

	GridType getSeriesAxisGridLine();

	void setSeriesAxisGridLine(GridType value);

	double getDataAxisMaxValue();

	void setDataAxisMaxValue(double value);

	double getDataAxisMinValue();

	void setDataAxisMinValue(double value);

	NumberFormat getDataAxisNumberFormat();

	void setDataAxisNumberFormat(NumberFormat value);

	boolean getEnableDataAxisAutoRange();

	void setEnableDataAxisAutoRange(boolean value);

	boolean getEnableDepthEffect();

	void setEnableDepthEffect(boolean value);

	boolean getEnableShowLegend();

	void setEnableShowLegend(boolean value);

	boolean getEnableShowMarkers();

	void setEnableShowMarkers(boolean value);

	boolean getIsVertical();

	void setIsVertical(boolean value);

	IChartTextOptions getTextOptions();

	void setTextOptions(IChartTextOptions value);
}
