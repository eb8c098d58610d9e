// Stand-in for the report engine SDK (not served by any registry): a group of the report (its condition field, sort and options).
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.IXMLSerializable;

public interface IGroup extends IClone, IXMLSerializable
{
	IField getConditionField();

	void setConditionField(IField conditionField);

	ISort getSort();

	void setSort(ISort sort);

	IGroupOptions getOptions();

	void setOptions(IGroupOptions options);

	int getGroupIndex();

	void setGroupIndex(int groupIndex);
}
