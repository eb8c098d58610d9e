package com.torvevia.crystalreports.designer.dialog;

import com.torvevia.crystalreports.designer.core.commands.SetLocationCommand;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.uibase.data.DataMappingInfo;
import com.torvevia.crystalreports.designer.uibase.edam.EDataBrowser;
import com.torvevia.crystalreports.designer.uibase.edam.EField;
import com.torvevia.crystalreports.designer.uibase.edam.ETable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Provides core functionality to support the use of field mapping dialog. Creates
 * a DataMapping info object by calling the field mapping dialog and uses this to 
 * build a set table location command.
 */
public class SetTableLocationHelper
{
    /**
     * Get a DataMappingInfo object using the field mapping dialog.
     * @param sourceConnection Original source document to create field mapping behatviour from
     * @param targetDataBrowser Target database of map the changes to.
     * @param sourceTable (optional) Specific table to get the field mapping for. If omitted
     * field mapping for all tables in the document will be requested (unless otherwise specified
     * using the field mapping dialog).
     * @return A configured DataMappingInfo object or null if the user canceled the operation
     */
    public static DataMappingInfo getDataMappingFromUser(DataConnectionElement sourceConnection, EDataBrowser targetDataBrowser,
            TableElement sourceTable)
    {
        // PreConditions
        assert (sourceConnection != null);
        // The dialog needs a browser to pick target tables from, so a null one is rejected before
        // anything is shown.
        assert (targetDataBrowser != null);

        // Invoke the map fields dialog
        FieldMappingDialog dlg = new FieldMappingDialog(Display.getCurrent().getActiveShell());
        // The target browser is set before the source, so the dialog has it when the source tables
        // are filled in.
        dlg.setDatabaseBrowser(targetDataBrowser);
        // With no table given, the whole connection is offered and the user picks which tables to
        // remap; otherwise only that table is mapped.
        if (sourceTable == null)
        {
            dlg.setSourceConnection(sourceConnection);
        }
        else
        {
            dlg.setSourceTable(sourceTable);
        }
        // The dialog blocks until it is closed; any result other than OK, including closing the
        // window, counts as a cancel.
        if (dlg.open() == Window.OK)
        {
            return dlg.getDataMapping();
        }
        else
        {
            // Canceled the field mapping
            return null;
        }
    }

    /**
     * Create a set table location command to map the source connection to the remapped EDataBrowser
     * @param sourceConnection Source connection to change table locations on.
     * @param mappingInfo The DataMappingInfo object the describes the currently requested target
     * tables.
     * @return A configured SetLocationCommand object or null if the operation couln't be performed
     */
    public static SetLocationCommand createSetLocationCommand(DataConnectionElement sourceConnection,
            DataMappingInfo mappingInfo)
    {
        // Preconditions
        List sourceTables = mappingInfo.getSourceTables();
        // With assertions off, an empty mapping still gives null below rather than a command with
        // no table mappings.
        assert (sourceTables.size() > 0);
        if (sourceTables.size() == 0)
        {
            return null;
        }

        // Create the command
        SetLocationCommand setLocation = new SetLocationCommand(sourceConnection);

        // Add a new table mapping for each source table
        for (int i = 0; i < sourceTables.size(); i++)
        {
            TableElement srcTable = (TableElement) sourceTables.get(i);
            // This may be null when the user chose no target for this table. The null is passed on
            // as the new table.
            TableElement newTableElement = buildTargetTable(srcTable, mappingInfo);
            // This must run after the target table is built, because field names are formatted
            // with the new table's alias.
            Map fieldMapping = buildFieldMapping(srcTable, newTableElement, mappingInfo);
            // Tables are added in the order getSourceTables returns them.
            setLocation.addTableMapping(srcTable, newTableElement, fieldMapping);
        }

        return setLocation;
    }

    /**
     * Given a source table build the corresponding target table
     * @param srcTable Source table to create the target table for
     * @param mappingInfo DataMappingInfo object containing the information about the desired mapping
     * @return a newly created TableElement associated with the target database or null if no table
     * is specified.
     */
    private static TableElement buildTargetTable(TableElement srcTable, DataMappingInfo mappingInfo)
    {
        // Null means the user left this source table without a target.
        ETable target = mappingInfo.getTargetTable(srcTable);

        // If no table is sent then return null
        if (target == null)
        {
            return null;
        }
        else
        {
            // The new element is created in the source table's document, so the command edits that
            // same report.
            return target.createTableElement(srcTable.getDocument());
        }
    }

    /**
     * Given a source table and a target table build the field mapping for the desired table.
     * @param srcTable Table element to build the field mapping for
     * @param newTable New table to map the values to
     * @param mappingInfo DataMappingInfo object describing the desired field mapping
     * @return map from the source field to the desired field mapping
     */
    private static Map buildFieldMapping(TableElement srcTable, TableElement newTable, DataMappingInfo mappingInfo)
    {
        Map fieldMap;

        // If there's no target table to map to then return an empty map
        if (newTable == null)
        {
            // This shared map is immutable. Callers must not add entries to it.
            return Collections.EMPTY_MAP;
        }

        // For each column on the source table, map to the target column using the call backs
        // given from the DataMappingInfo object
        fieldMap = new HashMap();
        // Every child of the source table is cast to ColumnElement, so the table must hold only
        // columns.
        Iterator i = srcTable.getChildren().iterator();
        while (i.hasNext())
        {
            ColumnElement element = (ColumnElement) i.next();
            EField targetField = mappingInfo.getTargetField(element);
            // Unmapped columns are still put in with a null value, so the map always has one key
            // per source column.
            if (targetField == null)
            {
                // If no field is specified then map to null
                fieldMap.put(element, null);
            }
            else
            {
                //  Format the name according to the FormulaSyntax
                String targetFieldName = targetField.getName();
                // Formula syntax wraps the field in braces: alias "Orders" and field "Amount" give
                // "{Orders.Amount}".
                targetFieldName = "{" + newTable.getAlias() + "." + targetFieldName + "}";
                fieldMap.put(element, targetFieldName);
            }
        }
        return fieldMap;
    }
}
