package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.dranetor.sdk.occa.report.definition.IArea;
import com.dranetor.sdk.occa.report.definition.IReportDefinition;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ISectionAreaFormat;
import com.dranetor.sdk.occa.report.definition.SectionAreaFormatConditionFormulaType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class has been created to contain methods that determine additional information about a report document which
 * may not be known within a certain element. These methods may require a comparison to be made against two or more
 * models.
 * 
 */
public class DocumentInfo
{
	/**
	 * Returns true if the group or the level below it is hidden for drill-down. This method takes into account the
	 * suppression feature on the header and footer. Assert if groupIndex is invalid.
	 */
	public static boolean isGroupHidden(ReportDocument doc, int groupIndex)
	{
		// Checks this group's level and the level below it; for the last group the level below is
		// the detail area.
		return isLevelHidden(doc, groupIndex) || isLevelHidden(doc, groupIndex + 1);
	}

	private static boolean isLevelHidden(ReportDocument doc, int reportLevel)
	{
		int numGroups = doc.getAreaGroupContainer().getChildren().size();
		assert reportLevel >= 0 && reportLevel <= numGroups;

		IReportDefinition rptDef = doc.getReportDefController().getReportDefinition();

		// A level equal to the number of groups means the detail area, which has no header or
		// footer.
		if (reportLevel >= numGroups)
			return rptDef.getDetailArea().getFormat().getEnableHideForDrillDown();

		IArea headerArea = rptDef.getGroupHeaderArea(reportLevel);
		IArea footerArea = rptDef.getGroupFooterArea(reportLevel);
		boolean headerHidden = headerArea.getFormat().getEnableHideForDrillDown();
		boolean footerHidden = footerArea.getFormat().getEnableHideForDrillDown();
		// A level counts as hidden only through the hide-for-drill-down flag on its header or
		// footer; when neither is set the result is false whether or not they are suppressed.
		if (!isSuppressed(headerArea) && !headerHidden && !isSuppressed(footerArea) && !footerHidden)
			return false;
		return headerHidden || footerHidden;
	}

	private static boolean isSuppressed(IArea area)
	{
		if (isSuppressed(area.getFormat()))
			return true;

		boolean allSectionsSuppressed = true;
		// An area with no sections counts as suppressed.
		for (Iterator i = area.getSections().iterator(); i.hasNext();)
		{
			ISection section = (ISection) i.next();
			if (!isSuppressed(section.getFormat()))
			{
				allSectionsSuppressed = false;
				break;
			}
		}
		return allSectionsSuppressed;
	}

	private static boolean isSuppressed(ISectionAreaFormat format)
	{
		// A conditional suppress formula makes suppression unknown until run time, so it is
		// treated as not suppressed even if the fixed flag is set.
		if (format.getConditionFormulas().getFormula(SectionAreaFormatConditionFormulaType.enableSuppress) != null)
			return false;
		if (format.getEnableSuppress())
			return true;
		return false;
	}

	/**
	 * Returns whether a certain group is hierarchical.
	 */
	public static boolean isGroupHierarchical(ReportDocument doc, int groupIndex)
	{
		// get() throws for an out-of-range index, so the null check only covers a null entry in
		// the list.
		AreaGroupElement gc = (AreaGroupElement) doc.getAreaGroupContainer().getChildren().get(groupIndex);
		if (gc == null)
			return false;

		return gc.isHierarchical();
	}

	/**
	 * Returns whether the document has any hierarchical groups.
	 */
	public static boolean hasHierarchicalGroups(ReportDocument doc)
	{
		for (IElement e : doc.getAreaGroupContainer().getChildren())
		{
			if (((AreaGroupElement) e).isHierarchical())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the width of the document, taken from its first section.
	 */
	public static int getDocumentWidth(ReportDocument doc)
	{
		List<SectionElement> sectionList = getSectionList(doc);
		if (sectionList.size() == 0)
		{
			return 0;
		}

		SectionElement section = sectionList.get(0);
		return section.getWidth();
	}

	/**
	 * Gets a list of sections in this document in document order.
	 */
	public static List<SectionElement> getSectionList(ReportDocument doc)
	{

		ArrayList<SectionElement> array = new ArrayList<SectionElement>();
		for (IElement area : doc.getReportElement().getChildren())
		{
			for (IElement section : area.getChildren())
			{
				// Assumes every child of an area is a SectionElement; any other child fails this
				// cast.
				array.add((SectionElement) section);
			}
		}
		return array;
	}
}
