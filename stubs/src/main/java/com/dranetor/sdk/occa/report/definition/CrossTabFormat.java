// Stand-in for the report engine SDK (not served by any registry): the CrossTabFormat class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKVector;
import java.util.HashMap;
import java.util.Map;

public class CrossTabFormat extends ModelObject implements ICrossTabFormat
{
	private ICrossTabStyle crossTabStyle = new CrossTabStyle();

	public ICrossTabStyle getCrossTabStyle()
	{
		return crossTabStyle;
	}

	public void setCrossTabStyle(ICrossTabStyle value)
	{
		this.crossTabStyle = value;
	}

	private ReportSDKVector<ICrossTabGroupFormat> rowFormats = new ReportSDKVector<ICrossTabGroupFormat>();
	private ReportSDKVector<ICrossTabGroupFormat> columnFormats = new ReportSDKVector<ICrossTabGroupFormat>();
	private Map<String, IFieldObject> summaryCells = new HashMap<String, IFieldObject>();

	/** The format of the row group at the index (the last index is the grand total); made on first use. */
	public ICrossTabGroupFormat getRowFormat(int index)
	{
		return formatAt(rowFormats, index);
	}

	public ICrossTabGroupFormat getColumnFormat(int index)
	{
		return formatAt(columnFormats, index);
	}

	private static ICrossTabGroupFormat formatAt(ReportSDKVector<ICrossTabGroupFormat> formats, int index)
	{
		while (formats.size() <= index)
			formats.add(new CrossTabGroupFormat());
		return formats.get(index);
	}

	/** The field object of one summary in the cell at a row and column; made on first use. */
	public IFieldObject getSummaryCell(int row, int column, int summaryIndex)
	{
		String key = row + "," + column + "," + summaryIndex;
		IFieldObject cell = summaryCells.get(key);
		if (cell == null)
		{
			cell = new FieldObject();
			summaryCells.put(key, cell);
		}
		return cell;
	}
}
