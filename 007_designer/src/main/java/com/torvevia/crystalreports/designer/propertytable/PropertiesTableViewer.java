/*
 * Configures a JFace table viewer as a two-column property table: header names, column creation,
 * automatic column sizing, row ordering by the property sorter, a content provider and a text
 * editor on the value column. All of this happens in the constructor, and the content provider
 * created there is kept so the current property values can be read back.
 */
package com.torvevia.crystalreports.designer.propertytable;

import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertySorter;
import com.torvevia.crystalreports.swtutilities.TableColumnResizer;

import java.util.Collection;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class PropertiesTableViewer implements PropertiesViewer
{
    private PropertiesTableContentProvider contentProvider;
    private TableViewer tableViewer;

    public PropertiesTableViewer(TableViewer tableViewer)
    {
        this.tableViewer = tableViewer;

        final Table table = tableViewer.getTable();

        // set column headers
        tableViewer.setColumnProperties(new String[]
                { PROPERTY_COLUMN_HEADER, VALUE_COLUMN_HEADER });
        // Column order must match the column property names and the column index constants:
        // property first, value second.
        new TableColumn(table, SWT.LEFT).setText(PROPERTY_COLUMN_HEADER);
        new TableColumn(table, SWT.LEFT).setText(VALUE_COLUMN_HEADER);

        // add a resize listener to resize column widths when the viewer
        // changes
        new TableColumnResizer(table);

        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        // order property values using the property sorter
        tableViewer.setComparator(new ViewerComparator()
        {
            public int compare(Viewer viewer, Object e1, Object e2)
            {
                // Only pairs of property values go through the sorter; other elements fall back to
                // the default label-based comparison.
                if (e1 instanceof IPropertyValue && e2 instanceof IPropertyValue)
                {
                    return PropertySorter.compareProperties(((IPropertyValue) e1).getDescriptor(), ((IPropertyValue) e2).getDescriptor());
                }
                return super.compare(viewer, e1, e2);
            }

        });

        // set content provider
        contentProvider = createContentProvider();
        // The provider comes from an overridable factory that is called from the constructor.
        tableViewer.setContentProvider(contentProvider);

        // Only the value column gets an editor; callers can replace both slots through
        // setCellEditors.
        tableViewer.setCellEditors(new CellEditor[]
                { null, new TextCellEditor(table) });

    }

    public Collection<IPropertyValue> getProperties()
    {
        // Returns the values cached at the last input change, empty before any input.
        return contentProvider.getPropertyValues();
    }

    public TableViewer getViewer()
    {
        return tableViewer;
    }

    public void setCellEditors(CellEditor[] cellEditors)
    {
        getViewer().setCellEditors(cellEditors);
    }

    protected PropertiesTableContentProvider createContentProvider()
    {
        return new PropertiesTableContentProvider();
    }

}
