package com.torvevia.crystalreports.designer.core.transfer.html;

import java.util.ArrayList;
import java.util.List;

/**
 * Intermediary Model for one row of the HTML table, made up of HTMLTableCell objects.
 */
class HTMLTableRow
{
	/** List of HTMLTableCell objects which comprise this row. */
	private List<HTMLTableCell> arrayOfCells = new ArrayList<HTMLTableCell>();

	/** Creates a new cell and appends these to the array. */
	void createCell()
	{
		// The next index equals the current size, so the indexes run from 0 in the order cells are
		// added.
		HTMLTableCell newCell = new HTMLTableCell(arrayOfCells.size());
		arrayOfCells.add(newCell);
	}

	/**
	 * Returns the HTMLTableCell object at the passed index.
	 * 
	 * @param index
	 * 		The index of the cell to return.
	 * @return HTMLTableCell
	 * 		The requested cell.
	 */
	HTMLTableCell getCellByIndex(int index)
	{
		return arrayOfCells.get(index);
	}

	/**
	 * Returns the HTML representation of the current row.
	 * 
	 * @return StringBuilder
	 * 		The HTML representation.
	 */
	StringBuilder generateHTML()
	{
		StringBuilder rowHTMLStr = new StringBuilder();
		rowHTMLStr.append("<tr>"); //$NON-NLS-1$

		for (HTMLTableCell cell : arrayOfCells)
		{
			// Every cell is emitted, including empty padding cells, so all rows have the same
			// width.
			rowHTMLStr.append(cell.generateHTML());
		}

		rowHTMLStr.append("</tr>"); //$NON-NLS-1$

		return rowHTMLStr;
	}
}
