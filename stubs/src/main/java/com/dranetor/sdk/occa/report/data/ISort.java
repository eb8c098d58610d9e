// Stand-in for the report engine SDK (not served by any registry): a record or group sort.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.IXMLSerializable;

public interface ISort extends IClone, IXMLSerializable
{
	IField getSortField();

	void setSortField(IField sortField);

	SortDirection getDirection();

	void setDirection(SortDirection direction);
}
