/*
 * Presents one database connection explorer to the set-location wizard as an EDataBrowser, so that
 * report tables and fields can be matched against what that connection offers. Tables are found
 * once by walking the explorer's catalog tree and are then cached. Lookups wrap these tables in
 * ConnectionTable objects, whose fields come back as ConnectionField objects. Fields are matched
 * by name and by a loose type comparison. isAvailable opens a closed connection through a logon
 * prompt.
 */
package com.torvevia.crystalreports.designer.data.wizard.setlocation;

import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogItem;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.torvevia.crystalreports.designer.core.data.IDatabaseTable;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.dialogs.LogonHelper;
import com.torvevia.crystalreports.designer.uibase.edam.EDataBrowser;
import com.torvevia.crystalreports.designer.uibase.edam.EField;
import com.torvevia.crystalreports.designer.uibase.edam.ETable;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class ConnectionBrowser
    implements EDataBrowser
{

    /**
     * Supplies the connection name, catalog tree, open state and logon adapter.
     */
    private final DatabaseConnectionExplorer explorer;
    /**
     * Filled lazily by getTables. It stays empty, and loading is tried again on the next call, if
     * loading throws or finds no tables.
     */
    private final List<IDatabaseTable> tables = new ArrayList<>();

    public ConnectionBrowser(DatabaseConnectionExplorer explorer)
    {
        this.explorer = explorer;
    }

    public EField browseForField(EField existingField)
    {
        return null;
    }

    public ETable browseForTable(ETable existingTable)
    {
        return null;
    }

    public String getConnectionName()
    {
        return explorer.getName();
    }

    public List<EField> getSimilarFields(FieldType fieldType, ETable table)
    {
        List<EField> fields = new ArrayList<>();
        // A null table gives an empty list rather than an error.
        if(table != null)
        {
            for(EField element : table.getFields())
            {
                if(areFieldTypesSimilar(fieldType, element.getType()))
                    fields.add(element);
            }

        }
        return fields;
    }

    // Compares types after mapping currency/boolean to number, memo to string and date to date-time
    private static boolean areFieldTypesSimilar(FieldType sourceType, FieldType targetType)
    {
        if(sourceType == targetType)
            return true;
        if(sourceType == FieldType.currencyType)
            sourceType = FieldType.numberType;
        else
        if(sourceType == FieldType.booleanType)
            sourceType = FieldType.numberType;
        else
        if(sourceType == FieldType.memoType)
            sourceType = FieldType.stringType;
        else
        if(sourceType == FieldType.dateType)
            sourceType = FieldType.dateTimeType;
        if(targetType == FieldType.currencyType)
            targetType = FieldType.numberType;
        else
        if(targetType == FieldType.booleanType)
            targetType = FieldType.numberType;
        else
        if(targetType == FieldType.memoType)
            targetType = FieldType.stringType;
        else
        if(targetType == FieldType.dateType)
            targetType = FieldType.dateTimeType;
        // Example: currency against boolean maps both to number, so they match, and date against
        // date-time also matches. Only these four types are widened, so any other pair must be
        // identical.
        return sourceType == targetType;
    }

    public List<ETable> getSimilarTables(String tableName)
    {
        List<ETable> fields = new ArrayList<>();
        // A new wrapper is built for each cached table on every call.
        for(IDatabaseTable table : getTables())
            fields.add(new ConnectionTable(table));

        return fields;
    }

    public boolean isAvailable()
    {
        try
        {
            // An open connection needs no logon. An error while checking counts as unavailable,
            // and no prompt is shown.
            if(explorer.isConnectionOpen())
                return true;
        }
        catch(ReportSDKException ex)
        {
            return false;
        }
        // Otherwise the outcome of the logon prompt decides availability.
        return LogonHelper.logon(explorer.getLogonAdapter());
    }

    public EField lookupField(String fieldName, FieldType fieldType, ETable table)
    {
        // Returns the first field whose name matches exactly and whose type is similar. Both table
        // and fieldName must be non-null.
        for(EField field : table.getFields())
            if(fieldName.equals(field.getName()) && areFieldTypesSimilar(fieldType, field.getType()))
                return field;

        return null;
    }

    public ETable lookupTable(String tableName)
    {
        // Matches the table alias case-sensitively and returns a new wrapper each time, so two
        // calls never return the same object.
        for(IDatabaseTable table : getTables())
            if(tableName.equals(table.getAlias()))
                return new ConnectionTable(table);

        return null;
    }

    public String getCaption()
    {
        return explorer.getName();
    }

    public Image getImage()
    {
        return (Images.EditorImageID.database).getImage();
    }

    private List<IDatabaseTable> getTables()
    {
        try
        {
            // Loads only while the cache is empty. A ReportSDKException from getCatalogs is
            // swallowed, which leaves the list empty.
            if(tables.isEmpty())
                tables.addAll(findTables(explorer.getCatalogs()));
        }
        catch(ReportSDKException ex) { }
        return tables;
    }

    // Collects tables recursively, descending only into items that are not tables
    private static List<IDatabaseTable> findTables(List<DatabaseCatalogItem> catalogs)
    {
        List<IDatabaseTable> tables = new ArrayList<>();
        if(catalogs == null)
            return tables;
        for(DatabaseCatalogItem item : catalogs)
        {
            if(item instanceof IDatabaseTable)
            {
                tables.add((IDatabaseTable)item);
                continue;
            }
            // Items that are not tables are searched through their children. A null child list
            // ends that branch with no tables.
            tables.addAll(findTables(item.getChildren()));
        }

        return tables;
    }
}
