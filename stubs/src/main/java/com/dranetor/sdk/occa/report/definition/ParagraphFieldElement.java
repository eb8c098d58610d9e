// Stand-in for the report engine SDK (not served by any registry): the ParagraphFieldElement class.
package com.dranetor.sdk.occa.report.definition;

public class ParagraphFieldElement extends ParagraphElement implements IParagraphFieldElement
{
	private String dataSource;
	private IFieldFormat fieldFormat = new FieldFormat();

	public String getDataSource()
	{
		return dataSource;
	}

	public void setDataSource(String value)
	{
		this.dataSource = value;
	}

	public IFieldFormat getFieldFormat()
	{
		return fieldFormat;
	}

	public void setFieldFormat(IFieldFormat value)
	{
		this.fieldFormat = value;
	}

	public ParagraphFieldElement()
	{
		setKind(ParagraphElementKind.field);
	}
}
