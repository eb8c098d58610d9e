package com.torvevia.crystalreports.designer.datapage.parts;

import com.torvevia.crystalreports.gefutilities.editpolicies.ShowSelectionPolicy;
import com.torvevia.crystalreports.swtutilities.draw2d.selectable.ISelectableFigure;

import org.eclipse.draw2d.IFigure;

/**
 * 
 * Policy for selecting tables in order to display their columns and keys
 */
class TableSelectionPolicy
    extends ShowSelectionPolicy
{

    /**
     * Overriden to re-order the figure at the end of container so that it is displayed above all tables.
     * 
     * @see com.torvevia.crystalreports.gefutilities.editpolicies.ShowSelectionPolicy#setSelected(boolean)
     */
    protected void setSelected( boolean selected )
    {
        super.setSelected( selected );

        ISelectableFigure tableFigure = getSelectableFigure();
        IFigure parent = tableFigure.getParent();
        // remove and re-add the figure so that it is painted above the other tables
        parent.remove( tableFigure );
        parent.add( tableFigure );
        ( (TablePart) getHost() ).refreshVisuals();
    }
}
