package com.torvevia.crystalreports.designer.core.transfer.html;

import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedCrossTabElement;
import com.dranetor.reports.common.Twip;
import com.dranetor.reports.formattedcontentmodel.IFCMGridCell;
import com.dranetor.reports.formattedcontentmodel.IFCMGridLabel;
import com.dranetor.reports.formattedcontentmodel.IFCMGridObject;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectContents;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Intermediary Model used to build the HTML for a cross tab grid object.
 * A number of classes in this hierarchy are used create a complete HTML
 * representation for the cross tab object.
 */
class HTMLTable
{
	/** Gathered HTML to rebuild a FCMGridObject. */
	private String htmlString;

	/** FCMGrid to convert to HTML. */
	private final IFCMGridObject fcmGridObject;

	/** List of HTMLTableRows to build the HTML table. */
	private final List<HTMLTableRow> listOfRows = new ArrayList<HTMLTableRow>();

	/** Number of summaries specified in the cross tab definition. */
	private final int numSummarizedFields;

	/** True if the summarized fields are arranged horizontally. */
	private final boolean isHorizontalSummaryFieldArrangement;

	/** Position of the grid relative to table HTML. */
	private int offsetToRows;

	/** Position of the grid relative to table HTML. */
	private int offsetToColumns;

	/** Number of rows built from the FCM. */
	private int nTableRows;

	/** Number of columns in table definition. */
	private int nTableColumns;

	/**
	 * Constructor.
	 * 
	 * @param fcmGrid
	 * 		The FCMGridObject to convert.
	 * @param crossTabElement
	 * 		The originating formatted object.
	 */
	HTMLTable(IFCMGridObject fcmGrid, FormattedCrossTabElement crossTabElement)
	{
		// The table is fully built here; generateHTML only renders it, so later changes to the
		// grid are not picked up.
		this.fcmGridObject = fcmGrid;
		this.htmlString = new String();

		CrossTabElement designCrossTab = (CrossTabElement)crossTabElement.getDesignElement();

		assert designCrossTab != null;

		isHorizontalSummaryFieldArrangement = designCrossTab.isHorizontalSummarizedFieldDefinition();
		numSummarizedFields = designCrossTab.getSummaries().getChildren().size();

		// The order matters: labels must be attached before cells, because the arrangement
		// adjustments run at the end of attachGridCells and need both in place.
		createGridTable();
		attachGridLabels();
		attachGridCells();
	}

	/**
	 * Builds the HTML representation for the FCMGridObject of the cross tab object.
	 * 
	 * @return String
	 * 		The generated HTML.
	 */
	String generateHTML()
	{
		// An empty string means not yet generated; the first result is cached and returned on
		// every later call.
		if (htmlString.length() > 0)
		{
			return htmlString;
		}

		HTMLStyleBuilder builder = new HTMLStyleBuilder();

		builder.addColorValue(fcmGridObject.getAdornments().getBackColour(), "background-color");
		builder.addColorValue(fcmGridObject.getAdornments().getForeColour(), "border-color");
		// Line width is stored in twips; 20 twips per point, so 40 twips gives a 2.0pt border.
		builder.addNumericValue(Double.valueOf(Twip.TwipsToPoints(fcmGridObject.getAdornments().getLineWidth())).floatValue(), "border-width", "pt");
		builder.addStringValue(lineStyleToHTML(fcmGridObject.getAdornments().getTopLineStyle().intValue()), "border-top-style");
		builder.addStringValue(lineStyleToHTML(fcmGridObject.getAdornments().getBottomLineStyle().intValue()), "border-bottom-style");
		builder.addStringValue(lineStyleToHTML(fcmGridObject.getAdornments().getLeftLineStyle().intValue()), "border-left-style");
		builder.addStringValue(lineStyleToHTML(fcmGridObject.getAdornments().getRightLineStyle().intValue()), "border-right-style");

		int numRows = listOfRows.size();
		HTMLTableRow htmlRow = null;

		for (int rowN = 0; rowN < numRows; rowN++)
		{
			htmlRow = listOfRows.get(rowN);
			builder.addText(htmlRow.generateHTML().toString());
		}

		// Rows are rendered in list order, which after a vertical adjustment includes the inserted
		// summary rows.
		htmlString = builder.toString("table"); //$NON-NLS-1$

		return htmlString;
	}

	/**
	 * Builds the rows which contain cells which will be populated with items from the FCMGrdiObject. Also <b>
	 * calculates the offsets </b> into the table for certain object types (grid rows, grid columns.)
	 */
	private void createGridTable()
	{
		// The value grid sits below and to the right of the label area; the offsets computed here
		// place it in table coordinates.
		int numValueRows = fcmGridObject.getValueGridRowCount();
		int numValueCols = fcmGridObject.getValueGridColumnCount();
		int maxColumnN = 0;
		int maxRowN = 0;

		// Determine how many columns and rows there are in this grid object
		//
		for (int labelN = 0; labelN < fcmGridObject.getLabelCount(); labelN++)
		{
			IFCMGridLabel fcmGridLabel = fcmGridObject.getNthLabelByIndex(labelN);

			if (fcmGridLabel.getStartColumnN() > maxColumnN)
			{
				maxColumnN = fcmGridLabel.getStartColumnN();
			}

			if (fcmGridLabel.getStartRowN() > maxRowN)
			{
				maxRowN = fcmGridLabel.getStartRowN();
			}
		}

		// Calculate where row and columns FCM aligns with the HTMLTable
		//
		offsetToRows = Math.max(maxRowN + 1 - fcmGridObject.getValueGridRowCount(), fcmGridObject.getRowOffsetForColumnLabels());
		// The highest label column is taken to be the last value column. With labels up to column
		// 4 and 3 value columns, the offset is 2.
		offsetToColumns = maxColumnN + 1 - fcmGridObject.getValueGridColumnCount();

		nTableRows = offsetToRows + numValueRows;
		nTableColumns = offsetToColumns + numValueCols;

		// Rows and columns are sized before any insertion; the vertical adjustment later adds more
		// rows than nTableRows.
		listOfRows.clear();

		for (int rowN = 0; rowN < nTableRows; rowN++)
		{
			listOfRows.add(createNewRow());
		}
	}

	/**
	 * Loops through the entire FCM grid's cells and attaches the content to the equivilent HTML cell.
	 */
	private void attachGridCells()
	{
		IFCMGridCell fcmGridCell = null;
		HTMLTableRow htmlTableRow = null;
		HTMLTableCell htmlTableCell = null;
		IFCMObjectContents fcmGridCellContents = null;

		int numCells = fcmGridObject.getValueGridCellCount();

		for (int idxCell = 0; idxCell < numCells; idxCell++)
		{
			fcmGridCell = fcmGridObject.getNthValueGridCellByIndex(idxCell);

			// Cell coordinates are relative to the value grid, so the offsets are added; label
			// coordinates are used as they stand.
			int htmlRowIndex = offsetToRows + fcmGridCell.getRowN();
			int htmlCellIndex = offsetToColumns + fcmGridCell.getColumnN();

			htmlTableRow = listOfRows.get(htmlRowIndex);
			htmlTableCell = htmlTableRow.getCellByIndex(htmlCellIndex);

			fcmGridCellContents = fcmGridCell;

			htmlTableCell.linkFcmGridCell(fcmGridCell);

			// Every value cell receives exactly numSummarizedFields entries, padded with null, so
			// the adjustments can rely on child index n meaning summary n.
			for (int idxObj = 0; idxObj < numSummarizedFields; idxObj++)
			{
				if (idxObj + 1 > fcmGridCellContents.getChildObjects().size())
				{
					// Pad with null so the cell holds one entry per summary
					htmlTableCell.attachFCMObject(null);
				}
				else
				{
					htmlTableCell.attachFCMObject(fcmGridCellContents.getChildObjects().get(idxObj));
				}
			}
		}

		// Only one of these two methods acts, depending on the arrangement flag, and both do
		// nothing when there are fewer than two summaries.
		adjustTableForHorizontalArrangement();
		adjustTableForVerticalArrangement();
	}

	/**
	 * Loops through the entire FCM grid's labels and attaches the content to the equivilent HTML cell.
	 */
	private void attachGridLabels()
	{

		for (int labelN = 0; labelN < fcmGridObject.getLabelCount(); labelN++)
		{
			IFCMGridLabel fcmGridLabel = fcmGridObject.getNthLabelByIndex(labelN);
			int rowIndex = fcmGridLabel.getStartRowN();
			int columnIndex = fcmGridLabel.getStartColumnN();
			// Label start positions index straight into the table; a position beyond the sized
			// table throws IndexOutOfBoundsException.
			HTMLTableRow htmlTableRow = listOfRows.get(rowIndex);
			HTMLTableCell htmlTableCell = htmlTableRow.getCellByIndex(columnIndex);

			htmlTableCell.linkFcmGridCell(fcmGridLabel);

			IFCMObjectContents fcmGridCellContents = fcmGridLabel;
			List<IFCMObjectInfo> gridChildren = fcmGridCellContents.getChildObjects();

			// Only the first child object of a label is shown; any others are dropped.
			if (gridChildren.size() > 0)
			{
				htmlTableCell.attachFCMObject(gridChildren.get(0));
			}
		}
	}

	/**
	 * Adjusts the table rows created out of the FCM grid data for the special case where the cross tab was arranged
	 * such that the row summaries are arranged in columns.
	 */
	private void adjustTableForHorizontalArrangement()
	{
		// If there isn't really more than one summmary, then forget about this
		if (numSummarizedFields >= 2 && isHorizontalSummaryFieldArrangement)
		{
			for (int labelN = 0; labelN < fcmGridObject.getLabelCount(); labelN++)
			{
				IFCMGridLabel fcmGridLabel = fcmGridObject.getNthLabelByIndex(labelN);

				// Only column labels are handled here; row and summary labels are left where they
				// are.
				if (!fcmGridLabel.isRowLabel() && !fcmGridLabel.isSummaryLabel())
				{
					int rowIndex = fcmGridLabel.getStartRowN();
					int columnIndex = fcmGridLabel.getStartColumnN();
					HTMLTableRow htmlTableRow = listOfRows.get(rowIndex);
					HTMLTableCell colLabelCell = htmlTableRow.getCellByIndex(columnIndex);
					HTMLTableRow firstValueGridRow = listOfRows.get(offsetToRows);
					HTMLTableCell firstValueGridRowCell = firstValueGridRow.getCellByIndex(colLabelCell.getColumnIndex());

					// The first value row cell takes its formatting from the column label rather
					// than from the grid cell.
					firstValueGridRowCell.linkFcmGridCell(fcmGridLabel);

					// The label cell is padded with nulls to the same child count as the value
					// cell below it; the nulls render as nothing.
					for (int childN = 1; childN < firstValueGridRowCell.getNChildObjects(); childN++)
					{
						colLabelCell.attachFCMObject(null);
					}
				}
			}
		}
	}

	/**
	 * Adjusts the table rows created out of the FCM grid data for the special case where the cross tab was arranged
	 * such that the row summaries are arranged in rows.
	 */
	private void adjustTableForVerticalArrangement()
	{
		// If there isn't really more than one summmary, then forget about this
		if (numSummarizedFields >= 2 && !isHorizontalSummaryFieldArrangement)
		{
			// rowN walks the original value rows; each step moves past the rows inserted for the
			// previous value row.
			int rowN = offsetToRows;
			int nRowsToCreate = numSummarizedFields - 1;
			int nRowsToProcess = 0;

			while (nRowsToProcess < fcmGridObject.getValueGridRowCount())
			{
				HTMLTableRow currentTableRow = listOfRows.get(rowN);

				// Don't need to process the first row here
				//
				for (int i = 0; i < nRowsToCreate; i++)
				{
					// Inserting shifts every later row down, including unprocessed value rows,
					// which is why rowN advances by numSummarizedFields.
					listOfRows.add(rowN + 1, createNewRow());
				}

				for (int cellN = 0; cellN < nTableColumns; cellN++)

				{
					HTMLTableCell tableCell = currentTableRow.getCellByIndex(cellN);

					if (tableCell.getNChildObjects() >= 2)
					{
						// Keep the first child in this row and move the rest into the newly created rows
						//
						int nObjToReattach = tableCell.getNChildObjects() - 1;

						for (int objN = 1; objN <= nObjToReattach; objN++)
						{
							// Index 1 is always detached, because each removal shifts the next
							// summary into that slot while the first child stays in place.
							IFCMObjectInfo childObject = tableCell.detachNthChildObject(1);
							HTMLTableRow nextRow = listOfRows.get(rowN + objN);
							HTMLTableCell nextCell = nextRow.getCellByIndex(cellN);

							// The inserted cell takes the source cell's row and column formatting.
							nextCell.linkFcmGridCell(tableCell.getFcmGridCell());
							nextCell.attachFCMObject(childObject);
						}
					}
				}

				// Example: with 3 summaries and 2 value rows, the value rows end up at
				// offsetToRows and offsetToRows + 3, each followed by 2 inserted rows.
				rowN += numSummarizedFields;
				nRowsToProcess++;
			}
		}
	}

	/**
	 * Creates a row with the appropriate number of cells to hold data from the FCM grid information.
	 * 
	 * @return HTMLTableRow
	 * 		The newly created row.
	 */
	private HTMLTableRow createNewRow()
	{
		HTMLTableRow htmlTableRow = new HTMLTableRow();

		// Every row has nTableColumns cells, so column indexes are valid in all rows, including
		// inserted ones.
		for (int colN = 0; colN < nTableColumns; colN++)
		{
			htmlTableRow.createCell();
		}

		return htmlTableRow;
	}

	/**
	 * Converts between FCM and HTML border line styles.
	 * 
	 * @param value
	 * 		The FCM border line style.
	 * @return String
	 * 		The appropriate HTML border line style.
	 */
	private String lineStyleToHTML(int value)
	{
		switch (value)
		{
			case 0:
				return "none"; //$NON-NLS-1$
			case 1:
				return "solid"; //$NON-NLS-1$
			case 2:
				return "double"; //$NON-NLS-1$
			case 3:
				return "dashed"; //$NON-NLS-1$
			case 4:
				return "dotted"; //$NON-NLS-1$
			case 5:
				return "none"; //$NON-NLS-1$
			case 6:
				return "none"; //$NON-NLS-1$
		}

		// Codes outside 0 to 6 give null; the value is passed to addStringValue as it stands.
		return null;
	}
}
