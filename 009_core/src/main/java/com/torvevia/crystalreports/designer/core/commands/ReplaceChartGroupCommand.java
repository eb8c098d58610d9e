package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartCategoryContainerElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;

/**
 * A command used when replacing a chart group by another.
 */
public final class ReplaceChartGroupCommand extends AbstractReplaceChartFieldCommand {

	/**
	 * Create the command.
	 * @param oldGroup The group to replace (must not be <code>null</code>).
	 * @param newGroup The new group to use (must not be <code>null</code>).
	 */
	public ReplaceChartGroupCommand(IChartDataFieldElement oldGroup, FieldElement newGroup) {
		// An empty description is passed here because the real one is chosen just below, from
		// where the old group sits.
		super(oldGroup, newGroup, StringUtil.EMPTY_STRING);
		
		// A group under a category container gets the category description; a group under any
		// other parent gets the series one.
		if (oldGroup.getParent() instanceof ChartCategoryContainerElement) {
			setDescription(CoreResources.core_command_add_chart_category);
		}
		else {
			setDescription(CoreResources.core_command_add_chart_series);
		}
	}
}
