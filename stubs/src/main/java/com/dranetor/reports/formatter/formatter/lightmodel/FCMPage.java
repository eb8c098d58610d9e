// Stand-in for the report engine SDK (not served by any registry): a formatted page.
package com.dranetor.reports.formatter.formatter.lightmodel;

import java.awt.Color;

import com.crystalreports.sdk.enums.PageOrientationType;
import com.dranetor.reports.common.Margins;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMModeller;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMPage;
import com.dranetor.reports.formattedcontentmodel.IFCMPageAttributes;

public class FCMPage extends FCMObject implements IFCMPage, IFCMPageAttributes, IFCMModeller
{
	private final int pageNumber;
	private final boolean lastPage;
	private final Margins margins;

	public FCMPage(TwipSize size, int pageNumber, boolean lastPage, Margins margins)
	{
		super("Page" + pageNumber, TwipPoint.ZERO_POSITION, size, null);
		this.pageNumber = pageNumber;
		this.lastPage = lastPage;
		this.margins = margins;
	}

	public IFCMPage modelContents()
	{
		return this;
	}

	public IFCMPageAttributes getPageAttributes()
	{
		return this;
	}

	public Color getBackgroundColour()
	{
		return Color.WHITE;
	}

	public Margins getPageMargins()
	{
		return margins;
	}

	public int getPageNumber()
	{
		return pageNumber;
	}

	public PageOrientationType getPageOrientation()
	{
		return getSize().getWidth() > getSize().getHeight() ? PageOrientationType.landscape : PageOrientationType.portrait;
	}

	public boolean isLastPage()
	{
		return lastPage;
	}

	/** The tops of the page's sections. */
	public int[] getPageLinePositions()
	{
		int[] positions = new int[getChildObjects().size()];
		int i = 0;
		for (IFCMObjectInfo child : getChildObjects())
			positions[i++] = child.getLocation().y;
		return positions;
	}
}
