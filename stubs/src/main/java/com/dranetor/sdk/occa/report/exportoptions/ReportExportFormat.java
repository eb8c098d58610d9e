// Stand-in for the report engine SDK (not served by any registry): the export formats.
package com.dranetor.sdk.occa.report.exportoptions;

public enum ReportExportFormat
{
	crystalReports(0),
	PDF(1),
	MSWord(2),
	MSExcel(3),
	recordToMSExcel(4),
	RTF(5),
	editableRTF(6),
	text(7),
	characterSeparatedValues(8),
	XML(9),
	RPTR(10),
	recordToMSExcel2007(11),
	paginatedTxt(12),
	paginatedTtx(13),
	tabSeparatedText(14);

	private final int value;

	private ReportExportFormat(int value)
	{
		this.value = value;
	}

	public static ReportExportFormat from_int(int value)
	{
		for (ReportExportFormat v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("ReportExportFormat: " + value);
	}

	/** The format whose ID is given: the constant's name, "RTFEditable" or "CrystalReports", in any case. */
	public static ReportExportFormat fromFormatID(String formatID)
	{
		if ("RTFEditable".equalsIgnoreCase(formatID))
			return editableRTF;
		if ("CrystalReports".equalsIgnoreCase(formatID))
			return crystalReports;
		for (ReportExportFormat v : values())
			if (v.name().equalsIgnoreCase(formatID))
				return v;
		throw new IllegalArgumentException(formatID);
	}

	public int value()
	{
		return value;
	}
}
