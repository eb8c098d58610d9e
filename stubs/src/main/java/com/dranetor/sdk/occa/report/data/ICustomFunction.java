// Stand-in for the report engine SDK (not served by any registry): a custom function of a report.
package com.dranetor.sdk.occa.report.data;

public interface ICustomFunction extends IFormula
{
	String getName();

	void setName(String name);

	String getDescription();

	void setDescription(String description);
}
