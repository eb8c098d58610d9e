// Stand-in for the report engine SDK (not served by any registry): the CrossTabObject class; lays its grid out as the engine does.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.lib.ReportObjectKind;
import java.util.ArrayList;
import java.util.List;

public class CrossTabObject extends ReportObject implements ICrossTabObject
{
	/** The size of a label or cell, and the margin around it when the style shows cell margins (twips). */
	private static final int CELL_WIDTH = 1080;
	private static final int CELL_HEIGHT = 221;
	private static final int CELL_MARGIN = 100;

	private ICrossTabDefinition crossTabDefinition = new CrossTabDefinition();
	private ICrossTabFormat crossTabFormat = new CrossTabFormat();

	public ICrossTabDefinition getCrossTabDefinition()
	{
		return crossTabDefinition;
	}

	public ICrossTabFormat getCrossTabFormat()
	{
		return crossTabFormat;
	}

	/** A new cross-tab has its grand-total row and column, with one cell. */
	public CrossTabObject()
	{
		super(ReportObjectKind.crossTab);
		layOutGrid();
	}

	/**
	 * Lays the grid out (the engine does it after each change of the cross-tab): the row labels in the left columns, the column
	 * labels in the top rows, the grand totals last; a group's label spans the rows (columns) of its inner groups and its own
	 * subtotal, in which its cells lie; one cell per row x column (totals included) for each summary, the summaries side by side
	 * or one above the other as the style says. The labels and cells get their places and sizes, the cross-tab the grid's size;
	 * a group's label that shows no field yet shows the group's field, with an alias made from it.
	 */
	public void layOutGrid()
	{
		ICrossTabStyle style = crossTabFormat.getCrossTabStyle();
		int rows = crossTabDefinition.getRowGroups().size();
		int columns = crossTabDefinition.getColumnGroups().size();
		CrossTabSummaries summaries = crossTabDefinition.getSummaryFields();
		boolean across = SummarizedFieldDirection.horizontal.equals(style.getSummarizedFieldDirection());
		int margin = style.isShowCellMarginsEnabled() ? CELL_MARGIN : 0;
		int slotWidth = CELL_WIDTH + 2 * margin;
		int slotHeight = CELL_HEIGHT + 2 * margin;
		int stacked = Math.max(summaries.size(), 1);
		int columnWidth = across ? stacked * slotWidth : slotWidth;
		int rowHeight = across ? slotHeight : stacked * slotHeight;
		int left = Math.max(rows, 1) * slotWidth;
		int top = Math.max(columns, 1) * slotHeight;
		for (int i = 0; i <= rows; i++)
		{
			ICrossTabGroupFormat format = crossTabFormat.getRowFormat(i);
			if (i < rows)
			{
				label(format, crossTabDefinition.getRowGroups().getGroup(i));
				place(format.getGroupLabel(), i * slotWidth, top, slotWidth, (rows - i) * rowHeight, margin);
			}
			else
			{
				total(format);
				place(format.getGroupLabel(), 0, top + rows * rowHeight, left, rowHeight, margin);
			}
		}
		for (int j = 0; j <= columns; j++)
		{
			ICrossTabGroupFormat format = crossTabFormat.getColumnFormat(j);
			if (j < columns)
			{
				label(format, crossTabDefinition.getColumnGroups().getGroup(j));
				place(format.getGroupLabel(), left, j * slotHeight, (columns - j) * columnWidth, slotHeight, margin);
			}
			else
			{
				total(format);
				place(format.getGroupLabel(), left + columns * columnWidth, 0, columnWidth, top, margin);
			}
		}
		for (int s = 0; s < summaries.size(); s++)
		{
			IField field = summaries.getSummary(s).getSummaryField();
			for (int i = 0; i <= rows; i++)
				for (int j = 0; j <= columns; j++)
				{
					IFieldObject cell = crossTabFormat.getSummaryCell(i, j, s);
					int x = left + slot(j, columns) * columnWidth + (across ? s * slotWidth : 0);
					int y = top + slot(i, rows) * rowHeight + (across ? 0 : s * slotHeight);
					place(cell, x, y, slotWidth, slotHeight, margin);
					cell.setDataSourceName(field == null ? null : field.getFormulaForm());
					if (cell.getFieldValueType() == null && field != null)
						cell.setFieldValueType(field.getType());
				}
		}
		setWidth(left + (columns + 1) * columnWidth);
		setHeight(top + (rows + 1) * rowHeight);
	}

	/** The labels of the rows' and columns' groups (group, summary and subtotal labels), then the cells of the grid as laid out. */
	public List<IReportObject> embeddedObjects()
	{
		List<IReportObject> objects = new ArrayList<IReportObject>();
		int rows = crossTabDefinition.getRowGroups().size();
		int columns = crossTabDefinition.getColumnGroups().size();
		for (int i = 0; i <= rows + columns + 1; i++)
		{
			ICrossTabGroupFormat format = i <= rows ? crossTabFormat.getRowFormat(i) : crossTabFormat.getColumnFormat(i - rows - 1);
			objects.add(format.getGroupLabel());
			for (int s = 0; s < format.getNumGroupSummaryLabels(); s++)
				objects.add(format.getGroupSummaryLabel(s));
			objects.add(format.getGroupSubTotalLabel());
		}
		for (int s = 0; s < crossTabDefinition.getSummaryFields().size(); s++)
			for (int i = 0; i <= rows; i++)
				for (int j = 0; j <= columns; j++)
					objects.add(crossTabFormat.getSummaryCell(i, j, s));
		return objects;
	}

	/** The row (column) of the grid a group's cells lie in: the innermost group's first, the grand total's last. */
	private static int slot(int index, int groups)
	{
		return index < groups ? groups - 1 - index : groups;
	}

	/** Puts the object inside the box, one margin in from its edges. */
	private static void place(IReportObject object, int x, int y, int width, int height, int margin)
	{
		object.setLeft(x + margin);
		object.setTop(y + margin);
		object.setWidth(width - 2 * margin);
		object.setHeight(height - 2 * margin);
	}

	/** The grand total's label shows the word Total. */
	private static void total(ICrossTabGroupFormat format)
	{
		IFieldObject label = (IFieldObject) format.getGroupLabel();
		if (label.getDataSourceName() == null)
			label.setDataSourceName("Total");
	}

	/** A group's label shows the group's field; the alias for formulas is the field's name. */
	private static void label(ICrossTabGroupFormat format, IGroup group)
	{
		IField field = group.getConditionField();
		IFieldObject label = (IFieldObject) format.getGroupLabel();
		if (field == null || label.getDataSourceName() != null)
			return;
		label.setDataSourceName(field.getFormulaForm());
		if (field.getType() != null)
			label.setFieldValueType(field.getType());
		if (format.getAliasForFormulas() == null)
			format.setAliasForFormulas(field.getName());
	}
}
