/*
 * Configures a JFace tree viewer as a two-column property tree grouped by category, fully
 * expanded, with a text editor on the value column. Columns start at 100 pixels, and a column
 * resizer on the tree's parent then stretches them to fill the area on each parent resize.
 */
package com.torvevia.crystalreports.designer.propertytable;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class PropertiesTreeViewer implements PropertiesViewer
{

    private TreeViewer treeViewer;
    private ITreeContentProvider contentProvider;

    public PropertiesTreeViewer(TreeViewer viewer)
    {
        this.treeViewer = viewer;
        // All levels expand so each category's properties show without clicking.
        viewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);

        Tree tree = viewer.getTree();

        // Set the Column Names
        viewer.setColumnProperties(new String[]
                { PROPERTY_COLUMN_HEADER, VALUE_COLUMN_HEADER });
        
        TreeColumn optionColumn = new TreeColumn(tree, SWT.LEFT);
        optionColumn.setText(PROPERTY_COLUMN_HEADER);
        optionColumn.setWidth(100);
        
        TreeColumn settingColumn = new TreeColumn(tree, SWT.LEFT);
        settingColumn.setText(VALUE_COLUMN_HEADER);
        settingColumn.setWidth(100);
        
        tree.setHeaderVisible(true);

        tree.setLinesVisible(true);

        // set content provider
        contentProvider = new PropertiesTreeContentProvider();
        viewer.setContentProvider(contentProvider);
        viewer.setCellEditors(new CellEditor[]
                { null, new TextCellEditor(tree) });
        // auto-size the column widths
        viewer.getControl().getParent().addControlListener(new ColumnResizer(tree));

        
    }
    public TreeViewer getViewer()
    {
        return treeViewer;
    }
    public void setCellEditors(CellEditor[] cellEditors)
    {
        getViewer().setCellEditors(cellEditors);
    }
}
