/*
 * Wraps an export PropertyBag and, when a page range is flagged, reads its PAGERANGE text once at
 * construction into a start page and an end page. Without the flag, both values stay 0.
 */
package com.torvevia.crystalreports.designer.core;

import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wrapper class for exportOptions that provides accessor to extract PAGERANGE as separate start and end ints.
 * 
 */
public class DynamicExportOptions
{
	private final PropertyBag exportOptions;

	private boolean pageRangeSpecified;

	private int pageRangeStart = 0;

	private int pageRangeEnd = 0;

	public DynamicExportOptions(PropertyBag exportOptions, boolean pageRangeSpecified)
	{
		super();
		this.exportOptions = exportOptions;
		this.pageRangeSpecified = pageRangeSpecified;
		if (pageRangeSpecified)
		{
			parsePageRange();
		}
	}

	public PropertyBag getExportOptions()
	{
		return exportOptions;
	}

	public boolean isPageRangeSpecified()
	{
		return pageRangeSpecified;
	}

	public int getPageRangeStart()
	{
		return pageRangeStart;
	}

	public int getPageRangeEnd()
	{
		return pageRangeEnd;
	}

	private void parsePageRange()
	{
		// The start is the digit run at the beginning of the text, after optional whitespace. The
		// end is the digit run at its end, before optional trailing whitespace. Either one is 0 if
		// the text doesn't fit its pattern.
		String pageRangeString = exportOptions.getStringValue("PAGERANGE");
		int first = getFirstInteger(pageRangeString);
		int last = getLastInteger(pageRangeString);
		// A reversed range collapses to its start: "9-2" gives 9 and 9. By contrast, "3-17" gives
		// 3 and 17, and "5" gives 5 and 5.
		if (last < first)
		{
			last = first;
		}
		pageRangeStart = first;
		pageRangeEnd = last;
	}

	private static int getFirstInteger(String input)
	{
		Pattern p = Pattern.compile("\\A\\s*(\\d+).*?");

		Matcher m = p.matcher(input);
		if (m.matches())
		{
			String text = m.group(1);
			// A digit run too long for an int makes parseInt throw NumberFormatException.
			return Integer.parseInt(text);
		}
		return 0;
	}

	private static int getLastInteger(String input)
	{
		Pattern p = Pattern.compile(".*?(\\d+)\\s*\\z");

		Matcher m = p.matcher(input);
		if (m.matches())
		{
			String text = m.group(1);
			return Integer.parseInt(text);
		}
		return 0;
	}

}
