// Stand-in for the report engine SDK (not served by any registry): the options of a group with named groups given by filters.
package com.dranetor.sdk.occa.report.data;

public class SpecifiedGroupOptions extends GroupOptions implements ISpecifiedGroupOptions
{
	private Filters specifiedValueFilters;
	private String unspecifiedValuesName;
	private UnspecifiedValuesType unspecifiedValuesType = UnspecifiedValuesType.mergeValues;

	public Filters getSpecifiedValueFilters()
	{
		return specifiedValueFilters;
	}

	public void setSpecifiedValueFilters(Filters specifiedValueFilters)
	{
		this.specifiedValueFilters = specifiedValueFilters;
	}

	public String getUnspecifiedValuesName()
	{
		return unspecifiedValuesName;
	}

	public void setUnspecifiedValuesName(String unspecifiedValuesName)
	{
		this.unspecifiedValuesName = unspecifiedValuesName;
	}

	public UnspecifiedValuesType getUnspecifiedValuesType()
	{
		return unspecifiedValuesType;
	}

	public void setUnspecifiedValuesType(UnspecifiedValuesType unspecifiedValuesType)
	{
		this.unspecifiedValuesType = unspecifiedValuesType;
	}
}
