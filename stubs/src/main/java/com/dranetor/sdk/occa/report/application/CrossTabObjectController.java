// Stand-in for the report engine SDK (not served by any registry): changes the groups, summaries, formats and style of cross-tabs.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.definition.CrossTabGroupFormat;
import com.dranetor.sdk.occa.report.definition.CrossTabObject;
import com.dranetor.sdk.occa.report.definition.CrossTabSummaries;
import com.dranetor.sdk.occa.report.definition.ICrossTabDefinition;
import com.dranetor.sdk.occa.report.definition.ICrossTabGroupFormat;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.ICrossTabStyle;
import com.dranetor.sdk.occa.report.definition.ICrossTabSummary;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import java.util.ArrayList;
import java.util.List;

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

	/** Applies the edit to the report's cross-tab of the same name, then lays its grid out again. */
	private void edit(ICrossTabObject crossTab, String description, Edit edit) throws ReportSDKException
	{
		edit(crossTab, description, true, edit);
	}

	private void edit(ICrossTabObject crossTab, String description, boolean layOut, Edit edit) throws ReportSDKException
	{
		ReportDefController def = objects.defController();
		IReportObject found = crossTab == null ? null : def.findObjectByName(crossTab.getName());
		if (!(found instanceof ICrossTabObject))
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "No such cross-tab");
		def.document().change(description, () -> {
			edit.apply((ICrossTabObject) found);
			if (layOut)
				((CrossTabObject) found).layOutGrid();
			objects.nameEmbeddedObjects((CrossTabObject) found);
			def.document().fireAdvanced(1, ClientDocumentChangeType.reportObject, found.getName(), null);
		});
	}

	private static ICrossTabDefinition def(ICrossTabObject o)
	{
		return o.getCrossTabDefinition();
	}

	/** Copies of the formats of the rows' (columns') groups, the grand total's last. */
	private static List<ICrossTabGroupFormat> formats(ICrossTabObject o, boolean rows)
	{
		int groups = (rows ? def(o).getRowGroups() : def(o).getColumnGroups()).size();
		List<ICrossTabGroupFormat> formats = new ArrayList<ICrossTabGroupFormat>();
		for (int i = 0; i <= groups; i++)
			formats.add((ICrossTabGroupFormat) format(o, rows, i).clone(true));
		return formats;
	}

	private static ICrossTabGroupFormat format(ICrossTabObject o, boolean rows, int index)
	{
		return rows ? o.getCrossTabFormat().getRowFormat(index) : o.getCrossTabFormat().getColumnFormat(index);
	}

	/** Gives the rows' (columns') groups the formats in order, so that a format stays with its group. */
	private static void put(ICrossTabObject o, boolean rows, List<ICrossTabGroupFormat> formats)
	{
		for (int i = 0; i < formats.size(); i++)
			formats.get(i).copyTo(format(o, rows, i), true);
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
		edit(crossTab, "Add Row", o -> {
			List<ICrossTabGroupFormat> formats = formats(o, true);
			int i = at(index, def(o).getRowGroups().size());
			def(o).getRowGroups().add(i, group);
			formats.add(i, new CrossTabGroupFormat());
			put(o, true, formats);
		});
	}

	public void addCol(ICrossTabObject crossTab, IGroup group, int index) throws ReportSDKException
	{
		edit(crossTab, "Add Column", o -> {
			List<ICrossTabGroupFormat> formats = formats(o, false);
			int i = at(index, def(o).getColumnGroups().size());
			def(o).getColumnGroups().add(i, group);
			formats.add(i, new CrossTabGroupFormat());
			put(o, false, formats);
		});
	}

	public void changeRowGroup(ICrossTabObject crossTab, IGroup group, int index) throws ReportSDKException
	{
		edit(crossTab, "Row", o -> {
			check(index, def(o).getRowGroups().size());
			relabel(o.getCrossTabFormat().getRowFormat(index), def(o).getRowGroups().get(index), group);
			def(o).getRowGroups().set(index, (IGroup) group.clone(true));
		});
	}

	public void changeColumnGroup(ICrossTabObject crossTab, IGroup group, int index) throws ReportSDKException
	{
		edit(crossTab, "Column", o -> {
			check(index, def(o).getColumnGroups().size());
			relabel(o.getCrossTabFormat().getColumnFormat(index), def(o).getColumnGroups().get(index), group);
			def(o).getColumnGroups().set(index, (IGroup) group.clone(true));
		});
	}

	public void removeRowGroup(ICrossTabObject crossTab, int index) throws ReportSDKException
	{
		edit(crossTab, "Remove Row", o -> {
			check(index, def(o).getRowGroups().size());
			List<ICrossTabGroupFormat> formats = formats(o, true);
			def(o).getRowGroups().remove(index);
			formats.remove(index);
			put(o, true, formats);
		});
	}

	public void removeColumnGroup(ICrossTabObject crossTab, int index) throws ReportSDKException
	{
		edit(crossTab, "Remove Column", o -> {
			check(index, def(o).getColumnGroups().size());
			List<ICrossTabGroupFormat> formats = formats(o, false);
			def(o).getColumnGroups().remove(index);
			formats.remove(index);
			put(o, false, formats);
		});
	}

	/** Moves a group within or between the rows and columns. */
	public void moveGroup(ICrossTabObject crossTab, boolean fromRows, int fromIndex, boolean toRows, int toIndex, boolean keepFormat) throws ReportSDKException
	{
		edit(crossTab, "Move Group", o -> {
			Groups from = fromRows ? def(o).getRowGroups() : def(o).getColumnGroups();
			Groups to = toRows ? def(o).getRowGroups() : def(o).getColumnGroups();
			check(fromIndex, from.size());
			List<ICrossTabGroupFormat> fromFormats = formats(o, fromRows);
			List<ICrossTabGroupFormat> toFormats = fromRows == toRows ? fromFormats : formats(o, toRows);
			IGroup g = from.remove(fromIndex);
			ICrossTabGroupFormat f = fromFormats.remove(fromIndex);
			int i = at(toIndex, to.size());
			to.add(i, g);
			toFormats.add(i, f);
			put(o, fromRows, fromFormats);
			put(o, toRows, toFormats);
		});
	}

	/** Rows become columns and columns rows. */
	public void pivot(ICrossTabObject crossTab) throws ReportSDKException
	{
		edit(crossTab, "Pivot", o -> {
			List<ICrossTabGroupFormat> rowFormats = formats(o, true);
			List<ICrossTabGroupFormat> columnFormats = formats(o, false);
			Groups rows = def(o).getRowGroups();
			def(o).setRowGroups(def(o).getColumnGroups());
			def(o).setColumnGroups(rows);
			put(o, true, columnFormats);
			put(o, false, rowFormats);
		});
	}

	/** A group that now groups on another field loses its label's field and alias (laying the grid out gives it the new ones). */
	private static void relabel(ICrossTabGroupFormat format, IGroup old, IGroup group)
	{
		String was = old.getConditionField() == null ? null : old.getConditionField().getFormulaForm();
		String now = group.getConditionField() == null ? null : group.getConditionField().getFormulaForm();
		if (was == null ? now == null : was.equals(now))
			return;
		((IFieldObject) format.getGroupLabel()).setDataSourceName(null);
		format.setAliasForFormulas(null);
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

	/** Replaces an object embedded in the cross-tab (a label or cell) with the new one (a label or cell resized keeps its size). */
	public void modifyEmbeddedObject(ICrossTabObject crossTab, IReportObject oldObject, IReportObject newObject) throws ReportSDKException
	{
		edit(crossTab, "Cross-Tab Object", false, o -> newObject.copyTo(oldObject, true));
	}
}
