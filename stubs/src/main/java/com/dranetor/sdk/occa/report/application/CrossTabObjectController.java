// Stand-in for the report engine SDK (not served by any registry): changes the groups, summaries, formats and style of cross-tabs.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.definition.CrossTabSummaries;
import com.dranetor.sdk.occa.report.definition.ICrossTabDefinition;
import com.dranetor.sdk.occa.report.definition.ICrossTabGroupFormat;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.ICrossTabStyle;
import com.dranetor.sdk.occa.report.definition.ICrossTabSummary;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class CrossTabObjectController
{
	private final ReportObjectController objects;

	CrossTabObjectController(ReportObjectController objects)
	{
		this.objects = objects;
	}

	private interface Edit
	{
		void apply(ICrossTabObject crossTab) throws ReportSDKException;
	}

	/** Applies the edit to the report's cross-tab of the same name. */
	private void edit(ICrossTabObject crossTab, String description, Edit edit) throws ReportSDKException
	{
		ReportDefController def = objects.defController();
		IReportObject found = crossTab == null ? null : def.findObjectByName(crossTab.getName());
		if (!(found instanceof ICrossTabObject))
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "No such cross-tab");
		def.document().change(description, () -> {
			edit.apply((ICrossTabObject) found);
			def.document().fireAdvanced(1, ClientDocumentChangeType.reportObject, found.getName(), null);
		});
	}

	private static ICrossTabDefinition def(ICrossTabObject o)
	{
		return o.getCrossTabDefinition();
	}

	private static int at(int index, int size) throws ReportSDKException
	{
		if (index < -1 || index > size)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "No place " + index);
		return index < 0 ? size : index;
	}

	private static void check(int index, int size) throws ReportSDKException
	{
		if (index < 0 || index >= size)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "Nothing at " + index);
	}

	public void addRow(ICrossTabObject crossTab, IGroup group, int index) throws ReportSDKException
	{
		edit(crossTab, "Add Row", o -> def(o).getRowGroups().add(at(index, def(o).getRowGroups().size()), group));
	}

	public void addCol(ICrossTabObject crossTab, IGroup group, int index) throws ReportSDKException
	{
		edit(crossTab, "Add Column", o -> def(o).getColumnGroups().add(at(index, def(o).getColumnGroups().size()), group));
	}

	public void changeRowGroup(ICrossTabObject crossTab, IGroup group, int index) throws ReportSDKException
	{
		edit(crossTab, "Row", o -> {
			check(index, def(o).getRowGroups().size());
			def(o).getRowGroups().set(index, (IGroup) group.clone(true));
		});
	}

	public void changeColumnGroup(ICrossTabObject crossTab, IGroup group, int index) throws ReportSDKException
	{
		edit(crossTab, "Column", o -> {
			check(index, def(o).getColumnGroups().size());
			def(o).getColumnGroups().set(index, (IGroup) group.clone(true));
		});
	}

	public void removeRowGroup(ICrossTabObject crossTab, int index) throws ReportSDKException
	{
		edit(crossTab, "Remove Row", o -> {
			check(index, def(o).getRowGroups().size());
			def(o).getRowGroups().remove(index);
		});
	}

	public void removeColumnGroup(ICrossTabObject crossTab, int index) throws ReportSDKException
	{
		edit(crossTab, "Remove Column", o -> {
			check(index, def(o).getColumnGroups().size());
			def(o).getColumnGroups().remove(index);
		});
	}

	/** Moves a group within or between the rows and columns. */
	public void moveGroup(ICrossTabObject crossTab, boolean fromRows, int fromIndex, boolean toRows, int toIndex, boolean keepFormat) throws ReportSDKException
	{
		edit(crossTab, "Move Group", o -> {
			Groups from = fromRows ? def(o).getRowGroups() : def(o).getColumnGroups();
			Groups to = toRows ? def(o).getRowGroups() : def(o).getColumnGroups();
			check(fromIndex, from.size());
			IGroup g = from.remove(fromIndex);
			to.add(at(toIndex, to.size()), g);
		});
	}

	/** Rows become columns and columns rows. */
	public void pivot(ICrossTabObject crossTab) throws ReportSDKException
	{
		edit(crossTab, "Pivot", o -> {
			Groups rows = def(o).getRowGroups();
			def(o).setRowGroups(def(o).getColumnGroups());
			def(o).setColumnGroups(rows);
		});
	}

	/** Any field but a group name can be summarized in a cross-tab. */
	public boolean canAddFieldToSummary(com.dranetor.sdk.occa.report.data.IField field)
	{
		return field != null && field.getKind() != com.dranetor.sdk.occa.report.data.FieldKind.groupNameField;
	}

	public void addSummary(ICrossTabObject crossTab, ICrossTabSummary summary, int index) throws ReportSDKException
	{
		edit(crossTab, "Add Summary", o -> def(o).getSummaryFields().add(at(index, def(o).getSummaryFields().size()), summary));
	}

	public void modifySummary(ICrossTabObject crossTab, ICrossTabSummary summary, int index) throws ReportSDKException
	{
		edit(crossTab, "Summary", o -> {
			check(index, def(o).getSummaryFields().size());
			def(o).getSummaryFields().set(index, (ICrossTabSummary) summary.clone(true));
		});
	}

	public void removeSummary(ICrossTabObject crossTab, int index) throws ReportSDKException
	{
		edit(crossTab, "Remove Summary", o -> {
			check(index, def(o).getSummaryFields().size());
			def(o).getSummaryFields().remove(index);
		});
	}

	public void moveSummary(ICrossTabObject crossTab, int fromIndex, int toIndex) throws ReportSDKException
	{
		edit(crossTab, "Move Summary", o -> {
			CrossTabSummaries s = def(o).getSummaryFields();
			check(fromIndex, s.size());
			ICrossTabSummary moved = s.remove(fromIndex);
			s.add(at(toIndex, s.size()), moved);
		});
	}

	public void changeCrossTabStyle(ICrossTabObject crossTab, ICrossTabStyle style) throws ReportSDKException
	{
		edit(crossTab, "Style", o -> o.getCrossTabFormat().setCrossTabStyle((ICrossTabStyle) style.clone(true)));
	}

	public void changeRowFormat(ICrossTabObject crossTab, ICrossTabGroupFormat format, int index) throws ReportSDKException
	{
		edit(crossTab, "Row Format", o -> format.copyTo(o.getCrossTabFormat().getRowFormat(index), true));
	}

	public void changeColumnFormat(ICrossTabObject crossTab, ICrossTabGroupFormat format, int index) throws ReportSDKException
	{
		edit(crossTab, "Column Format", o -> format.copyTo(o.getCrossTabFormat().getColumnFormat(index), true));
	}

	/** Replaces an object embedded in the cross-tab (a label or cell) with the new one. */
	public void modifyEmbeddedObject(ICrossTabObject crossTab, IReportObject oldObject, IReportObject newObject) throws ReportSDKException
	{
		edit(crossTab, "Cross-Tab Object", o -> newObject.copyTo(oldObject, true));
	}
}
