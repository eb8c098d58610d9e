package com.torvevia.crystalreports.designer.core.transfer.html;

import com.dranetor.reports.formattedcontentmodel.IFCMFieldObject;
import com.dranetor.reports.formattedcontentmodel.IFCMGridCell;
import com.dranetor.reports.formattedcontentmodel.IFCMGridLabel;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectContents;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMTextObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Intermediary Model used to wrap an FCMObjectInfo call to the FCMObjectInfo's generateHTML method, and to gather
 * formatting information from FCMGridLabel and FCMGridCell objects.
 */
class HTMLTableCell
{
	/** List to use to create the HTML representation of the FCMObjects. */
	private List<IFCMObjectInfo> fcmObjects = new ArrayList<IFCMObjectInfo>();

	/** Used to determine whether it is a summary or a row label. */
	private IFCMObjectContents fcmGridCell;

	/** Index of this cell within its row. */
	private final int columnIndex;

	/** Creates a cell at the given column index. */
	HTMLTableCell(int columnIndex)
	{
		// The index is fixed at creation and matches the cell's position in its row, since cells
		// are only appended.
		this.columnIndex = columnIndex;
	}

	/**
	 * Creates pointer from IFCMGridLabel to FCM grid cell data.
	 * 
	 * @param content
	 * 		Another object with access to these members.
	 */
	public void linkFcmGridCell(IFCMObjectContents content)
	{
		// Any other kind of content is silently ignored, and the current link is kept.
		if ((content instanceof IFCMGridCell) || (content instanceof IFCMGridLabel))
		{
			this.fcmGridCell = content;
		}
	}

	/**
	 * Returns the attached FCM grid data.
	 * 
	 * @return IFCMObjectContents
	 * 		The attached FCM grid data.
	 */
	public IFCMObjectContents getFcmGridCell()
	{
		return fcmGridCell;
	}

	/**
	 * Returns the index of this cell within its row.
	 * 
	 * @return int
	 */
	int getColumnIndex()
	{
		return this.columnIndex;
	}

	/**
	 * Adds the attached FCM object to this cell.
	 * 
	 * @param fcmObject
	 * 		The FCM object to attach.
	 */
	void attachFCMObject(IFCMObjectInfo fcmObject)
	{
		// Null is accepted and stored so that entries stay in step with summary positions; nulls
		// are skipped when rendering.
		fcmObjects.add(fcmObject);
	}

	/**
	 * Number of children connected to this cell.
	 * 
	 * @return int
	 */
	int getNChildObjects()
	{
		return fcmObjects.size();
	}

	/**
	 * Removes and returns the child object at the given index.
	 * 
	 * @param childObjN
	 * 		Index of the child to remove.
	 * @return IFCMObjectInfo
	 * 		The removed child object.
	 */
	IFCMObjectInfo detachNthChildObject(int childObjN)
	{
		// Later entries shift down one position, as with List.remove(int).
		return fcmObjects.remove(childObjN);
	}

	/**
	 * Builds the HTML representation starting at the IFCMObjectInfo super class.
	 * 
	 * @return StringBuilder
	 * 		The generated HTML.
	 */
	StringBuilder generateHTML()
	{
		HTMLStyleBuilder cellStyle = new HTMLStyleBuilder();

		if (fcmGridCell != null)
		{
			if (fcmGridCell instanceof IFCMGridCell)
			{
				// Both the row and the column colours are added under the same property; the
				// column colour is added second.
				cellStyle.addColorValue(((IFCMGridCell)fcmGridCell).getRow().getBackgoundColour(), "background-color"); //$NON-NLS-1$
				cellStyle.addColorValue(((IFCMGridCell)fcmGridCell).getColumn().getBackgoundColour(), "background-color"); //$NON-NLS-1$
			}
			else if (fcmGridCell instanceof IFCMGridLabel)
			{
				cellStyle.addColorValue(((IFCMGridLabel)fcmGridCell).getBackgroundColour(), "background-color"); //$NON-NLS-1$
			}
		}

		for (IFCMObjectInfo fcmObject : fcmObjects)
		{
			// Null padding entries add neither content nor style.
			if (fcmObject != null)
			{
				FcmHTMLBuilder html = new FcmHTMLBuilder(fcmObject);

				if (fcmObject instanceof IFCMFieldObject)
				{
					// A child object's background colour is added after the grid colour, so each
					// cell can add background-color several times.
					cellStyle.addColorValue(((IFCMFieldObject)fcmObject).getBackgroundColour(), "background-color"); //$NON-NLS-1$
				}
				else if (fcmObject instanceof IFCMTextObject)
				{
					cellStyle.addColorValue(((IFCMTextObject)fcmObject).getBackgroundColour(), "background-color"); //$NON-NLS-1$
				}

				cellStyle.addText(html.toString());
			}
		}

		String ret = cellStyle.toString("td"); //$NON-NLS-1$
		return new StringBuilder(ret);
	}
}
