// Stand-in for the report engine SDK (not served by any registry): the hierarchical grouping options of a group.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IHierarchicalOptions extends IClone
{
	IField getParentIDField();

	void setParentIDField(IField parentIDField);

	int getGroupIndent();

	void setGroupIndent(int groupIndent);
}
