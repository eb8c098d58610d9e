// Stand-in for the report engine SDK (not served by any registry): a formatted cross-tab (its one grid).
package com.dranetor.reports.formatter.formatter.lightmodel;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.reports.formattedcontentmodel.IFCMGridObjectContainer;
import com.dranetor.reports.formattedcontentmodel.IFCMGridObject;
import java.util.ArrayList;
import java.util.List;

public class FCMGridObjectContainer extends FCMObject implements IFCMGridObjectContainer
{
	private final List<IFCMGridObject> grids = new ArrayList<IFCMGridObject>();

	public FCMGridObjectContainer(String name, TwipPoint location, TwipSize size, IFCMAdornments adornments)
	{
		super(name, location, size, adornments);
	}

	public void addGridObject(IFCMGridObject grid)
	{
		grids.add(grid);
	}

	public int getGridObjectCount()
	{
		return grids.size();
	}

	public IFCMGridObject getNthGridObject(int index)
	{
		return grids.get(index);
	}
}
