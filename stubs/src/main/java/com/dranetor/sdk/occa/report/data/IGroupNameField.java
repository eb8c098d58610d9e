// Stand-in for the report engine SDK (not served by any registry): the name field of a group.
package com.dranetor.sdk.occa.report.data;

public interface IGroupNameField extends IField
{
	IGroup getGroup();

	void setGroup(IGroup group);
}
