/*
 * Parent node that lists a crosstab's summaries, one child per SDK summary field, in the
 * definition's order. Children are built fresh from the definition, typed by whether the SDK field
 * is a plain summary or a running total. Reordering moves the summary in the SDK crosstab through
 * the CrossTabObjectController, guarded by a command that rejects positions outside the children.
 * The bounds span from the leftmost column header and topmost row header to the crosstab's right
 * and bottom edges.
 */
package com.torvevia.crystalreports.designer.core.elements.design.xtab;

import com.torvevia.crystalreports.designer.core.commands.ReorderChildCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.ICrossTabSummaryElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ReorderableParent2;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.application.CrossTabObjectController;
import com.dranetor.sdk.occa.report.data.IRunningTotalField;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.definition.CrossTabSummary;
import com.dranetor.sdk.occa.report.definition.ICrossTabDefinition;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * CrossTabSummaryContainerElement
 * <p>
 * This element is the parent of all the crosstab summary elements.
 * 
 * 
 */
public class CrossTabSummaryContainerElement extends Element implements CrossTabMember, ReorderableParent2
{
    CrossTabSummaryContainerElement(CrossTabElement parent)
    {
        super(parent);
    }

    public String getName()
    {
        // getClass() is concatenated as a Class, so its toString text, the word "class" plus the
        // full class name, appears inside the parentheses.
        return getRootMember().getName() + '(' + getClass() + ')';
    }

    /**
     * Get the display name
     * 
     * @return CoreResources.core_crosstab_summaries
     */
    @Override
    public String getDisplayName()
    {
        return CoreResources.core_crosstab_summaries;
    }

    @Override
    protected List<ICrossTabSummaryElement> getModelChildren()
    {
        ICrossTabObject crossTab = getRootMember().getCrossTab();

        List<ICrossTabSummaryElement> kids = new ArrayList<ICrossTabSummaryElement>();

        ICrossTabDefinition crossTabDef = crossTab.getCrossTabDefinition();
        for (int i = 0; i < crossTabDef.getSummaryFields().size(); i++)
        {
            // The cast requires every SDK summary in the definition to be a CrossTabSummary.
            CrossTabSummary summary = (CrossTabSummary) crossTabDef.getSummaryFields().getSummary(i);
            ICrossTabSummaryElement child = null;
            // Plain summary fields become CrossTabSummaryElement; running totals become
            // CrossTabRunningTotalElement.
            if (summary.getSummaryField() instanceof ISummaryField)
            {
                child = new CrossTabSummaryElement(summary, this);
            }
            else if (summary.getSummaryField() instanceof IRunningTotalField)
            {
                child = new CrossTabRunningTotalElement(summary, this);
            }
            else
            {
                // Any other field type trips the assertion when assertions are on; when they are
                // off, child stays null and the summary is skipped below.
                assert false;
            }
            if (child != null)
            {
                kids.add(child);
            }
        }
        return kids;
    }

    public CrossTabElement getRootMember()
    {
        // The parent must be the CrossTabElement itself, otherwise the cast fails.
        return (CrossTabElement) getParent();
    }

    /**
     * Returns null when the position is outside the children.
     */
    public ReportCommand createReorderChildCommand(IElement child, int position)
    {
        ReportCommand command = null;

        // Only positions from 0 to the child count minus 1 get a command; anything else returns
        // null.
        if (position >= 0 && position < getChildren().size())
        {
            command = new ReorderChildCommand(this, CoreResources.core_reorder_crosstab_summaries, child, position);
        }

        return command;
    }

    public void reorderChild(IElement child, int position) throws ReportSDKException
    {
        ICrossTabObject crossTab = getRootMember().getCrossTab();
        CrossTabObjectController ctr = getDocument().getReportDefController().getReportObjectController().getCrossTabObjectController();
        // The old index comes from the children list, so the children must match the SDK summary
        // order. If the child is absent the index is -1.
        int oldIndex = getChildIndex(child);
        ctr.moveSummary(crossTab, oldIndex, position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent2#getChildIndex(com.business
     * objects.crystalreports.designer.core.elements.IElement)
     */
    public int getChildIndex(IElement child)
    {
        // Uses the list's indexOf, which returns -1 for an element that is not a child.
        return getChildren().indexOf(child);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent2#getChildBeginIndex()
     */
    public int getChildBeginIndex()
    {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent2#getChildEndIndex()
     */
    public int getChildEndIndex()
    {
        // With no children this returns -1.
        return getChildren().size() - 1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.torvevia.crystalreports.designer.core.elements.ReorderableParent2#getPreviousChildIndex(com.business
     * objects.crystalreports.designer.core.elements.IElement)
     */
    public int getPreviousChildIndex(IElement child)
    {
        // Navigation always runs against index order: a child at 2 has previous 3 and next 1,
        // whatever the crosstab's totals settings.
        return getChildIndex(child) + 1;
    }

    public int getNextChildIndex(IElement child)
    {
        return getChildIndex(child) - 1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getBounds()
     */
    public Rectangle getBounds()
    {
        CrossTabElement crossTab = getRootMember();

        List rows = crossTab.getRows().getChildren();
        List cols = crossTab.getColumns().getChildren();

        // column header left
        int x = Integer.MAX_VALUE;
        // x is the smallest left edge among the column elements; with no columns it stays
        // Integer.MAX_VALUE.
        for (int i = 0; i < cols.size(); i++)
        {
            // Every child of the column container must be a CrossTabColumnElement for this cast.
            x = Math.min(x, ((CrossTabColumnElement) cols.get(i)).getLeft());
        }

        // row header top
        int y = Integer.MAX_VALUE;
        for (int i = 0; i < rows.size(); i++)
        {
            // y is the smallest top among the row elements, each of which includes its cell
            // margin.
            y = Math.min(y, ((CrossTabRowElement) rows.get(i)).getTop());
        }

        // bottom/right is the height/width of the crosstab itself
        int w = crossTab.getWidth() - x;
        int h = crossTab.getHeight() - y;
        // A crosstab 600 by 400 with x 120 and y 50 gives a rectangle of width 480 and height 350.
        return new Rectangle(x, y, w, h);
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.AbstractElement#getImageID()
     */
    @Override
    public ElementImageID getImageID()
    {
        return ElementImageID.crosstabSummary;
    }
}
