// Stand-in for the report engine SDK (not served by any registry): the ReportObject class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;
import com.dranetor.sdk.occa.report.lib.ReportObjectKind;

public abstract class ReportObject extends ModelObject implements IReportObject
{
	private String name;
	private String sectionName;
	private int left;
	private int top;
	private int width;
	private int height;
	private IObjectFormat format = new ObjectFormat();
	private IBorder border = new Border();
	private IReportPartBookmark reportPartBookmark;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	public String getSectionName()
	{
		return sectionName;
	}

	public void setSectionName(String value)
	{
		this.sectionName = value;
	}

	public int getLeft()
	{
		return left;
	}

	public void setLeft(int value)
	{
		this.left = value;
	}

	public int getTop()
	{
		return top;
	}

	public void setTop(int value)
	{
		this.top = value;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int value)
	{
		this.width = value;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int value)
	{
		this.height = value;
	}

	public IObjectFormat getFormat()
	{
		return format;
	}

	public void setFormat(IObjectFormat value)
	{
		this.format = value;
	}

	public IBorder getBorder()
	{
		return border;
	}

	public IReportPartBookmark getReportPartBookmark()
	{
		return reportPartBookmark;
	}

	public void setReportPartBookmark(IReportPartBookmark value)
	{
		this.reportPartBookmark = value;
	}

	private final ReportObjectKind kind;

	protected ReportObject(ReportObjectKind kind)
	{
		this.kind = kind;
	}

	public ReportObjectKind getKind()
	{
		return kind;
	}

	public BorderMargins getBorderMargins()
	{
		return new BorderMargins(border.getTopMargin(), border.getLeftMargin(), border.getRightMargin(), border.getBottomMargin());
	}
}
