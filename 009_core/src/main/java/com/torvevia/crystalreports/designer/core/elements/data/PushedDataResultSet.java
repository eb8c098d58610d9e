package com.torvevia.crystalreports.designer.core.elements.data;

import com.dranetor.reports.common.data.CrystalResultSet;
import com.dranetor.sdk.occa.report.data.ITable;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The result set a table whose data the application pushes at run time is bound to at design
 * time: it describes the table's fields and holds no rows.
 */
public class PushedDataResultSet implements CrystalResultSet
{
    /**
     * Describes the table's fields; it is made once, when the set is built.
     */
    private final ResultSetMetaData metaData;

    public PushedDataResultSet(ITable table)
    {
        this.metaData = new PushedDataResultSetMetaData(table);
    }

    public ResultSetMetaData getMetaData()
    {
        return metaData;
    }

    /**
     * There are no rows at design time.
     */
    public boolean next()
    {
        // Readers see an empty set straight away.
        return false;
    }

    /**
     * @throws SQLException always, since there is no current row
     */
    public Object getObject(int column) throws SQLException
    {
        throw new SQLException("no current row"); //$NON-NLS-1$
    }
}
