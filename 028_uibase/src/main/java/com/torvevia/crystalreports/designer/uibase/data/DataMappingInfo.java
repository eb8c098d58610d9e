/*
 * Collects the report tables to map and records, for each table and each column, the data browser
 * item it maps to. Source tables keep insertion order with no duplicates, while targets live in
 * hash maps keyed by the source elements.
 */
package com.torvevia.crystalreports.designer.uibase.data;

import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.uibase.edam.EField;
import com.torvevia.crystalreports.designer.uibase.edam.ETable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mapping of a report's tables and columns to the tables and fields of a data browser; an
 * unmapped item has a null target.
 */
public class DataMappingInfo
{
    private final List<TableElement> sourceTables = new ArrayList<TableElement>();
    private final Map<TableElement, ETable> tableTargets = new HashMap<TableElement, ETable>();
    private final Map<ColumnElement, EField> fieldTargets = new HashMap<ColumnElement, EField>();

    public void addTable(TableElement table)
    {
        // contains uses equals, so adding the same table twice keeps a single entry.
        if (!sourceTables.contains(table))
            sourceTables.add(table);
    }

    public List<TableElement> getSourceTables()
    {
        // The live list is returned, so a caller's changes to it change this mapping.
        return sourceTables;
    }

    public ETable getTargetTable(TableElement source)
    {
        // Null both for a table never mapped and for one explicitly set to null.
        return tableTargets.get(source);
    }

    public void setTargetTable(TableElement source, ETable target)
    {
        tableTargets.put(source, target);
    }

    public EField getTargetField(ColumnElement source)
    {
        // Null both for a column never mapped and for one explicitly set to null.
        return fieldTargets.get(source);
    }

    public void setTargetField(ColumnElement source, EField target)
    {
        fieldTargets.put(source, target);
    }
}
