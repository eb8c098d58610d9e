/*
 * Represents the row side of a crosstab in the designer element tree. It reads row groups and row
 * formats from the SDK crosstab reached through the root crosstab element, and wraps each grid
 * model child in a CrossTabRowElement. Whether rows own the summaries depends on the crosstab
 * style's summarized field direction. Previous/next navigation between rows flips direction when
 * the crosstab puts column totals on top.
 */
package com.torvevia.crystalreports.designer.core.elements.design.xtab;

import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.definition.ICrossTabGroupFormat;
import com.dranetor.sdk.occa.report.definition.SummarizedFieldDirection;

public class CrossTabRowContainerElement extends AbstractCrossTabRowColumnContainerElement
{
    /**
     * Creates the row container of the given crosstab
     * 
     * @param parent
     */
    CrossTabRowContainerElement(CrossTabElement parent)
    {
        super(parent);
    }

    /*
     * @see
     * com.torvevia.crystalreports.designer.core.elements.design.xtab.AbstractCrossTabRowColumnContainerElement
     * #getGroups()
     */
    @Override
    Groups getGroups()
    {
        // Read from the SDK crosstab definition on each call, so the result follows the current
        // definition rather than a copy.
        return getRootMember().getCrossTab().getCrossTabDefinition().getRowGroups();
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.xtab.AbstractCrossTabRowColumnContainerElement#getGroupFormat(int)
     */
    @Override
    ICrossTabGroupFormat getGroupFormat(int index)
    {
        // The index is passed straight to the crosstab format's row formats, so it must be a valid
        // row format index there.
        return getRootMember().getCrossTab().getCrossTabFormat().getRowFormat(index);
    }

    /**
     * createChild
     * <p>
     * create a new child of type CrossTabRowElement
     * 
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.Element#createChild(java.lang.Object)
     * @see com.torvevia.crystalreports.designer.core.elements.Element#getModelChildren
     */
    @Override
    protected CrossTabRowElement createChild(Object modelChild)
    {
        // The assertion only runs with assertions enabled; without it a non-grid model child fails
        // at the cast with a ClassCastException.
        assert modelChild instanceof CrossTabGridModel;
        return new CrossTabRowElement((CrossTabGridModel) modelChild, this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getDisplayName()
     */
    @Override
    public String getDisplayName()
    {
        return CoreResources.core_crosstab_rows;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.torvevia.crystalreports.designer.core.elements.design.xtab.AbstractCrossTabRowColumnContainerElement#isOwningSummaries
     * ()
     */
    @Override
    public boolean isOwningSummaries()
    {
        // Rows own the summaries only when the style's summarized field direction is vertical; any
        // other direction returns false.
        return getRootMember().getCrossTab().getCrossTabFormat().getCrossTabStyle().getSummarizedFieldDirection() == SummarizedFieldDirection.vertical;
    }

    public int getPreviousChildIndex(IElement child)
    {
        // With column totals on top the children run in reverse of navigation order. For a child
        // at index 2 the previous index is 3, otherwise 1.
        if (getRootMember().isColumnTotalsOnTop())
        {
            return getChildIndex(child) + 1;
        }
        return getChildIndex(child) - 1;
    }

    public int getNextChildIndex(IElement child)
    {
        // Mirrors getPreviousChildIndex. For a child at index 2 the next index is 1 when column
        // totals are on top, otherwise 3.
        if (getRootMember().isColumnTotalsOnTop())
        {
            return getChildIndex(child) - 1;
        }
        return getChildIndex(child) + 1;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.AbstractElement#getImageID()
     */
    @Override
    public ElementImageID getImageID()
    {
        return ElementImageID.crosstabRow;
    }
}
