// Stand-in for the report engine SDK (not served by any registry): a formatted section on a page.
package com.dranetor.reports.formatter.formatter.lightmodel;

import java.awt.Color;

import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.enums.AreaPairKind;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMSection;

public class FCMSection extends FCMObject implements IFCMSection, IFCMGroupInfo
{
	private final AreaPairKind kind;
	private final String cssClass;
	private final boolean underlayed;
	private final Color background;

	public FCMSection(String name, TwipPoint location, TwipSize size, Color background, AreaPairKind kind, String cssClass, boolean underlayed)
	{
		super(name, location, size, null);
		this.background = background;
		this.kind = kind;
		this.cssClass = cssClass;
		this.underlayed = underlayed;
	}

	public Color getBackgroundColour()
	{
		return background;
	}

	public String getCssClass()
	{
		return cssClass;
	}

	public int getDefaultsVector()
	{
		return 0;
	}

	private GroupPath groupPath = GroupPath.ROOT_GROUP_PATH;

	public IFCMGroupInfo getGroupInfo()
	{
		return this;
	}

	/** The group instance the section is printed in (the root group unless set). */
	public GroupPath getGroupPath()
	{
		return groupPath;
	}

	public void setGroupPath(GroupPath groupPath)
	{
		this.groupPath = groupPath;
	}

	public int getGroupLevel()
	{
		return groupPath.getGroupLevel();
	}

	/** Without data no record is printed: the number is 0 on every section. */
	public int getPrintRecordNumber()
	{
		return 0;
	}

	public AreaPairKind getSectionType()
	{
		return kind;
	}

	public boolean isHeader()
	{
		return kind == AreaPairKind.reportHeader || kind == AreaPairKind.pageHeader || kind == AreaPairKind.groupHeader;
	}

	public boolean isUnderlayed()
	{
		return underlayed;
	}
}
