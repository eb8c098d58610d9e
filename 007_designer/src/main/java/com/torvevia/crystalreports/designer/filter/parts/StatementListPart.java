/*
 * An edit part for a ComplexStatementPart.StatementList. It stacks the list's children in a
 * freeform layer with a 5-pixel top and bottom margin, and uses DataFilterFlowPolicy as its layout
 * policy.
 */
package com.torvevia.crystalreports.designer.filter.parts;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

class StatementListPart extends AbstractGraphicalEditPart
{
    protected IFigure createFigure()
    {
        Figure structure = new FreeformLayer();
        // false makes the flow layout vertical, so the statements stack top to bottom.
        FlowLayout lay2 = new FlowLayout(false);                
        structure.setLayoutManager(lay2);
        structure.setBorder(new MarginBorder(5,0,5,0));
        return structure;
    }
    
    protected void createEditPolicies()
    {
        installEditPolicy(EditPolicy.LAYOUT_ROLE,new DataFilterFlowPolicy());
    }

    protected List getModelChildren()
    {
        ComplexStatementPart.StatementList list = (ComplexStatementPart.StatementList)getModel();
        // The children come straight from the wrapper's list, and the factory creates a part for
        // each one.
        return list.getChildren();
    }
}
