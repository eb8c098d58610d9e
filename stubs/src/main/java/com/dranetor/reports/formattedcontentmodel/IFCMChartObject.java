// Stand-in for the report engine SDK (not served by any registry): the IFCMChartObject interface.
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.VisualizationRegion;
import java.util.List;

public interface IFCMChartObject extends IFCMGraphicObject
{
	List<VisualizationRegion> getDataRegions();
}
