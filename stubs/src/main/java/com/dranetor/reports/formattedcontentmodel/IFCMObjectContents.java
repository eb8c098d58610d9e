// Stand-in for the report engine SDK (not served by any registry): the IFCMObjectContents interface.
package com.dranetor.reports.formattedcontentmodel;

import java.util.List;

public interface IFCMObjectContents extends IFCMObjectInfo
{
	List<IFCMObjectInfo> getChildObjects();

	List<IFCMDrawingObject> getDrawingObjects();
}
