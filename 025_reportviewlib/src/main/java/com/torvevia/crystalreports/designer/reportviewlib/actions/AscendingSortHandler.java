/*
 * Sets ascending as the direction before the shared selection check, which compares it with the
 * sort control's current direction.
 */
package com.torvevia.crystalreports.designer.reportviewlib.actions;

import com.crystalreports.sdk.enums.SortDirection;

import java.util.List;

public class AscendingSortHandler extends AbstractSortHandler
{
	@Override
    protected void processElementList(List<Object> elementList)
	{
		direction = SortDirection.ascending;

		super.processElementList(elementList);
	}
}
