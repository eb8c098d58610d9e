// Stand-in for the report engine SDK (not served by any registry): the SpecialFieldType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum SpecialFieldType
{
	pageNumber(0),
	totalPageCount(1),
	pageNOfM(2),
	hPageNumber(3),
	recordNumber(4),
	groupNumber(5),
	printDate(6),
	printTime(7),
	printTimeZone(8),
	modificationDate(9),
	modificationTime(10),
	dataDate(11),
	dataTime(12),
	dataTimeZone(13),
	recordSelection(14),
	groupSelection(15),
	fileName(16),
	fileAuthor(17),
	fileCreationDate(18),
	reportTitle(19),
	reportComments(20),
	contentLocale(21),
	currentCEUserID(22),
	currentCEUserName(23),
	currentCEUserTimeZone(24);

	private final int value;

	private SpecialFieldType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static SpecialFieldType from_int(int value)
	{
		for (SpecialFieldType v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("SpecialFieldType: " + value);
	}
}
