// Stand-in for the report engine SDK (not served by any registry): the IParagraphFieldElement interface.
package com.dranetor.sdk.occa.report.definition;

public interface IParagraphFieldElement extends IParagraphElement
{
	String getDataSource();

	void setDataSource(String value);

	IFieldFormat getFieldFormat();

	void setFieldFormat(IFieldFormat value);
}
