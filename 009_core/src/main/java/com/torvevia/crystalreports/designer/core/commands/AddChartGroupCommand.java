package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.IChartGridConditionContainerElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartCategoryContainerElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;

/**
 * A command that will add a new group field to a chart. 
 */
public final class AddChartGroupCommand extends AbstractAddChartFieldCommand {

    /**
     * Creates a new <code>AddChartGroupCommand</code>.
     * 
     * @param parent A non-null <code>IChartGridConditionContainerElement</code>.
     * @param child The <code>FieldElement</code> to add to the parent.
     * @param index The index to insert this field child at.
     */
    public AddChartGroupCommand(IChartGridConditionContainerElement parent,
            FieldElement child, int index) {
        // The description depends on the kind of parent, so an empty placeholder is passed to the
        // superclass and replaced right away.
        super(parent, child, index, StringUtil.EMPTY_STRING);
        // A category container gets the category description. Any other grid condition container
        // is described as a series.
        if (parent instanceof ChartCategoryContainerElement) {
            setDescription(CoreResources.core_command_add_chart_category);
        } else {
            setDescription(CoreResources.core_command_add_chart_series);
        }
    }
}
