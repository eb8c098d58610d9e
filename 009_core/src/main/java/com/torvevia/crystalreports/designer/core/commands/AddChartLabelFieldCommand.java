package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.IChartFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;

/**
 * A command that will add a new label field to a chart.
 */
public final class AddChartLabelFieldCommand
        extends AbstractAddChartFieldCommand {

    /**
     * Creates a new AddChartLabelFieldCommand
     * 
     * @param parent the chart labels container
     * @param child the data field to add to the labels container
     */
    public AddChartLabelFieldCommand(IChartFieldContainerElement parent,
            FieldElement child) {
        // Labels are always inserted at index 0, so each new label field is placed before any
        // labels already in the container.
        super(parent, child, 0,
                CoreResources.core_command_chart_add_label_field);
    }
}
