// Stand-in for the report engine SDK (not served by any registry): the FieldValueType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum FieldValueType
{
	int8sField(0),
	int8uField(1),
	int16sField(2),
	int16uField(3),
	int32sField(4),
	int32uField(5),
	numberField(6),
	currencyField(7),
	booleanField(8),
	dateField(9),
	timeField(10),
	stringField(11),
	transientMemoField(12),
	persistentMemoField(13),
	blobField(14),
	dateTimeField(15),
	bitmapField(16),
	iconField(17),
	pictureField(18),
	unknownField(255);

	private final int value;

	private FieldValueType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static FieldValueType from_int(int value)
	{
		for (FieldValueType v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("FieldValueType: " + value);
	}
}
