// Stand-in for the report engine SDK (not served by any registry): the ClientDocumentChangeType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.application;

public enum ClientDocumentChangeType
{
	reportDocument(0),
	group(1),
	unused(2),
	recordFilter(3),
	parameterField(4),
	formulaField(5),
	runningTotalField(6),
	recordSort(7),
	groupFilter(8),
	areaPair(9),
	area(10),
	section(11),
	reportDefinition(12),
	reportObject(13),
	table(14),
	tableJoin(15),
	database(16),
	customFunction(17),
	resultField(18),
	summaryField(19),
	printOptions(20),
	summaryInfo(21),
	reportOptions(22),
	groupSort(23),
	topNSort(24),
	connection(25),
	savedData(26),
	subreportLink(27);

	private final int value;

	private ClientDocumentChangeType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static ClientDocumentChangeType from_int(int value)
	{
		for (ClientDocumentChangeType v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("ClientDocumentChangeType: " + value);
	}
}
