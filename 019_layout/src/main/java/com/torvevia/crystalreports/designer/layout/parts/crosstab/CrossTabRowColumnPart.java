/*
 * Edit part for a single cross-tab row or column group. On each refresh it places a transparent
 * CrossTabAreaFigure at the element's left, top, width and height. It then passes the figure one
 * divider offset for each child cell other than the group label, together with whether the element
 * is a row.
 */
package com.torvevia.crystalreports.designer.layout.parts.crosstab;

import com.torvevia.crystalreports.designer.core.elements.EmbeddedCrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabColumnElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabGridConditionElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabRowElement;
import com.torvevia.crystalreports.designer.layout.figures.crosstab.CrossTabAreaFigure;
import com.torvevia.crystalreports.designer.reportviewlib.parts.AbstractLayoutPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public class CrossTabRowColumnPart extends AbstractLayoutPart
{

    protected IFigure createFigure()
    {
        return new CrossTabAreaFigure( true );
    }
    
    protected void refreshVisuals()
    {
        super.refreshVisuals();
        CrossTabGridConditionElement element = (CrossTabGridConditionElement) getModel();
        CrossTabAreaFigure fig = ((CrossTabAreaFigure) getFigure());
        fig.setOpaque( false );

        fig.setBounds(new Rectangle(element.getLeft(), element.getTop(), element.getWidth(), element.getHeight()));

        // For a row the offsets are x positions taken from the children's left edges. For a column
        // they are y positions taken from the children's top edges.
        fig.setGridLines(createGridLines(element), element instanceof CrossTabRowElement);
        fig.repaint();
    }
    
    /**
     * Each line sits one cell margin before its child. For example, margin 20 and child left 500
     * give a line at 480. An element that is neither row nor column has its children visited but
     * yields no lines.
     */
    private static List<Integer> createGridLines(CrossTabGridConditionElement element)
    { 
        List<Integer> gridLines = new ArrayList<Integer>();
        int margin = element.getRootMember().getCellMarginWidth();
        EmbeddedCrossTabElement groupLabel = element.getGroupLabel();
        for (IElement c : element.getChildren())
        {
            EmbeddedCrossTabElement child = (EmbeddedCrossTabElement)c;
            // The group label is matched by identity and gets no divider.
            if( child == groupLabel )
                continue;

            if(element instanceof CrossTabRowElement)
            {
                int left = child.getLeft() - margin;
                gridLines.add( left );
            }
            else if(element instanceof CrossTabColumnElement)
            {
                int top = child.getTop() - margin;
                gridLines.add( top );
            }
        }
        
        return gridLines;
    }


}
