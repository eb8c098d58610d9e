/*
 * Moves a group on a crosstab from one row or column position to another. All of the move
 * arguments are stored, and doCommand passes them unchanged to the crosstab object controller that
 * it reaches through the document's report definition controller.
 */
package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.application.CrossTabObjectController;
import com.dranetor.sdk.occa.report.application.ReportDefController;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;

/**
 * Implements the command that would move a group and its header or footer
 * on the crosstab.
 */

public class MoveCrossTabGroupCommand extends ReportCommand<CrossTabElement>
{
    private int fromIndex;
    private boolean fromIsRow;
    private int toIndex;
    private boolean toIsRow;
    /**
     * Passed straight to moveGroup. Its effect is decided by the controller.
     */
    private boolean swap;

    public MoveCrossTabGroupCommand( CrossTabElement crossTab,
            boolean fromIsRow, int fromIndex, boolean toIsRow, int toIndex,
            boolean swap )
    {
        super( crossTab, CoreResources.core_command_crosstab_modify_group );

        this.fromIsRow = fromIsRow;
        this.toIsRow = toIsRow;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.swap = swap;

    }

    @Override
    protected void doCommand( ) throws Throwable
    {

        // Moving to the same index on the same axis changes nothing, so the controller is not
        // called at all.
        if (fromIndex == toIndex && fromIsRow == toIsRow)
        {
            return;
        }
        ICrossTabObject crossTabObject = getElement().getCrossTab();
        ReportDefController rptDefCtr = getElement().getDocument()
                .getReportDefController();
        CrossTabObjectController ctr = rptDefCtr.getReportObjectController()
                .getCrossTabObjectController();
        ctr.moveGroup( crossTabObject, fromIsRow, fromIndex, toIsRow, toIndex,
                swap );

    }

}
