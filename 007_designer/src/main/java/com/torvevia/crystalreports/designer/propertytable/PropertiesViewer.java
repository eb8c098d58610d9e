/*
 * Common contract for the table and tree property viewers: column indices and localized headers
 * shared by their setup and label code, plus access to the viewer and its cell editors.
 */
package com.torvevia.crystalreports.designer.propertytable;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.StructuredViewer;

public interface PropertiesViewer
{
    /**
     * These indices must match the order in which implementations create their columns.
     */
    int PROPERTY_COLUMN_INDEX = 0;
    int VALUE_COLUMN_INDEX = 1;

    String PROPERTY_COLUMN_HEADER = UIBaseResources.editor_properties_table_property;
    String VALUE_COLUMN_HEADER = UIBaseResources.editor_properties_table_value;

    StructuredViewer getViewer();

    void setCellEditors(CellEditor[] cellEditors);
}
