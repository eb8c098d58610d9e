// Stand-in for the report engine SDK (not served by any registry): the ReportDefinition class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class ReportDefinition extends ModelObject implements IReportDefinition
{
	private Areas areas = new Areas();

	public Areas getAreas()
	{
		return areas;
	}

	/** A blank report: report header, page header, details, report footer and page footer, one section each. */
	public ReportDefinition()
	{
		AreaSectionKind[] kinds = { AreaSectionKind.reportHeader, AreaSectionKind.pageHeader, AreaSectionKind.detail,
			AreaSectionKind.reportFooter, AreaSectionKind.pageFooter };
		for (AreaSectionKind kind : kinds)
		{
			Area area = new Area(kind);
			area.setName(kind.toString());
			Section section = new Section();
			section.setKind(kind);
			section.setName(kind.toString() + "Section1");
			section.setHeight(kind == AreaSectionKind.detail ? 360 : 720);
			area.getSections().add(section);
			areas.add(area);
		}
	}

	public IArea getReportHeaderArea()
	{
		return findArea(AreaSectionKind.reportHeader, 0);
	}

	public IArea getPageHeaderArea()
	{
		return findArea(AreaSectionKind.pageHeader, 0);
	}

	public IArea getDetailArea()
	{
		return findArea(AreaSectionKind.detail, 0);
	}

	public IArea getPageFooterArea()
	{
		return findArea(AreaSectionKind.pageFooter, 0);
	}

	public IArea getReportFooterArea()
	{
		return findArea(AreaSectionKind.reportFooter, 0);
	}

	public IArea getGroupHeaderArea(int groupIndex)
	{
		return findArea(AreaSectionKind.groupHeader, groupIndex);
	}

	/** Group footers stand in reverse order: the innermost group's footer comes first. */
	public IArea getGroupFooterArea(int groupIndex)
	{
		int count = 0;
		for (IArea area : areas)
			if (area.getKind() == AreaSectionKind.groupFooter)
				count++;
		return findArea(AreaSectionKind.groupFooter, count - 1 - groupIndex);
	}

	private IArea findArea(AreaSectionKind kind, int index)
	{
		for (IArea area : areas)
			if (area.getKind() == kind && index-- == 0)
				return area;
		return null;
	}
}
