// Stand-in for the report engine SDK (not served by any registry): the Area class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class Area extends ModelObject implements IArea
{
	private String name;
	private AreaSectionKind kind = AreaSectionKind.reportHeader;
	private IAreaFormat format = new AreaFormat();
	private Sections sections = new Sections();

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

	public IAreaFormat getFormat()
	{
		return format;
	}

	public void setFormat(IAreaFormat value)
	{
		this.format = value;
	}

	public Sections getSections()
	{
		return sections;
	}

	/** An area of the kind, with the format its kind takes. */
	public Area(AreaSectionKind kind)
	{
		this.kind = kind;
		if (kind == AreaSectionKind.detail)
			format = new DetailAreaFormat();
		else if (kind == AreaSectionKind.groupHeader || kind == AreaSectionKind.groupFooter)
			format = new GroupAreaFormat();
		else if (kind == AreaSectionKind.pageHeader || kind == AreaSectionKind.pageFooter)
			format = new PageAreaFormat();
	}
}
