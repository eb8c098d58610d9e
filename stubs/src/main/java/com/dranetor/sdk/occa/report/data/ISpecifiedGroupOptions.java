// Stand-in for the report engine SDK (not served by any registry): the options of a group with named groups given by filters.
package com.dranetor.sdk.occa.report.data;

public interface ISpecifiedGroupOptions extends IGroupOptions
{
	Filters getSpecifiedValueFilters();

	void setSpecifiedValueFilters(Filters specifiedValueFilters);

	String getUnspecifiedValuesName();

	void setUnspecifiedValuesName(String unspecifiedValuesName);

	UnspecifiedValuesType getUnspecifiedValuesType();

	void setUnspecifiedValuesType(UnspecifiedValuesType unspecifiedValuesType);
}
