// Stand-in for the report engine (not served by any registry): helpers for reading the report's data.
package com.torvevia.reports.reportdatainterface;

public class ReportDataInterfaceUtils
{
	/** @return the indexes of the columns whose mask is set */
	public static int[] GetSelectedColumns(boolean[] columnMasks)
	{
		int n = 0;
		for (boolean m : columnMasks)
			if (m)
				n++;
		int[] selected = new int[n];
		for (int i = 0, j = 0; i < columnMasks.length; i++)
			if (columnMasks[i])
				selected[j++] = i;
		return selected;
	}
}
