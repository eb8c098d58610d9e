/*
 * Replaces one chart data field with a new field element. The old field is the command's element,
 * and its container is looked up only when the command runs. Both fields must be non-null; the
 * assertions check this only when assertions are enabled.
 */
package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IChartFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;

abstract class AbstractReplaceChartFieldCommand
    extends ReportCommand<IChartDataFieldElement> {

    /**
     * The field we insert to replace the old one.
     */
    private final FieldElement newField;
    
    public AbstractReplaceChartFieldCommand(
            IChartDataFieldElement oldField,
            FieldElement newField, String description) {
        super(oldField, description);
        
        assert (oldField != null);
        assert (newField != null);
        
        this.newField = newField;
    }

    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.commands.ReportCommand#doCommand()
     */
    protected void doCommand() throws Throwable {
        final IChartDataFieldElement field = getElement();
        // The old field's parent must be a chart field container, or this cast throws
        // ClassCastException.
        final IChartFieldContainerElement container = (IChartFieldContainerElement) field.getParent();
        container.replaceChild(field, newField);
    }
}
