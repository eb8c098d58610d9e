// Stand-in for the report engine SDK (not served by any registry): the ChartStyle class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class ChartStyle extends ModelObject implements IChartStyle
{
	private ChartStyleType type = ChartStyleType.bar;
	private ChartStyleSubtype subtype = ChartStyleSubtype.bar;
	private GridType dataAxisGridLine = GridType.none;
	private GridType groupAxisGridLine = GridType.none;
	private GridType seriesAxisGridLine = GridType.none;
	private double dataAxisMaxValue;
	private double dataAxisMinValue;
	private NumberFormat dataAxisNumberFormat = NumberFormat.standardNumberFormat;
	private boolean enableDataAxisAutoRange;
	private boolean enableDepthEffect;
	private boolean enableShowLegend;
	private boolean enableShowMarkers;
	private boolean isVertical;
	private IChartTextOptions textOptions = new ChartTextOptions();

	public ChartStyleType getType()
	{
		return type;
	}

	public void setType(ChartStyleType value)
	{
		this.type = value;
	}

	public ChartStyleSubtype getSubtype()
	{
		return subtype;
	}

	public void setSubtype(ChartStyleSubtype value)
	{
		this.subtype = value;
	}

	public GridType getDataAxisGridLine()
	{
		return dataAxisGridLine;
	}

	public void setDataAxisGridLine(GridType value)
	{
		this.dataAxisGridLine = value;
	}

	public GridType getGroupAxisGridLine()
	{
		return groupAxisGridLine;
	}

	public void setGroupAxisGridLine(GridType value)
	{
		this.groupAxisGridLine = value;
	}

	public GridType getSeriesAxisGridLine()
	{
		return seriesAxisGridLine;
	}

	public void setSeriesAxisGridLine(GridType value)
	{
		this.seriesAxisGridLine = value;
	}

	public double getDataAxisMaxValue()
	{
		return dataAxisMaxValue;
	}

	public void setDataAxisMaxValue(double value)
	{
		this.dataAxisMaxValue = value;
	}

	public double getDataAxisMinValue()
	{
		return dataAxisMinValue;
	}

	public void setDataAxisMinValue(double value)
	{
		this.dataAxisMinValue = value;
	}

	public NumberFormat getDataAxisNumberFormat()
	{
		return dataAxisNumberFormat;
	}

	public void setDataAxisNumberFormat(NumberFormat value)
	{
		this.dataAxisNumberFormat = value;
	}

	public boolean getEnableDataAxisAutoRange()
	{
		return enableDataAxisAutoRange;
	}

	public void setEnableDataAxisAutoRange(boolean value)
	{
		this.enableDataAxisAutoRange = value;
	}

	public boolean getEnableDepthEffect()
	{
		return enableDepthEffect;
	}

	public void setEnableDepthEffect(boolean value)
	{
		this.enableDepthEffect = value;
	}

	public boolean getEnableShowLegend()
	{
		return enableShowLegend;
	}

	public void setEnableShowLegend(boolean value)
	{
		this.enableShowLegend = value;
	}

	public boolean getEnableShowMarkers()
	{
		return enableShowMarkers;
	}

	public void setEnableShowMarkers(boolean value)
	{
		this.enableShowMarkers = value;
	}

	public boolean getIsVertical()
	{
		return isVertical;
	}

	public void setIsVertical(boolean value)
	{
		this.isVertical = value;
	}

	public IChartTextOptions getTextOptions()
	{
		return textOptions;
	}

	public void setTextOptions(IChartTextOptions value)
	{
		this.textOptions = value;
	}
}
