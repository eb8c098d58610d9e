// Stand-in for the report engine SDK (not served by any registry): a formatted chart (no data, so no data regions).
package com.dranetor.reports.formatter.formatter.lightmodel;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.reports.formattedcontentmodel.FCMGraphicType;
import com.dranetor.reports.formattedcontentmodel.IFCMChartObject;
import com.dranetor.reports.common.VisualizationRegion;
import java.util.ArrayList;
import java.util.List;

public class FCMChartObject extends FCMObject implements IFCMChartObject
{
	private final List<VisualizationRegion> dataRegions = new ArrayList<VisualizationRegion>();

	public FCMChartObject(String name, TwipPoint location, TwipSize size, IFCMAdornments adornments)
	{
		super(name, location, size, adornments);
	}

	public FCMGraphicType getGraphicType()
	{
		return FCMGraphicType.chart;
	}

	/** Charts are not drawn (no data): no image. */
	public com.dranetor.reports.common.ICrystalImage getImage()
	{
		return null;
	}

	public List<VisualizationRegion> getDataRegions()
	{
		return dataRegions;
	}
}
