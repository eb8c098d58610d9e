// Stand-in for the report engine SDK (not served by any registry): the interactive sort manager of a report.
package com.dranetor.reports.reportdefinition;

import com.crystalreports.sdk.enums.SortDirection;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.IDataDefinition;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.ISort;
import com.dranetor.sdk.occa.report.definition.IArea;
import com.dranetor.sdk.occa.report.definition.IFieldHeadingObject;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.definition.IReportDefinition;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * A field object, and its field heading, sort what the field sorts: the records, when the field is one of the record sort fields (the first
 * of them is the primary control), or a group, when the field is the group's condition field.
 */
public class InteractiveSortManager implements IInteractiveSortManager
{
	private final IReportDefinition reportDefinition;
	private final IDataDefinition dataDefinition;

	public InteractiveSortManager(ReportClientDocument document, String reportName) throws ReportSDKException
	{
		if (reportName == null || reportName.length() == 0)
		{
			reportDefinition = document.getReportDefController().getReportDefinition();
			dataDefinition = document.getDataDefController().getDataDefinition();
		}
		else
		{
			ReportClientDocument subreport = document.getSubreportController().getSubreport(reportName);
			reportDefinition = subreport.getReportDefController().getReportDefinition();
			dataDefinition = subreport.getDataDefController().getDataDefinition();
		}
	}

	public ISortControl getSortControl(String objectName)
	{
		IReportObject object = findObject(objectName);
		// a field's heading (the text the viewer shows the sort buttons on) sorts what its field sorts
		if (object instanceof IFieldHeadingObject)
			object = findObject(((IFieldHeadingObject) object).getFieldObjectName());
		if (!(object instanceof IFieldObject))
			return null;
		String field = ((IFieldObject) object).getDataSourceName();
		int groups = dataDefinition.getGroups().size();
		for (int g = 0; g < groups; g++)
		{
			IGroup group = dataDefinition.getGroups().getGroup(g);
			if (group.getConditionField() != null && field.equals(group.getConditionField().getFormulaForm()))
				return new SortControl(true, group.getSort(), g + 1, field);
		}
		for (int i = 0; i < dataDefinition.getRecordSorts().size(); i++)
		{
			ISort sort = dataDefinition.getRecordSorts().get(i);
			if (sort.getSortField() != null && field.equals(sort.getSortField().getFormulaForm()))
				return new SortControl(i == 0, sort, groups + 1, field);
		}
		return null;
	}

	private IReportObject findObject(String name)
	{
		for (IArea area : reportDefinition.getAreas())
			for (ISection section : area.getSections())
				for (IReportObject object : section.getReportObjects())
					if (name.equals(object.getName()))
						return object;
		return null;
	}

	private static final class SortControl implements ISortControl
	{
		private final boolean primary;
		private final SortDirection direction;
		private final int groupLevel;
		private final String formulaForm;

		SortControl(boolean primary, ISort sort, int groupLevel, String formulaForm)
		{
			this.primary = primary;
			this.direction = sort != null && sort.getDirection() == com.dranetor.sdk.occa.report.data.SortDirection.descendingOrder
				? SortDirection.descending : SortDirection.ascending;
			this.groupLevel = groupLevel;
			this.formulaForm = formulaForm;
		}

		public boolean isPrimarySortControl()
		{
			return primary;
		}

		public SortDirection getSortFieldDirection()
		{
			return direction;
		}

		public int getSortFieldGroupLevel()
		{
			return groupLevel;
		}

		public String getSortFieldFormulaForm()
		{
			return formulaForm;
		}
	}
}
