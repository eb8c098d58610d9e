// Stand-in for the report engine SDK (not served by any registry): a record or group sort.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class Sort extends ModelObject implements ISort
{
	private IField sortField;
	private SortDirection direction = SortDirection.ascendingOrder;

	public IField getSortField()
	{
		return sortField;
	}

	public void setSortField(IField sortField)
	{
		this.sortField = sortField;
	}

	public SortDirection getDirection()
	{
		return direction;
	}

	public void setDirection(SortDirection direction)
	{
		this.direction = direction;
	}
}
