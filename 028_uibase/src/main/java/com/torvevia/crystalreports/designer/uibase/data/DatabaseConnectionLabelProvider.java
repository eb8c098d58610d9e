/*
 * Supplies column text and images for database connections in a table viewer, and reuses the first
 * column for plain viewers through getText and getImage. Anything that is not a DatabaseConnection
 * gets empty text and no image.
 */
package com.torvevia.crystalreports.designer.uibase.data;

import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels database connections in tables: the first column shows the connection's name with the
 * database image, the second its server description.
 */
public class DatabaseConnectionLabelProvider extends LabelProvider implements ITableLabelProvider
{
    /**
     * Key of the connection attribute read for the second column.
     */
    private static final String SERVER_DESCRIPTION = "QE_ServerDescription"; //$NON-NLS-1$

    public Image getColumnImage(Object element, int columnIndex)
    {
        return columnIndex == 0 && element instanceof DatabaseConnection ? Images.EditorImageID.database.getImage()
                : null;
    }

    public String getColumnText(Object element, int columnIndex)
    {
        if (!(element instanceof DatabaseConnection))
        {
            return StringUtil.EMPTY_STRING;
        }
        DatabaseConnection connection = (DatabaseConnection) element;
        // Column 0 uses the connection's toString; every other index, not only 1, shows the server
        // description.
        if (columnIndex == 0)
        {
            return connection.toString();
        }
        // Each step may be null: missing connection info, a missing attribute bag or a missing
        // description gives empty text rather than an exception.
        IConnectionInfo info = connection.getConnectionInfo();
        PropertyBag attributes = info == null ? null : info.getAttributes();
        String description = attributes == null ? null : attributes.getStringValue(SERVER_DESCRIPTION);
        return description == null ? StringUtil.EMPTY_STRING : description;
    }

    public String getText(Object element)
    {
        return getColumnText(element, 0);
    }

    public Image getImage(Object element)
    {
        return getColumnImage(element, 0);
    }
}
