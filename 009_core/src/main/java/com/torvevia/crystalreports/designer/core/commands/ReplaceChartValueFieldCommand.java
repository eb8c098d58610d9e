package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;

/**
 * A command used when replacing a chart value by another. The new value field is created
 * through the root member of the field being replaced.
 */
public final class ReplaceChartValueFieldCommand extends AbstractReplaceChartFieldCommand {

	/**
	 * Create the command.
	 * @param oldField The field to replace (must not be <code>null</code>).
	 * @param newField The new field to use (must not be <code>null</code>).
	 */
	public ReplaceChartValueFieldCommand(IChartDataFieldElement oldField, FieldElement newField) {
		// The replacement is not newField itself but a value field built from it by the old
		// field's root member.
		super(oldField, oldField.getRootMember().createValueField(newField),
				CoreResources.core_command_chart_modify_data_field);
	}
}
