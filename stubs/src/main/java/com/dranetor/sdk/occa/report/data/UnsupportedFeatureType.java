// Stand-in for the report engine SDK (not served by any registry): the features of a report that the engine does not support, with their integer codes.
package com.dranetor.sdk.occa.report.data;

public enum UnsupportedFeatureType
{
	basicSyntaxFormulas(0),
	sqlExpressionFields(1),
	readOnlyObjects(2),
	lockedObjects(3),
	chartPictures(4),
	chartsOnCrossTabOrGroup(5),
	data(6),
	maps(7),
	oleObjects(8),
	subreportReimport(9),
	alerts(10),
	dynamicCascadingPrompts(11),
	originalOrderGrouping(12),
	commandTables(13),
	repositoryObjects(15),
	businessViews(16),
	textObjects(18),
	readOnlyReport(19),
	olap(20),
	flashObjects(23),
	interactiveSorting(27),
	webPagination(28),
	crossTabFeatures(29);

	private final int value;

	private UnsupportedFeatureType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static UnsupportedFeatureType from_int(int value)
	{
		for (UnsupportedFeatureType v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("UnsupportedFeatureType: " + value);
	}
}
