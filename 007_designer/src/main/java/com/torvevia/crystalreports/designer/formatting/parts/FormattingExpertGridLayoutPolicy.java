package com.torvevia.crystalreports.designer.formatting.parts;

import com.torvevia.crystalreports.designer.core.filter.FormattingRules;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.filter.StatementEditor;
import com.torvevia.crystalreports.designer.filter.commands.MoveFormattingStatementCommand;
import com.torvevia.crystalreports.designer.filter.parts.FormattingStatementPart;
import com.torvevia.crystalreports.swtutilities.draw2d.InsertionHighlight;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.OrderedLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.DropRequest;

/**
 * Orders formatting statements by drag and drop and draws an insertion line between them. Creating
 * new statements is not supported here.
 */
class FormattingExpertGridLayoutPolicy extends OrderedLayoutEditPolicy
{
	/**
	 * Children are not decorated.
	 */
	protected void decorateChild(EditPart child)
	{

	}

	/**
	 * Adding a child is handled as a move of its formatting statement.
	 */
	protected Command createAddCommand(EditPart child, EditPart after)
	{
		// Dragging in from elsewhere is handled the same as reordering within the list.
		return move(child, after);
	}

	/**
	 * Returns the command which moves the child's formatting statement.
	 */
	protected Command createMoveChildCommand(EditPart child, EditPart after)
	{
		return move(child, after);
	}

	/**
	 * Returns a Move Command.
	 */
	private Command move(EditPart child, EditPart after)
	{
	    // Only parts that belong to a formatting statement can be moved; anything else gives no
	    // command.
	    FormattingStatement formattingStatement = (FormattingStatement)StatementEditor.getRootStatement(child);
	    if (formattingStatement == null)
	    {
	        return null;
	    }
	    
	    int newIndex;
	    if (after == null)
	    {
	        // Dropping above every statement moves it to the first position.
	        newIndex = 0;
	    }
	    else if (after instanceof FormattingStatementPart)
	    {
	        int oldIndex = getStatementIndex(formattingStatement);
	        newIndex = getStatementIndex((FormattingStatement)after.getModel());
	        // The statement stays in the list while its new index is computed. When moving upward,
	        // the target index is one past the reference statement. Example: moving index 3 after
	        // index 1 gives 2; moving index 0 after index 2 stays at 2, because removing it shifts
	        // the later items up.
	        if (oldIndex > newIndex)
	        {
	            newIndex++;
	        }
	    }
	    else
	    {
	        // References other than statement parts (such as the column headers) are not valid
	        // drop targets.
	        return null;
	    }

	    return new MoveFormattingStatementCommand(formattingStatement, newIndex);
	}

	/**
	 * Returns the Command used for adding an EditPart.
	 */
	protected Command getCreateCommand(CreateRequest request)
	{
		return null;
	}


    /**
     * Removes any stored feedback.
     */
    private void removeAllFeedback()
    {
        if (highlight != null)
        {
            removeFeedback(highlight);
            highlight = null;
        }
    }

    /**
     * Invokes base behavior, and then removes some feedback.
     */
    public void deactivate()
    {
        super.deactivate();
        removeAllFeedback();
    }

    /*
     * @see LayoutEditPolicy#eraseTargetFeedback(Request)
     */
    public void eraseTargetFeedback(Request request)
    {
        removeAllFeedback();
    }

    /**
     * Overridden to show the highlight line between two elements.
     * @see org.eclipse.gef.editpolicies.OrderedLayoutEditPolicy#showLayoutTargetFeedback(org.eclipse.gef.Request)
     */
    protected void showLayoutTargetFeedback(Request request)
    {
        // Any earlier line is removed first, so only one highlight shows at a time.
        removeAllFeedback();
        
        if (!(getHost() instanceof FormattingRootPart))
        {
            return;
        }

        List<FormattingStatement> statementList = ((FormattingRules)getHost().getModel()).getFormattingStatements();
        if (statementList == null || statementList.size() <= 0)
        {
            return;
        }

        FormattingStatementPart insertAfter = getInsertionFormattingStatementPart(request);
        boolean isTop = true;
        FormattingStatementPart feedbackPart = null;
        if (insertAfter == null)
        {
            // Insert at the top.
            feedbackPart = getFormattingStatementPart(statementList.get(0));
        }
        else
        {
            Point mouseLocation = getLocationFromRequest(request);
            int insertIndex = getStatementIndex((FormattingStatement)insertAfter.getModel());
            Rectangle bounds = getAbsoluteBounds(insertAfter);
            // The line is drawn at the top of the next statement when the pointer is below this
            // part and a next statement exists; otherwise it is drawn at the bottom of this part.
            if (mouseLocation.y > bounds.bottom() && insertIndex < (statementList.size() - 1))
            {
                // Below the part (except for the last part):
                // show the line at the top of the next formatting statement.
                feedbackPart = getFormattingStatementPart(statementList.get(insertIndex + 1));
            }
            else
            {
                // Otherwise show the line at the bottom of this formatting statement.
                isTop = false;
                feedbackPart = getFormattingStatementPart(statementList.get(insertIndex));
            }
        }

        highlight = new InsertionHighlight(getAbsoluteBounds(feedbackPart), isTop, 2, 5);
        addFeedback(highlight);
        // The highlight is built from absolute bounds and then moved to feedback-layer
        // coordinates. It is then widened to the full row width starting at x 0.
        highlight.translateToRelative(highlight.getBounds());
        highlight.getBounds().x = 0;
        highlight.getBounds().width = feedbackPart.getFigure().getParent().getBounds().width;
    }
    
    /*
     * @see OrderedLayoutEditPolicy#getInsertionReference(Request)
     */
    protected EditPart getInsertionReference(Request request)
    {
        return getInsertionFormattingStatementPart(request);
    }

    /**
     * Gets the formatting statement part to insert after given the drop location.
     * @param request   The request to get the drop location from.
     * @return The formatting statement part after which the newly created or moved part
     * will be placed.
     */
    private FormattingStatementPart getInsertionFormattingStatementPart(Request request)
    {
        // Get the children as a list of FormattingStatementParts.
        List<FormattingStatementPart> children = TypesafeGenerator.getList(getHost().getChildren(), FormattingStatementPart.class, false);
        if (children.isEmpty())
        {
            return null;
        }

        Point dropLocation = getLocationFromRequest(request);
        FormattingStatementPart lastCandidate = null;
    
        // Find the part we are being dropped before.
        for (FormattingStatementPart child : children)
        {
            Rectangle rect = getAbsoluteBounds(child);
            // A drop in the upper half of a child goes before it; the result is the child it
            // follows, or null for the top.
            if (dropLocation.y <= rect.y + (rect.height / 2))
            {
                return lastCandidate;
            }
            lastCandidate = child;
        }
    
        // We were dropped past all the other parts.
        return lastCandidate;
    }

    /**
     * Gets the location from the request. The location is the drop location for the drop.
     * @param request   The request to read the location from.
     * @return The location of the drop in this request.
     */
    private Point getLocationFromRequest(Request request)
    {
        return ((DropRequest)request).getLocation();
    }

	/**
	 * Gets the absolute bounds of the supplied editpart.
	 * @param ep The editpart to get the absolute bounds of.
	 * @return The absolute bounds of the editpart for which this method was invoked.
	 */
    private Rectangle getAbsoluteBounds(GraphicalEditPart ep)
    {
        Rectangle bounds = ep.getFigure().getBounds().getCopy();
        ep.getFigure().translateToAbsolute(bounds);
        return bounds;
    }

    /**
     * Gets the 0 based index of the formatting statement with respect to its parent.
     * @param formattingStatement   The formatting statement for which you want to retrieve its index.
     * @return The 0 based index representing the position of the formatting statement in 
     * relation to its siblings.
     */
    private int getStatementIndex(FormattingStatement formattingStatement)
    {
        return formattingStatement.getFormattingRules().getFormattingStatements().indexOf(formattingStatement);
    }

    /**
     * Get's the FormattingStatementPart in the ViewPart associated with a FormattingStatement in the model.
     * @param statement The FormattingStatement in the model for which you want to get the FormattingStatementPart
     * in the ViewPart.
     * @return The FormattingStatementPart in the ViewPart.
     */
    private FormattingStatementPart getFormattingStatementPart(FormattingStatement statement)
    {
        return (FormattingStatementPart)getHost().getViewer().getEditPartRegistry().get(statement);
    }

    private IFigure highlight;
}
