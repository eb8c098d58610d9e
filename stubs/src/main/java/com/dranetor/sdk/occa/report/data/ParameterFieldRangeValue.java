// Stand-in for the report engine SDK (not served by any registry): a range value of a parameter.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class ParameterFieldRangeValue extends ParameterFieldValue implements IParameterFieldRangeValue
{
	private Object beginValue;
	private Object endValue;
	private RangeValueBoundType lowerBoundType = RangeValueBoundType.inclusive;
	private RangeValueBoundType upperBoundType = RangeValueBoundType.inclusive;
	private String description;

	public Object getBeginValue()
	{
		return beginValue;
	}

	public void setBeginValue(Object beginValue)
	{
		this.beginValue = beginValue;
	}

	public Object getEndValue()
	{
		return endValue;
	}

	public void setEndValue(Object endValue)
	{
		this.endValue = endValue;
	}

	public RangeValueBoundType getLowerBoundType()
	{
		return lowerBoundType;
	}

	public void setLowerBoundType(RangeValueBoundType lowerBoundType)
	{
		this.lowerBoundType = lowerBoundType;
	}

	public RangeValueBoundType getUpperBoundType()
	{
		return upperBoundType;
	}

	public void setUpperBoundType(RangeValueBoundType upperBoundType)
	{
		this.upperBoundType = upperBoundType;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	protected void clearDescription()
	{
		setDescription(null);
	}

	public String displayText(java.util.Locale locale)
	{
		return "[\"" + beginValue + "\"-\"" + endValue + "\"]";
	}
}
