// Stand-in for the report engine SDK (not served by any registry): the IFCMPageInformation interface.
package com.dranetor.reports.formatter.formatter;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.VisualizationContext;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupTree;
import com.dranetor.reports.formattedcontentmodel.IFCMModeller;
import com.dranetor.reports.formattedcontentmodel.IFCMSubreportObject;
import java.util.Collection;

public interface IFCMPageInformation
{
	IXGroupPath generateXGroupPath(GroupPath path);

	IXGroupPath generateXGroupPath(GroupPath path, IFCMSubreportObject report);

	int getCurrentPageIndex();

	IFCMGroupTree getGroupTree();

	int getLastPageIndex();

	boolean isLastPageKnown();

	IXGroupPath resolveDataContext(IXGroupPath currentContext, Collection<VisualizationContext> dataContext);

	IXGroupPath resolveDataContext(IXGroupPath currentContext, Collection<VisualizationContext> dataContext, IFCMSubreportObject report);

	GroupPath resolveGroupPath(IXGroupPath xpath);

	GroupPath resolveGroupPath(IXGroupPath xpath, IFCMSubreportObject report);

	IFCMModeller getPage(boolean partialPageIsOk) throws CrystalException;

	TwipSize getPageSize(int pageN);
}
