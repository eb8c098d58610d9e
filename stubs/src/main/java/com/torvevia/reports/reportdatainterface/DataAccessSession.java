// Stand-in for the report engine (not served by any registry): the report's data as its database result fields
// ("FieldDefinition" columns) and the rows of their table, read through the engine's RowsetController. Created by
// ReportClientDocument.getInternal(reportName, IDataAccessSession.class).
package com.torvevia.reports.reportdatainterface;

import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.CrystalValue;
import com.dranetor.reports.common.value.CurrencyValue;
import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.DateValue;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.TimeValue;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.FieldDisplayNameType;
import com.dranetor.sdk.occa.report.data.IDBField;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DataAccessSession implements IDataAccessSession
{
	/** The most rows read for a result set. */
	public static final int MAX_ROWS = 20001;

	private final ReportClientDocument document;

	public DataAccessSession(ReportClientDocument document, String reportName)
	{
		this.document = document;
	}

	private List<IDBField> fields() throws ReportDataInterfaceException
	{
		List<IDBField> fields = new ArrayList<IDBField>();
		try
		{
			for (IField f : document.getDataDefController().getDataDefinition().getResultFields())
				if (f instanceof IDBField)
					fields.add((IDBField) f);
		}
		catch (ReportSDKException e)
		{
			throw new ReportDataInterfaceException(e.getMessage(), e);
		}
		return fields;
	}

	public IMetaData getMetaData()
	{
		return new IMetaData()
		{
			public int getNDataColumns() throws ReportDataInterfaceException
			{
				return fields().size();
			}

			public IDataColumn getNthDataColumn(int index) throws ReportDataInterfaceException
			{
				return column(fields().get(index));
			}

			public DateTimeValue getLastModificationDateTime()
			{
				Calendar c = Calendar.getInstance();
				try
				{
					Date saved = document.getReportStatistics().getLastSavedDate();
					c.setTimeInMillis(saved == null ? 0 : saved.getTime());
				}
				catch (ReportSDKException e)
				{
					c.setTimeInMillis(0);
				}
				return DateTimeValue.fromCalendar(c);
			}
		};
	}

	private static IDataColumn column(final IDBField field)
	{
		return new IDataColumn()
		{
			public String getColumnName() { return field.getName(); }
			public String getReportObjectName() { return ""; }
			public String getFieldName() { return field.getFormulaForm(); }
			public String getColumnCategory() { return "FieldDefinition"; }
			public ValueType getCrystalDataType() { return ValueType.fromInt(field.getType().value()); }
			public boolean isFormattedValue() { return false; }
			public boolean isSpecialVar() { return false; }
			public boolean isTotalVar() { return false; }
			public boolean isSummaryVar() { return false; }
			public boolean isConst() { return false; }
		};
	}

	/** The rows of the selected columns' table; columns of several tables can't be read together. */
	public IResultSet getResultSet(ResultSetOptions options) throws ReportDataInterfaceException
	{
		List<IDBField> all = fields();
		final List<IDBField> selected = new ArrayList<IDBField>();
		for (int i : options.selectedColumns)
			selected.add(all.get(i));
		final List<List<Object>> rows = new ArrayList<List<Object>>();
		final int[] positions = new int[selected.size()];
		if (!selected.isEmpty())
		{
			String alias = selected.get(0).getTableAlias();
			try
			{
				ITable table = document.getDatabaseController().getDatabase().getTables().findTableByAlias(alias);
				for (int i = 0; i < positions.length; i++)
				{
					if (!alias.equals(selected.get(i).getTableAlias()))
						throw new ReportDataInterfaceException("The columns are of several tables: " + alias + ", "
							+ selected.get(i).getTableAlias(), null);
					positions[i] = table.getDataFields().find(selected.get(i).getName(), FieldDisplayNameType.shortName, Locale.getDefault());
				}
				rows.addAll(document.getRowsetController().browseTableValues(table, MAX_ROWS));
			}
			catch (ReportSDKException e)
			{
				throw new ReportDataInterfaceException(e.getMessage(), e);
			}
		}
		return new IResultSet()
		{
			private int row = -1;

			public IDataRecord getRecord()
			{
				return new IDataRecord()
				{
					public int getNDataColumns()
					{
						return selected.size();
					}

					public CrystalValue getCrystalValue(int index)
					{
						List<Object> values = rows.get(row);
						int p = positions[index];
						return p < 0 || p >= values.size() ? null
							: value(values.get(p), ValueType.fromInt(selected.get(index).getType().value()));
					}
				};
			}

			public boolean next()
			{
				return ++row < rows.size();
			}
		};
	}

	/** The session holds nothing open between result sets. */
	public void dispose()
	{
	}

	private static CrystalValue value(Object o, ValueType type)
	{
		if (o == null)
			return null;
		if (o instanceof Number)
			return type == ValueType.currency ? CurrencyValue.fromDouble(((Number) o).doubleValue())
				: NumberValue.fromDouble(((Number) o).doubleValue());
		if (o instanceof Boolean)
			return BooleanValue.fromBoolean((Boolean) o);
		if (o instanceof Date)
		{
			Calendar c = Calendar.getInstance();
			c.setTime((Date) o);
			return type == ValueType.date ? DateValue.fromCalendar(c)
				: type == ValueType.time ? TimeValue.fromCalendar(c) : DateTimeValue.fromCalendar(c);
		}
		return StringValue.fromString(o.toString());
	}
}
