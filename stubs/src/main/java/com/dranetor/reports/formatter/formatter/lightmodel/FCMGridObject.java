// Stand-in for the report engine SDK (not served by any registry): a formatted cross-tab grid: its labels and value cells, each holding its text.
package com.dranetor.reports.formatter.formatter.lightmodel;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.reports.formattedcontentmodel.IFCMGridCell;
import com.dranetor.reports.formattedcontentmodel.IFCMGridLabel;
import com.dranetor.reports.formattedcontentmodel.IFCMGridObject;
import com.dranetor.reports.formattedcontentmodel.IFCMGridRowColumn;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class FCMGridObject extends FCMObject implements IFCMGridObject
{
	private final List<IFCMGridLabel> labels = new ArrayList<IFCMGridLabel>();
	private final List<IFCMGridCell> cells = new ArrayList<IFCMGridCell>();
	private final int valueRows;
	private final int valueColumns;
	private final int rowOffsetForColumnLabels;

	public FCMGridObject(String name, TwipPoint location, TwipSize size, IFCMAdornments adornments, int valueRows, int valueColumns,
		int rowOffsetForColumnLabels)
	{
		super(name, location, size, adornments);
		this.valueRows = valueRows;
		this.valueColumns = valueColumns;
		this.rowOffsetForColumnLabels = rowOffsetForColumnLabels;
	}

	/** Adds a row or column label starting at the grid's row and column, holding the text. */
	public void addLabel(int row, int column, boolean rowLabel, IFCMObjectInfo text)
	{
		labels.add(new Label(text, row, column, rowLabel));
	}

	/** Adds the value cell at the value grid's row and column, holding the text, in the row's and column's background colours. */
	public void addCell(int row, int column, Color rowBackground, Color columnBackground, IFCMObjectInfo text)
	{
		cells.add(new Cell(text, row, column, () -> rowBackground, () -> columnBackground));
	}

	public int getLabelCount()
	{
		return labels.size();
	}

	public IFCMGridLabel getNthLabelByIndex(int index)
	{
		return labels.get(index);
	}

	public int getValueGridCellCount()
	{
		return cells.size();
	}

	public IFCMGridCell getNthValueGridCellByIndex(int index)
	{
		return cells.get(index);
	}

	public int getValueGridRowCount()
	{
		return valueRows;
	}

	public int getValueGridColumnCount()
	{
		return valueColumns;
	}

	public int getRowOffsetForColumnLabels()
	{
		return rowOffsetForColumnLabels;
	}

	/** A label or cell: where its text stands (no border of its own), the text with its border its one child. */
	private static class Part extends FCMObject
	{
		final int row;
		final int column;

		Part(IFCMObjectInfo text, int row, int column)
		{
			super(text.getObjectName(), text.getLocation(), text.getSize(), null);
			this.row = row;
			this.column = column;
			addChild(text);
		}
	}

	private static class Label extends Part implements IFCMGridLabel
	{
		private final boolean rowLabel;

		Label(IFCMObjectInfo text, int row, int column, boolean rowLabel)
		{
			super(text, row, column);
			this.rowLabel = rowLabel;
		}

		public int getStartRowN()
		{
			return row;
		}

		public int getStartColumnN()
		{
			return column;
		}

		public boolean isRowLabel()
		{
			return rowLabel;
		}

		public boolean isSummaryLabel()
		{
			return false;
		}
	}

	private static class Cell extends Part implements IFCMGridCell
	{
		private final IFCMGridRowColumn rowOf;
		private final IFCMGridRowColumn columnOf;

		Cell(IFCMObjectInfo text, int row, int column, IFCMGridRowColumn rowOf, IFCMGridRowColumn columnOf)
		{
			super(text, row, column);
			this.rowOf = rowOf;
			this.columnOf = columnOf;
		}

		public int getRowN()
		{
			return row;
		}

		public int getColumnN()
		{
			return column;
		}

		public IFCMGridRowColumn getRow()
		{
			return rowOf;
		}

		public IFCMGridRowColumn getColumn()
		{
			return columnOf;
		}
	}
}
