package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.IChartFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;

/**
 * This command adds a chart data field to a chart field container element.
 */
abstract class AbstractAddChartFieldCommand
    extends ReportCommand<IChartFieldContainerElement> {

    /**
     * The field to add to the parent.
     */
    private final FieldElement child;

    /**
     * The index in the parent container to insert the child at.
     */
    private final int index;

    /**
     * Creates a new <code>AbstractAddChartFieldCommand</code>.
     * 
     * @param parent A non-null <code>IChartFieldContainerElement</code>.
     * @param child The <code>FieldElement</code> to add to the parent.
     * @param index The index to insert this field child at.
     * @param description The non-null description of the command.
     */
    protected AbstractAddChartFieldCommand(IChartFieldContainerElement parent,
            FieldElement child, int index, String description) {
        super(parent, description);
        this.child = child;
        this.index = index;
    }

    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.commands.ReportCommand#doCommand()
     */
    protected void doCommand() throws Throwable {
        // The child is checked only when the command runs, not when it is built, and only while
        // assertions are enabled.
        assert (child != null);
        final IChartFieldContainerElement parent = getElement();
        // The index is passed through unchanged. Subclasses choose it: the label command always
        // passes 0, and the others take it from the caller.
        parent.addChildAt(index, child);
    }
}
