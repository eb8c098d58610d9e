// Stand-in for the report engine SDK (not served by any registry): a range value of a parameter.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IParameterFieldRangeValue extends IClone, IParameterFieldValue
{
	Object getBeginValue();

	void setBeginValue(Object beginValue);

	Object getEndValue();

	void setEndValue(Object endValue);

	RangeValueBoundType getLowerBoundType();

	void setLowerBoundType(RangeValueBoundType lowerBoundType);

	RangeValueBoundType getUpperBoundType();

	void setUpperBoundType(RangeValueBoundType upperBoundType);

	String getDescription();

	void setDescription(String description);
}
