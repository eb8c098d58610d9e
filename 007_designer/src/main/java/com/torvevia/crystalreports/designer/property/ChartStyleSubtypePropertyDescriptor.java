package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartElement;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.rcputilities.jface.ImageComboCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * This property descriptor creates a cell editor that allows you to select a
 * ChartElement style to use.
 */
public class ChartStyleSubtypePropertyDescriptor extends PropertyDescriptor {

    private final ChartElement chart;

    /**
    * ChartStyleSubtypePropertyDescriptor constructor
    *
    * @param id     The property ID
    * @param displayName The name to display in the property sheet.
    * @param chart The chart whose subtypes are offered.
    */
    public ChartStyleSubtypePropertyDescriptor(Object id, String displayName, ChartElement chart) {
        super(id, displayName);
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
        // A NullPointerException while building the editor is reported discreetly. Null is
        // returned, so the sheet shows no editor instead of failing.
        try {
            final ImageComboCellEditor editor = new ImageComboCellEditor(parent,false,SWT.NONE);

            // Subtypes are read per editor, so they reflect the chart at activation time.
            editor.setItems(chart.getValidSubtypes());
            if (getValidator() != null) {
                editor.setValidator(getValidator());
            }

            return editor;
        }
        catch (final NullPointerException e) {
            ErrorService.handleErrorDiscreet(e);
            return null;
        }
    }
}
