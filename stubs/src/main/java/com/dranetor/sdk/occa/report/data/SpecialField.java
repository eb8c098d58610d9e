// Stand-in for the report engine SDK (not served by any registry): a special field (page number, print date ...).
package com.dranetor.sdk.occa.report.data;

public class SpecialField extends Field implements ISpecialField
{
	private SpecialFieldType specialType;

	public SpecialFieldType getSpecialType()
	{
		return specialType;
	}

	public SpecialField()
	{
	}

	public SpecialField(SpecialFieldType type)
	{
		setSpecialType(type);
	}

	public void setSpecialType(SpecialFieldType type)
	{
		this.specialType = type;
		String n = type.name();
		setName(Character.toUpperCase(n.charAt(0)) + n.substring(1));
		switch (type)
		{
			case printDate:
			case modificationDate:
			case dataDate:
			case fileCreationDate:
				setType(FieldValueType.dateField);
				break;
			case printTime:
			case modificationTime:
			case dataTime:
				setType(FieldValueType.timeField);
				break;
			case pageNumber:
			case totalPageCount:
			case recordNumber:
			case groupNumber:
				setType(FieldValueType.numberField);
				break;
			default:
				setType(FieldValueType.stringField);
		}
	}

	public FieldKind getKind()
	{
		return FieldKind.specialField;
	}

	public String getFormulaForm()
	{
		return getName();
	}
}
