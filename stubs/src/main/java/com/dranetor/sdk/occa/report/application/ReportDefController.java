// Stand-in for the report engine SDK (not served by any registry): reads the report definition (areas, sections, report objects) and hands out the controllers that change it.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.definition.CrossTabObject;
import com.dranetor.sdk.occa.report.definition.IArea;
import com.dranetor.sdk.occa.report.definition.IChartObject;
import com.dranetor.sdk.occa.report.definition.IReportDefinition;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class ReportDefController
{
	private final ReportClientDocument doc;
	private ReportObjectController reportObjectController;
	private ReportSectionController reportSectionController;
	private ReportAreaController reportAreaController;

	ReportDefController(ReportClientDocument doc)
	{
		this.doc = doc;
	}

	ReportClientDocument document()
	{
		return doc;
	}

	public IReportDefinition getReportDefinition()
	{
		return doc.content().reportDefinition;
	}

	public ReportObjectController getReportObjectController()
	{
		if (reportObjectController == null)
			reportObjectController = new ReportObjectController(this);
		return reportObjectController;
	}

	public ReportSectionController getReportSectionController()
	{
		if (reportSectionController == null)
			reportSectionController = new ReportSectionController(this);
		return reportSectionController;
	}

	public ReportAreaController getReportAreaController()
	{
		if (reportAreaController == null)
			reportAreaController = new ReportAreaController(this);
		return reportAreaController;
	}

	public IArea findAreaByName(String name)
	{
		for (IArea area : getReportDefinition().getAreas())
			if (area.getName().equalsIgnoreCase(name))
				return area;
		return null;
	}

	public ISection findSectionByName(String name)
	{
		for (IArea area : getReportDefinition().getAreas())
			for (ISection section : area.getSections())
				if (section.getName().equalsIgnoreCase(name))
					return section;
		return null;
	}

	public IReportObject findObjectByName(String name)
	{
		for (IArea area : getReportDefinition().getAreas())
			for (ISection section : area.getSections())
				for (IReportObject object : section.getReportObjects())
					if (object.getName().equalsIgnoreCase(name))
						return object;
		return null;
	}

	/** The area holding the section. */
	IArea areaOf(ISection section)
	{
		for (IArea area : getReportDefinition().getAreas())
			if (area.getSections().contains(section) || area.getSections().findIndexOf(section) >= 0)
				return area;
		return null;
	}

	/** The section holding the report object. */
	ISection sectionOf(IReportObject object)
	{
		for (IArea area : getReportDefinition().getAreas())
			for (ISection section : area.getSections())
				if (section.getReportObjects().contains(object))
					return section;
		return object.getSectionName() == null ? null : findSectionByName(object.getSectionName());
	}

	/** Whether an area, section or report object already has the name. */
	public boolean isObjectExist(String name)
	{
		return findObjectByName(name) != null || findSectionByName(name) != null || findAreaByName(name) != null || isEmbeddedObject(name);
	}

	/** Whether a label or cell of a cross-tab has the name. */
	private boolean isEmbeddedObject(String name)
	{
		for (IReportObject object : getReportObjectController().allObjects())
			if (object instanceof CrossTabObject)
				for (IReportObject embedded : ((CrossTabObject) object).embeddedObjects())
					if (name.equalsIgnoreCase(embedded.getName()))
						return true;
		return false;
	}

	/** Whether the name can name a report object: a letter or underscore, then letters, digits or underscores. */
	public boolean validateNameID(String name)
	{
		if (name == null || name.length() == 0 || !(Character.isLetter(name.charAt(0)) || name.charAt(0) == '_'))
			return false;
		for (int i = 1; i < name.length(); i++)
			if (!Character.isLetterOrDigit(name.charAt(i)) && name.charAt(i) != '_')
				return false;
		return true;
	}

	/** The name made into a valid object name: characters that can't stand in one become underscores. */
	public static String getQualifiedName(String name)
	{
		if (name == null)
			return null;
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			b.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
		}
		if (b.length() > 0 && !(Character.isLetter(b.charAt(0)) || b.charAt(0) == '_'))
			b.insert(0, '_');
		return b.toString();
	}

	public void modifyChartObject(IChartObject oldObject, IChartObject newObject) throws ReportSDKException
	{
		getReportObjectController().modify(oldObject, newObject);
	}
}
