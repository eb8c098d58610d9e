// Stand-in for the report engine SDK (not served by any registry): adds, changes, moves and removes groups, with their header and footer areas.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.FieldHelper;
import com.dranetor.sdk.occa.report.data.FieldKind;
import com.dranetor.sdk.occa.report.data.GroupNameField;
import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.Sort;
import com.dranetor.sdk.occa.report.definition.Area;
import com.dranetor.sdk.occa.report.definition.AreaSectionKind;
import com.dranetor.sdk.occa.report.definition.Areas;
import com.dranetor.sdk.occa.report.definition.IArea;
import com.dranetor.sdk.occa.report.definition.Section;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class GroupController
{
	private final DataDefController dataDef;

	GroupController(DataDefController dataDef)
	{
		this.dataDef = dataDef;
	}

	private ReportClientDocument doc()
	{
		return dataDef.document();
	}

	/** Database, formula, parameter and special fields can be grouped on; summaries and group names can't. */
	public static boolean canGroupOn(IField field)
	{
		if (field == null || field.getKind() == null)
			return false;
		FieldKind kind = field.getKind();
		return kind != FieldKind.summaryField && kind != FieldKind.groupNameField && kind != FieldKind.runningTotalField;
	}

	private Groups groups()
	{
		return dataDef.definition().getGroups();
	}

	private void check(int index, int max) throws ReportSDKException
	{
		if (index < 0 || index > max)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "No group at " + index);
	}

	/** Adds the group at the given level (-1: innermost) with a header and a footer area, the header showing the group's name, sorted ascending unless it has a sort; returns its level. */
	public int add(int index, IGroup group) throws ReportSDKException
	{
		if (!canGroupOn(group.getConditionField()))
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "Can't group on " + group.getConditionField());
		int at = index < 0 ? groups().size() : index;
		check(at, groups().size());
		doc().change("Insert Group", () -> {
			if (group.getSort() == null)
			{
				Sort sort = new Sort();
				sort.setSortField(group.getConditionField());
				group.setSort(sort);
			}
			groups().add(at, group);
			Areas areas = doc().content().reportDefinition.getAreas();
			Area header = newArea(AreaSectionKind.groupHeader);
			areas.add(headerIndex(areas, at), header);
			areas.add(footerIndex(areas, at), newArea(AreaSectionKind.groupFooter));
			renumber();
			GroupNameField name = new GroupNameField();
			name.setGroup(group);
			doc().getReportDefControllerQuietly().getReportObjectController().add(FieldHelper.createFieldObject(name), header.getSections().getSection(0), -1);
			doc().fireAdvanced(0, ClientDocumentChangeType.group, Integer.toString(at), null);
			doc().fireAdvanced(0, ClientDocumentChangeType.areaPair, null, null);
		});
		return at;
	}

	/** Group headers follow the page header, outermost first; footers follow the details, innermost first. */
	private static int headerIndex(Areas areas, int level)
	{
		int i = 0;
		while (i < areas.size() && areas.get(i).getKind() != AreaSectionKind.groupHeader && areas.get(i).getKind() != AreaSectionKind.detail)
			i++;
		return i + level;
	}

	private int footerIndex(Areas areas, int level)
	{
		int i = 0;
		while (i < areas.size() && areas.get(i).getKind() != AreaSectionKind.detail)
			i++;
		return i + 1 + (groups().size() - 1 - level);
	}

	private Area newArea(AreaSectionKind kind)
	{
		Area area = new Area(kind);
		area.setName(doc().getReportDefControllerQuietly().getReportObjectController().uniqueName(kind == AreaSectionKind.groupHeader ? "GroupHeaderArea" : "GroupFooterArea"));
		Section section = new Section();
		section.setKind(kind);
		section.setName(doc().getReportDefControllerQuietly().getReportObjectController().uniqueName(kind == AreaSectionKind.groupHeader ? "GroupHeaderSection" : "GroupFooterSection"));
		section.setHeight(360);
		area.getSections().add(section);
		return area;
	}

	private void renumber()
	{
		for (int i = 0; i < groups().size(); i++)
			groups().get(i).setGroupIndex(i);
	}

	/** Removes the group at the level with its header and footer areas. */
	public void remove(int index) throws ReportSDKException
	{
		check(index, groups().size() - 1);
		doc().change("Delete Group", () -> {
			Areas areas = doc().content().reportDefinition.getAreas();
			IArea header = doc().content().reportDefinition.getGroupHeaderArea(index);
			IArea footer = doc().content().reportDefinition.getGroupFooterArea(index);
			areas.remove(header);
			areas.remove(footer);
			groups().remove(index);
			renumber();
			doc().fireAdvanced(2, ClientDocumentChangeType.group, Integer.toString(index), null);
			doc().fireAdvanced(2, ClientDocumentChangeType.areaPair, null, null);
		});
	}

	public void remove(IGroup group) throws ReportSDKException
	{
		int index = groups().indexOf(group);
		if (index < 0)
			index = groups().findIndexOf(group);
		remove(index);
	}

	public void modify(int index, IGroup group) throws ReportSDKException
	{
		check(index, groups().size() - 1);
		doc().change("Modify Group", () -> {
			IGroup copy = (IGroup) group.clone(true);
			copy.setGroupIndex(index);
			groups().set(index, copy);
			doc().fireAdvanced(1, ClientDocumentChangeType.group, Integer.toString(index), null);
		});
	}

	/** Moves a group to another level, its areas with it. */
	public void move(int from, int to) throws ReportSDKException
	{
		check(from, groups().size() - 1);
		check(to, groups().size() - 1);
		doc().change("Move Group", () -> {
			Areas areas = doc().content().reportDefinition.getAreas();
			IArea header = doc().content().reportDefinition.getGroupHeaderArea(from);
			IArea footer = doc().content().reportDefinition.getGroupFooterArea(from);
			areas.remove(header);
			areas.remove(footer);
			IGroup group = groups().remove(from);
			groups().add(to, group);
			areas.add(headerIndex(areas, to), header);
			areas.add(footerIndex(areas, to), footer);
			renumber();
			doc().fireAdvanced(1, ClientDocumentChangeType.areaPair, null, null);
		});
	}
}
