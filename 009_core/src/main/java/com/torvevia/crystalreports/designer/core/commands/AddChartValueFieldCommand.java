package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.IChartFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;

/**
 * A command that will add a new data field to a chart.
 */
public final class AddChartValueFieldCommand
        extends AbstractAddChartFieldCommand {

    /**
     * Creates a new AddChartValueFieldCommand
     * 
     * @param parent the chart values container
     * @param child the data field to add to the values container
     * @param index the index at which to place the field
     */
    public AddChartValueFieldCommand(IChartFieldContainerElement parent,
            FieldElement child, int index) {
        // The given field is not inserted itself. The root member wraps it in a value field, and
        // that wrapper is what the command adds.
        super(parent, parent.getRootMember().createValueField(child), index,
                CoreResources.core_command_chart_add_data_field);
    }
}
