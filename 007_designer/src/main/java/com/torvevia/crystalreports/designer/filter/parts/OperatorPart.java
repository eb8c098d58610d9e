/*
 * An edit part that shows an Operator as a label with the operator's toString text. A direct-edit
 * request opens an OperatorEditManager placed by an OperatorCellLocator over the figure. The cell
 * editor's value, cast to String, becomes the argument of a ChangeOperatorCommand applied to the
 * operator. DataFilterFeedbackPolicy is installed for selection feedback.
 */
package com.torvevia.crystalreports.designer.filter.parts;

import com.torvevia.crystalreports.designer.core.filter.Operator;
import com.torvevia.crystalreports.designer.filter.commands.ChangeOperatorCommand;
import com.torvevia.crystalreports.designer.filter.editmanager.OperatorCellLocator;
import com.torvevia.crystalreports.designer.filter.editmanager.OperatorEditManager;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;

class OperatorPart extends AbstractFilterPart
{
    @Override
	protected IFigure createFigure()
    {
        label = new Label()
        {

            @Override
			public Dimension getPreferredSize(int wHint, int hHint)
            {
                Dimension prefSize = new Dimension(super.getPreferredSize(wHint, hHint));
                // This adds 10 pixels of padding, then raises the result to at least
                // minLabelWidth. For example, a text width of 35 becomes 45 and then 60, while 70
                // becomes 80.
                prefSize.width = Math.max(prefSize.width, prefSize.width + 10);
                prefSize.width = Math.max(prefSize.width, minLabelWidth);
                return prefSize;
            }
        };
        return label;
    }

    @Override
	protected void createEditPolicies()
    {
        super.createEditPolicies();
        installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new DirectEditPolicy()
        {
            @Override
            protected Command getDirectEditCommand(DirectEditRequest request)
            {
                // This assumes the cell editor returns a String. Any other value type fails at the
                // cast.
                String opType = (String) request.getCellEditor().getValue();
                Operator op = (Operator) getHost().getModel();
                ChangeOperatorCommand cmd = new ChangeOperatorCommand(op, opType);
                return cmd;
            }

            @Override
            protected void showCurrentEditValue(DirectEditRequest request)
            {
            }
        });

        // Installed after super.createEditPolicies, under the literal key "Selection Feedback".
        installEditPolicy("Selection Feedback", new DataFilterFeedbackPolicy());
    }

    @Override
	protected void refreshVisuals()
    {
        Label f = (Label) getFigure();
        f.setText(getModel().toString());
    }

    @Override
	public void performRequest(Request req)
    {
        if (req.getType() == RequestConstants.REQ_DIRECT_EDIT)
        {
            performDirectEdit();
        }
        else
        {
            super.performRequest(req);
        }
    }

    private void performDirectEdit()
    {
        // a new edit manager is created for every direct edit
        manager = null;
        if (manager == null)
        {
            Operator op = (Operator) getModel();
            CellEditorLocator locator = new OperatorCellLocator(getFigure());
           
            manager = new OperatorEditManager(this, locator, op);           
        }
        manager.show();
    }

    private DirectEditManager manager;
    private Label label;

    /**
     * The lower bound in pixels for the label's preferred width.
     */
    static private final int minLabelWidth = 60;
}
