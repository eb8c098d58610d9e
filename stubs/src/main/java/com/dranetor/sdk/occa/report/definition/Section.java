// Stand-in for the report engine SDK (not served by any registry): the Section class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class Section extends ModelObject implements ISection
{
	private String name;
	private AreaSectionKind kind = AreaSectionKind.reportHeader;
	// a new section is as high as the details and group sections the engine makes itself
	private int height = 360;
	private ISectionFormat format = new SectionFormat();
	private ReportObjects reportObjects = new ReportObjects();
	private int width = LETTER_PRINTABLE_WIDTH;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	public AreaSectionKind getKind()
	{
		return kind;
	}

	public void setKind(AreaSectionKind value)
	{
		this.kind = value;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int value)
	{
		this.height = value;
	}

	public ISectionFormat getFormat()
	{
		return format;
	}

	public void setFormat(ISectionFormat value)
	{
		this.format = value;
	}

	public ReportObjects getReportObjects()
	{
		return reportObjects;
	}

	/** null clears the section's objects. */
	public void setReportObjects(ReportObjects value)
	{
		this.reportObjects = value == null ? new ReportObjects() : value;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int value)
	{
		this.width = value;
	}

	/** A new section spans a letter page less quarter-inch margins (in twips) until its width is set. */
	private static final int LETTER_PRINTABLE_WIDTH = 12240 - 2 * 360;
}
