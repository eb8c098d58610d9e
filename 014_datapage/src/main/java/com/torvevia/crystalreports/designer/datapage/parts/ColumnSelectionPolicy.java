package com.torvevia.crystalreports.designer.datapage.parts;

import com.torvevia.crystalreports.designer.datapage.figures.FigureStateConstants;
import com.torvevia.crystalreports.gefutilities.editpolicies.ShowSelectionPolicy;
import com.torvevia.crystalreports.swtutilities.draw2d.selectable.FigureDrawState;

import java.util.Iterator;
import java.util.List;

/**
 * ColumnSelectionPolicy is the highlight selection policy for columns.
 */
class ColumnSelectionPolicy extends ShowSelectionPolicy
{

    /**
     * @see com.torvevia.crystalreports.gefutilities.editpolicies.ShowSelectionPolicy#setSelected(boolean)
     */
    protected void setSelected(boolean selected)
    {
        // After the base selection, the link anchor colors at this column are updated to match.
        super.setSelected(selected);
        updateConnections(selected);
        getSelectableFigure().repaint();
    }

    /**
     * Loops through source and target connections and sets their appropriate anchor color to
     * the given selected state.
     * @param isSelected whether this column is selected
     */
    private void updateConnections(boolean isSelected)
    {
        // Links reuse the column states, so a link end shows the same colors as its column.
        FigureDrawState selectedState = isSelected ? FigureStateConstants.SELECTED_COLUMN_STATE : FigureStateConstants.NOT_SELECTED_COLUMN_STATE;
        List list = ((ColumnPart)getHost()).getSourceConnections();
        for (Iterator it = list.iterator(); it.hasNext();)
        {
            LinkPart link = (LinkPart)it.next();
            // The source end is updated for outgoing links, and the target end for incoming ones.
            link.getSourceConnector().setSelectionState(selectedState);
            // The refresh is needed to repaint the link with its new anchor state.
            link.refresh();
        }

        list = ((ColumnPart)getHost()).getTargetConnections();
        for (Iterator it = list.iterator(); it.hasNext();)
        {
            LinkPart link = (LinkPart)it.next();
            link.getTargetConnector().setSelectionState(selectedState);
            link.refresh();
        }
    }
}
