package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartElement;
import com.torvevia.crystalreports.rcputilities.jface.ImageComboCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * This property descriptor creates a cell editor that allows you to select a
 * ChartGroupType for a chart.
 */
public class ChartGroupTypePropertyDescriptor extends PropertyDescriptor {

    private final ChartElement chart;

    /**
    * ChartGroupTypePropertyDescriptor constructor
    *
    * @param id     The property ID
    * @param displayName The name to display in the property sheet.
    * @param chart The chart whose group types are offered.
    */
    public ChartGroupTypePropertyDescriptor(Object id, String displayName, ChartElement chart) {
        super(id, displayName);
        // The assert only runs with assertions enabled; otherwise a null chart fails later in
        // createPropertyEditor.
        assert chart != null;
        this.chart = chart;
    }

    /**
     * Creates the cell editor for this property.
     *
     * @param parent The widget to parent the cell editor
     * @return The cell editor to use
     */
    public CellEditor createPropertyEditor(Composite parent) {
        ImageComboCellEditor editor = new ImageComboCellEditor(parent,false,SWT.NONE);

        // Items are read each time an editor is created, so they follow the chart's current state.
        editor.setItems(chart.getValidGroupTypes());
        if (getValidator() != null) {
            editor.setValidator(getValidator());
        }

        return editor;
    }
}
