// Stand-in for the report engine SDK (not served by any registry): a special field (page number, print date ...).
package com.dranetor.sdk.occa.report.data;

public interface ISpecialField extends IField
{
	SpecialFieldType getSpecialType();

	void setSpecialType(SpecialFieldType type);
}
