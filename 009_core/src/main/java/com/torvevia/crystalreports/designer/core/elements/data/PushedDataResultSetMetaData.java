/*
 * Presents the data fields of one table as JDBC result set metadata, so the table can be described
 * like the columns of a query result. Every per-column method takes a 1-based column number and
 * resolves it through getField, which reads the table's field list on each call. Column types go
 * from the field's value type through valueTypeToSqlType to a java.sql.Types constant. Flags that
 * the table does not describe come back as fixed answers: read-only, not writable, searchable,
 * case sensitive, signed, nullability unknown, and zero precision and scale.
 */
package com.torvevia.crystalreports.designer.core.elements.data;

import com.dranetor.reports.common.StringUtil;
import com.dranetor.reports.common.data.AbstractCrystalResultSetMetaData;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ITable;

import java.sql.ResultSetMetaData;

/**
 * @see java.sql.ResultSetMetaData
 */
class PushedDataResultSetMetaData extends AbstractCrystalResultSetMetaData
{
    /**
     * Read again on every call and never cached, so the metadata follows whatever fields the table
     * holds at the time of the call.
     */
    private ITable table;

    /**
     * Constructor.
     * 
     * @param table The table on which we will want metadata.
     */
    public PushedDataResultSetMetaData(ITable table)
    {
        this.table = table;
    }

    /*
     * @see ResultSetMetaData#getColumnCount().
     */
    public int getColumnCount()
    {
        // The count matches the valid range of column numbers, 1 through this size, that getField
        // accepts.
        return table.getDataFields().size();
    }

    /*
     * @see ResultSetMetaData#isAutoIncrement(int).
     */
    public boolean isAutoIncrement(int column)
    {
        return false;
    }

    /*
     * @see ResultSetMetaData#isCaseSensitive(int).
     */
    public boolean isCaseSensitive(int column)
    {
        return true;
    }

    /*
     * @see ResultSetMetaData#isSearchable(int).
     */
    public boolean isSearchable(int column)
    {
        return true;
    }

    /*
     * @see ResultSetMetaData#isCurrency(int).
     */
    public boolean isCurrency(int column)
    {
        // Only a currency value type counts as currency; every other value type returns false.
        return this.getField(column).getType() == FieldValueType.currencyField;
    }

    /*
     * @see ResultSetMetaData#isNullable(int).
     */
    public int isNullable(int column)
    {
        // Nullability is not tracked per field, so every column reports the JDBC unknown constant
        // rather than guessing nullable or not.
        return ResultSetMetaData.columnNullableUnknown;
    }

    /*
     * @see ResultSetMetaData#isSigned(int).
     */
    public boolean isSigned(int column)
    {
        return true;
    }

    /*
     * @see ResultSetMetaData#getColumnDisplaySize(int).
     */
    public int getColumnDisplaySize(int column)
    {
        IField field = getField(column);
        if (field.getType() == FieldValueType.stringField)
        {
            // String lengths are halved and then reduced by one, using integer division: a length
            // of 42 gives 20, and a length of 41 gives 19.
            return field.getLength() / 2 - 1;
        }
        else
        {
            // Non-string fields report their stored length unchanged.
            return field.getLength();
        }
    }

    /*
     * @see ResultSetMetaData#getColumnLabel(int).
     */
    public String getColumnLabel(int column)
    {
        // There is no separate label, so callers that read the label get the field name.
        return getColumnName(column);
    }

    /*
     * @see ResultSetMetaData#getColumnName(int).
     */
    public String getColumnName(int column)
    {
        return getField(column).getName();
    }

    /*
     * @see ResultSetMetaData#getSchemaName(int).
     */
    public String getSchemaName(int column)
    {
        return StringUtil.EMPTY_STRING;
    }

    /*
     * @see ResultSetMetaData#getPrecision(int).
     */
    public int getPrecision(int column)
    {
        return 0;
    }

    /*
     * @see ResultSetMetaData#getScale(int).
     */
    public int getScale(int column)
    {
        return 0;
    }

    /*
     * @see ResultSetMetaData#getTableName(int).
     */
    public String getTableName(int column)
    {
        // The column argument is ignored, because all columns come from the one wrapped table.
        return table.getName();
    }

    /*
     * @see ResultSetMetaData#getCatalogName(int).
     */
    public String getCatalogName(int column)
    {
        return StringUtil.EMPTY_STRING;
    }

    /*
     * @see ResultSetMetaData#getColumnType(int).
     */
    public int getColumnType(int column)
    {
        return valueTypeToSqlType(getColumnFieldValueType(column));
    }

    /**
     * Returns the value type of the given column.
     * 
     * @param column 1-based column index
     */
    private FieldValueType getColumnFieldValueType(int column)
    {
        return getField(column).getType();
    }

    /**
     * Translates field type to JDBC SQL equivalent.
     * 
     * @param vt
     * @see java.sql.Types
     */
    private int valueTypeToSqlType(FieldValueType vt)
    {
        // Maps on the numeric value of the field type, with paired values sharing one SQL type;
        // any value not listed falls to Types.NULL.
        switch (vt.value())
        {
            case 0:
            case 1:
                return java.sql.Types.TINYINT;
            case 2:
            case 3:
                return java.sql.Types.SMALLINT;
            case 4:
            case 5:
                return java.sql.Types.INTEGER;
            case 6:
                return java.sql.Types.NUMERIC;
            case 7:
                return java.sql.Types.DECIMAL;
            case 8:
                return java.sql.Types.BIT;
            case 9:
                return java.sql.Types.DATE;
            case 10:
                return java.sql.Types.TIME;
            case 11:
                return java.sql.Types.VARCHAR;
            case 12:
            case 13:
                return java.sql.Types.LONGVARCHAR;
            case 14:
                return java.sql.Types.LONGVARBINARY;
            case 15:
                return java.sql.Types.TIMESTAMP;
            default:
                return java.sql.Types.NULL;
        }
    }

    /*
     * @see ResultSetMetaData#getColumnTypeName(int).
     */
    public String getColumnTypeName(int column)
    {
        // Unlike getColumnType, this returns the field type's own toString text, not a SQL type
        // name.
        return getColumnFieldValueType(column).toString();
    }

    /*
     * @see ResultSetMetaData#isReadOnly(int).
     */
    public boolean isReadOnly(int column)
    {
        return true;
    }

    /*
     * @see ResultSetMetaData#isWritable(int).
     */
    public boolean isWritable(int column)
    {
        return false;
    }

    /*
     * @see ResultSetMetaData#isDefinitelyWritable(int).
     */
    public boolean isDefinitelyWritable(int column)
    {
        return false;
    }

    /*
     * @see ResultSetMetaData#getColumnClassName(int).
     */
    public String getColumnClassName(int column)
    {
        // The Java class name is not reported.
        return null;
    }

    /**
     * Fetches the field requested.
     * 
     * @param column 1-based column index (jdbc standard)
     * @return the IField column requested.
     */
    IField getField(int column)
    {
        // Converts the JDBC 1-based number to a 0-based index, so column 1 reads element 0. A
        // column of 0, or one above getColumnCount, goes to the list's get without any check here.
        return table.getDataFields().get(column - 1);
    }

}
