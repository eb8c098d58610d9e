// Stand-in for the report engine SDK (not served by any registry): adds, changes, moves and removes the sections of areas.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.definition.IArea;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ISectionFormat;
import com.dranetor.sdk.occa.report.definition.Sections;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class ReportSectionController
{
	private final ReportDefController defController;

	ReportSectionController(ReportDefController defController)
	{
		this.defController = defController;
	}

	private ReportClientDocument doc()
	{
		return defController.document();
	}

	private ISection find(ISection section) throws ReportSDKException
	{
		ISection found = section == null ? null : defController.findSectionByName(section.getName());
		if (found == null)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "No such section: " + (section == null ? null : section.getName()));
		return found;
	}

	/** Adds the section to the area at the given index (-1: last). */
	public void add(ISection section, IArea area, int index) throws ReportSDKException
	{
		IArea target = area == null ? null : defController.findAreaByName(area.getName());
		if (target == null)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "No such area");
		doc().change("Insert Section", () -> {
			if (section.getName() == null || section.getName().length() == 0 || defController.isObjectExist(section.getName()))
				section.setName(defController.getReportObjectController().uniqueName(target.getName() + "Section"));
			section.setKind(target.getKind());
			Sections sections = target.getSections();
			sections.add(index < 0 || index > sections.size() ? sections.size() : index, section);
			doc().fireAdvanced(0, ClientDocumentChangeType.section, section.getName(), target.getName());
		});
	}

	/** Removes a section; an area keeps its last one. */
	public void remove(ISection section) throws ReportSDKException
	{
		ISection found = find(section);
		IArea area = defController.areaOf(found);
		if (area.getSections().size() < 2)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "An area keeps at least one section");
		doc().change("Delete Section", () -> {
			area.getSections().remove(found);
			doc().fireAdvanced(2, ClientDocumentChangeType.section, found.getName(), area.getName());
		});
	}

	public void reorder(ISection section, int index) throws ReportSDKException
	{
		ISection found = find(section);
		IArea area = defController.areaOf(found);
		doc().change("Move Section", () -> {
			area.getSections().remove(found);
			area.getSections().add(Math.max(0, Math.min(index, area.getSections().size())), found);
			doc().fireAdvanced(1, ClientDocumentChangeType.section, found.getName(), area.getName());
		});
	}

	/** Sets the section's name, height or format. */
	public void setProperty(ISection section, ReportSectionPropertyEnum property, Object value) throws ReportSDKException
	{
		ISection found = find(section);
		if (property == ReportSectionPropertyEnum.height && ((Integer) value).intValue() < getMinSectionHeight(found))
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "The section is too low for its objects");
		if (property == ReportSectionPropertyEnum.name && !found.getName().equalsIgnoreCase((String) value)
			&& (!defController.validateNameID((String) value) || defController.isObjectExist((String) value)))
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "Invalid name: " + value);
		String oldName = found.getName();
		doc().change("Section", () -> {
			switch (property)
			{
				case name:
					found.setName((String) value);
					for (IReportObject object : found.getReportObjects())
						object.setSectionName((String) value);
					break;
				case height:
					found.setHeight(((Integer) value).intValue());
					break;
				case format:
					found.setFormat((ISectionFormat) ((ISectionFormat) value).clone(true));
					break;
			}
			doc().fireAdvanced(1, ClientDocumentChangeType.section, oldName, null);
		});
	}

	/** The lowest the section can be: down to the bottom of its lowest object. */
	public int getMinSectionHeight(ISection section) throws ReportSDKException
	{
		ISection found = find(section);
		int min = 0;
		for (IReportObject object : found.getReportObjects())
			min = Math.max(min, object.getTop() + object.getHeight());
		return min;
	}
}
