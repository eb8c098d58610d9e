package com.torvevia.crystalreports.designer.uibase.edam;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.util.List;

/**
 * Browses one connection of an external data source for tables and fields, for example to set
 * the location of a report's tables.
 */
public interface EDataBrowser extends ELabeledItem
{
    /** Pseudo item of a target choice list: browse for another item. */
    String MORE_ITEM = UIBaseResources.editor_data_mapping_more;

    /** Pseudo item of a target choice list: no target. */
    String REMOVE_ITEM = UIBaseResources.editor_data_mapping_remove;

    EField browseForField(EField existingField);

    ETable browseForTable(ETable existingTable);

    String getConnectionName();

    /**
     * BaseEDataBrowser matches by similar field type and returns an empty list for a null table.
     */
    List<EField> getSimilarFields(FieldType fieldType, ETable table);

    List<ETable> getSimilarTables(String tableName);

    boolean isAvailable();

    /**
     * Returns the table's field with this name and a similar type, or null.
     */
    EField lookupField(String fieldName, FieldType fieldType, ETable table);

    ETable lookupTable(String tableName);
}
