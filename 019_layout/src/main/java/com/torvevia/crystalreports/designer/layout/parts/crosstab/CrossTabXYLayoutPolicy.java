package com.torvevia.crystalreports.designer.layout.parts.crosstab;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.ICrossTabSummaryElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabColumnElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabGridConditionElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabRowElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabRunningTotalElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabSummaryContainerElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabSummaryElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.RunningTotalElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.layout.figures.crosstab.CrossTabDragDropSwapFeedbackFigure;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.gefutilities.draw2d.HighlightFigure;

import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

public class CrossTabXYLayoutPolicy extends AbstractCrossTabXYLayoutEditPolicy
{
	private IFigure feedback = null;

	protected void decorateChild(EditPart child) 
	{
		if (getHost() instanceof CrossTabPart)
		{
			// Each child of the crosstab gets its own policy sharing the host's layout, so drops
			// onto individual row, column and summary parts are handled by that part.
			CrossTabXYLayoutPolicy childDropPolicy = new CrossTabXYLayoutPolicy();
			childDropPolicy.setXyLayout( getXYLayout() );
			child.installEditPolicy( CROSSTAB_DROP_ROLE, childDropPolicy );
		}
	}

	protected CoreCommand createCrossTabModificationCommand( Request request, int relocateOffset )
	{
		CoreCommand modifyCommand = null;

		// Check if the host is a row or column group
		CrossTabGridConditionElement toGrid = getGridCondition( getHost() );

		if ( toGrid != null )
		{
			modifyCommand = createDropOnGridCommand( toGrid, request, relocateOffset );
		}
		else 
		{
			CrossTabSummaryContainerElement toSummaryContainer = getSummaryContainerElement( getHost() );
			// Summary containers only accept newly created items; moves and adds onto them yield
			// no command.
			if ( toSummaryContainer != null && RequestConstants.REQ_CREATE.equals( request.getType() ) )
			{
				modifyCommand = createDropOnSummaryContainerCommand( toSummaryContainer, (CreateRequest)request );
			}
		}
		
		return modifyCommand;
	}

	/**
	 * Create the commands to move the remote field.
	 * 
	 * @param toGrid GridCondition in which the request is found.
	 * @param request Request to process.
	 * @param relocateOffset Offset added to the insertion index.
	 * @return Command for the drop, or null if the drop is not valid.
	 */
	private CoreCommand createDropOnGridCommand( CrossTabGridConditionElement toGrid, Request request, int relocateOffset )
	{
		Map reqData = request.getExtendedData();

		// Figure out where request is coming from.
		Point requestLocation = getRequestLocation( request );
		if ( requestLocation == null )
		{
			return null;
		}
		CrossTabGridConditionElement fromGrid = null;

		if ( request instanceof ChangeBoundsRequest )
		{
			List parts = ((ChangeBoundsRequest)request).getEditParts();

			assert canAddParts(parts);
			// Only the first part decides the source grid; the assertion requires all parts to be
			// addable.
			fromGrid = getGridCondition((EditPart)parts.get(0));
		}
		else if ( request instanceof CreateRequest )
		{
			Object newObject = ((CreateRequest)request).getNewObject();

			fromGrid = getFromGrid( newObject, reqData, toGrid instanceof CrossTabRowElement, toGrid.getRootMember() );
		}
		
		if ( fromGrid == null )
		{
			// not interested in this request or not valid
			return null;
		}

		// check fromGrid and toGrid are in the same crosstab.
		if ( fromGrid.getRootMember() != toGrid.getRootMember() )
		{
			return null;
		}

		// Store the figure used to display the feedback.
		storeFigureForFeedback( reqData, toGrid.getGroupLabel(), requestLocation );

		// Return command that represents the move of the remote field.
		return createMoveGridConditionCommand( reqData, fromGrid, toGrid, requestLocation, relocateOffset );
	}

	/**
	 * Get a CrossTabRowElement or CrossTabColumnElement object appropriate for the request,
	 * or return null if not appropriate.
	 * 
	 * @param newObject	Request model new object.
	 * @param reqData	Request extended data.
	 * @param isRow		Row or column object request.
	 * @param crossTab	Valid crosstab.
	 * @return A row or column grid object for the request, or null if no appropriate object.
	 */
	private CrossTabGridConditionElement getFromGrid(Object newObject, Map reqData, boolean isRow, CrossTabElement crossTab)
	{
		// Unwrap groups and field objects to their field.
		if (newObject instanceof GroupElement )
		{
			newObject = ((GroupElement)newObject).getConditionField();
		}
		else if (newObject instanceof IFieldObjectElement)
		{
			newObject = ((IFieldObjectElement)newObject).getFieldElement();
		}

		// If it's not a FieldElement, not interested in this request.
		if (!(newObject instanceof FieldElement) &&
			newObject != null)	// null new object == dummy group for totals
		{
			return null;
		}

		// Summary fields can't be used as groups.
		if ( newObject instanceof SummaryElement )
		{
			return null;
		}
		Object temp = reqData.get( fromKey );
		// A fresh field must be groupable, but a request already carrying a grid element skips
		// this check.
		if ( !(temp instanceof CrossTabGridConditionElement) && newObject != null && !((FieldElement)newObject).isGroupable())
		{
			return null;
		}
	
		// Matching grid request.
		if (isRow && !(temp instanceof CrossTabRowElement))
		{
			return CrossTabRowElement.create(crossTab, (FieldElement)newObject);
		}
		else if (!isRow && !(temp instanceof CrossTabColumnElement))
		{
			return CrossTabColumnElement.create(crossTab, (FieldElement)newObject);
		}
		else
		{
			// The from Group matches the type objectType.
			return (CrossTabGridConditionElement)temp;
		}		
	}

	/**
	 * @param toSummaryContainer Target SummaryContainerElement for request.
	 * @param request Create summary request.
	 * @return Command that inserts the summary, or null if the drop is not valid.
	 */
	private CoreCommand createDropOnSummaryContainerCommand(
		CrossTabSummaryContainerElement toSummaryContainer, CreateRequest request)
	{
		Map reqData = request.getExtendedData();

		// Figure out where request is coming from.
		Point requestLocation = getRequestLocation( request );
		if ( requestLocation == null )
		{
			return null;
		}
		Object newObject = request.getNewObject();
		ICrossTabSummaryElement fromSummary = getFromSummary( newObject, reqData, toSummaryContainer.getRootMember( ) );
		
		if ( fromSummary == null )
		{
			return null;
		}

		// Store the figure used to display the feedback.
		storeFigureForFeedback( reqData, toSummaryContainer, requestLocation );

		return createInsertSummaryCommand( request, fromSummary );
	}

	/**
	 * Create a CrossTabSummaryElement or CrossTabRunningTotalElement object that is appropriate for request, 
	 * or return null if not appropriate.
	 * 
	 * @param newObject Request model new object.
	 * @param reqData Request extended data.
	 * @param crossTab Valid crosstab.
	 * @return Summary object for the object type, or null if not appropriate.
	 */
	private ICrossTabSummaryElement getFromSummary( Object newObject, Map reqData, CrossTabElement crossTab )
	{
		// not in summary container
		if ( newObject instanceof GroupElement )
		{
			return null;
		}

		if (newObject instanceof IFieldObjectElement)
		{
			newObject = ((IFieldObjectElement)newObject).getFieldElement();
		}
		
		if ( !(newObject instanceof FieldElement) && newObject != null)
		{
			return null;
		}

		Object temp = reqData.get( fromKey );

		// If the request already carries a crosstab summary, use it.
		if ( !(temp instanceof ICrossTabSummaryElement) )
		{
			// Some summary that wasn't already on the grid element.
			if ( newObject instanceof SummaryElement && !((SummaryElement)newObject).isValid() )
			{
				// invalid summary creates a summary without a field
				return CrossTabSummaryElement.createSummary( crossTab, null );
			}
			else
			{
				// A null field skips the summarizable check and becomes a summary with no field.
				if ( newObject != null && !CrossTabSummaryElement.canSummarize( (FieldElement)newObject ) )
				{
					return null;
				}
				if ( newObject instanceof RunningTotalElement )
				{
					return CrossTabRunningTotalElement.createSummary( crossTab, (RunningTotalElement)newObject );
				}
				else
				{
					return CrossTabSummaryElement.createSummary( crossTab, (FieldElement)newObject );
				}
			}
		}
		else
		{
			return (ICrossTabSummaryElement)temp;
		}
	}

	/**
	 * Save the Figure for the remote element being acted upon so it can be used to
	 * display the feedback while the request is underway.
	 * 
	 * @param reqData Request extended data.
	 * @param feedbackElement CrossTabMember whose Figure is highlighted for the feedback.
	 * @param requestLocation Location where request originated.
	 */
	private void storeFigureForFeedback( Map reqData, CrossTabMember feedbackElement, Point requestLocation )
	{
		assert feedbackElement != null;

		Map pr = getHost().getViewer().getEditPartRegistry();
		GraphicalEditPart feedbackPart = (GraphicalEditPart)pr.get( feedbackElement );
		assert feedbackPart != null;
		
		/* Translate to relative because feedback part may be a descendent of host
		 * possibly multiple levels but we must end up referring to the host. The
		 * only exception is if host is the crosstab itself.
		 * In that case we must use absolute coordinates since everything else will
		 * be absolute.
		 */
		if ( !(getHost().getModel() instanceof CrossTabElement) )
		{
			((GraphicalEditPart)getHost()).getFigure().translateToParent( requestLocation );
			feedbackPart.getFigure().translateFromParent( requestLocation );
		}

		reqData.put( figureKey, feedbackPart.getFigure() );
	}

	/**
	 * Create a move group command or fallback logic if necessary.
	 * 
	 * @param reqData Request extended data.
	 * @param fromGrid Group being moved or added.
	 * @param toGrid Target group or totals group.
	 * @param point Point of drop.
	 * @param relocateOffset Offset added to the insertion index.
	 * @return Move group command if valid.
	 */
	private static CoreCommand createMoveGridConditionCommand( Map reqData, CrossTabGridConditionElement fromGrid,
		CrossTabGridConditionElement toGrid, Point point, int relocateOffset )
	{
		// Check if command has already been created for request.
		Object checkPoint = reqData.get( pointKey );
		// Feedback is recomputed on every mouse move, so an unchanged source, target and point
		// reuse the cached command rather than building a new one.
		if ( reqData.get( fromKey ) == fromGrid &&
			reqData.get( toKey ) == toGrid &&
			checkPoint != null &&
			checkPoint.equals( point ) )
		{
			return (CoreCommand)reqData.get( commandKey );
		}
		
		assert fromGrid != null;
		assert toGrid != null;
		
		// A totals group can't be dragged.
		if ( fromGrid.isTotalGroup() )
		{
			return null;
		}

		IElement fromParent = fromGrid.getParent();
		IElement toParent = toGrid.getParent();
		int fromIndex = fromGrid.getIndex();
		int toIndex = toGrid.getIndex();
		
		// Dropping a group onto its own slot has no effect, so no command is returned.
		if ( fromParent == toParent &&
			 fromIndex == toIndex )
		{
			return null;
		}

		CrossTabElement crossTab = fromGrid.getRootMember();
		
		boolean fromIsRow = fromGrid instanceof CrossTabRowElement;
		boolean toIsRow = toGrid instanceof CrossTabRowElement;
		// For a totals target this starts as the row flag and is kept, so totals reverse the
		// horizontal insert behaviour used for real groups.
		boolean verticalDet = toIsRow;
		
		// Totals groups have a vertical behavior to reverse the horizontal insert behavior for actual groups;
		// otherwise, if indent use vertical, otherwise horizontal.
		if ( !toGrid.isTotalGroup() )
		{
			// Rows use vertical placement only when row labels are indented; columns use it only
			// when column labels are not indented.
			verticalDet = ( toIsRow && crossTab.isIndentRowLabels() ) ||
						  ( !toIsRow && !crossTab.isIndentColumnLabels() );
		}

		// An index of -1 means a new group, otherwise an existing group.
		boolean isNewGrid = fromIndex == -1;

		if ( isNewGrid )
		{
			// Setup insertion index for add of new grid.
			fromIndex = fromParent.getChildren().size() - 1;
		}

		// determine the insert type
		boolean toIsTotal = toGrid.isTotalGroup();
		int insertType = getInsertBehaviour( verticalDet, toGrid, point, !toIsTotal );

		int insertIndex = 0;

		if ( !toIsTotal )
		{
			insertIndex = getInsertIndex( crossTab, insertType, fromIsRow, fromIndex, toIsRow, toIndex );

			// default to overwrite if move from to same index
			if ( !isNewGrid && fromParent == toParent && fromIndex == insertIndex )
			{
				insertType = 0;
				insertIndex = getInsertIndex( crossTab, insertType, fromIsRow, fromIndex, toIsRow, toIndex );
			}
		}
		// insert type 0 means overwrite
		boolean swap = ( insertType == 0 );

		// A positive offset always turns a swap into an insert, so relocating never overwrites an
		// existing group.
		if ( relocateOffset > 0 && swap )
		{
			swap = false;
		}
		CoreCommand command = null;
		if ( !isNewGrid )
		{
			command =
				EditorCommandFactory.createMoveCrossTabGroupCommand(
					crossTab, fromIsRow, fromIndex, toIsRow, insertIndex, swap );
		}
		else if ( !swap )
		{
			// The offset is applied to the add index only here; an existing group is moved at the
			// plain insertion index.
			fromGrid.setAddIndex( insertIndex + relocateOffset );
			command = EditorCommandFactory.createAddCommand( fromGrid );		
		}
		else
		{
			// Use modify group when swapping new object with existing object.
			command = EditorCommandFactory.createModifyCrossTabGroupCommand( toGrid, fromGrid.getGroup() );
		}
	
		// Changing insertion point from one totals group to another does not affect the row or column 
		// total positions if it insert type already agrees with totals position.
		if ( toIsTotal &&
			 insertType != getDefaultInsertToTotalBehaviour( toIsRow, crossTab ) &&
			 relocateOffset == 0 )
		{
			IPropertyValue propertyValue = null;
			Object newValue = null;

			if ( toIsRow )
			{
				// Setup top position to match insert type.
				propertyValue = crossTab.getProperties().get( PropertyIdentifier.columnTotalsOnTop );
			}
			else
			{
				// Setup left position to match insert type.
				propertyValue = crossTab.getProperties().get( PropertyIdentifier.rowTotalsOnLeft );
			}
			// The totals property is toggled rather than set to a computed value, which is correct
			// only because the insert type just disagreed with it.
			newValue = ! ((Boolean)propertyValue.getValue() ).booleanValue();

			// For move to totals without an overriding insert type, change the positioning of totals to match
			// the specified insertion point.  Add the modify property command so that
			// the label is retained and both operations are undone by one undo.
			String label = command.getLabel();

			// The property change is pre-added so one undo reverts both, and the label is restored
			// so the move command's name is shown.
			command.preAdd( EditorCommandFactory.createModifyCommand( crossTab.getDocument(), propertyValue, newValue ) );
			command.setLabel( label );
		}

		assert command != null;
		// These keys are read back by the cache check above and by the feedback methods, so they
		// must be written together with the command.
		reqData.put( insertTypeKey, Integer.valueOf( insertType ) );
		reqData.put( verticalDetKey, Boolean.valueOf( verticalDet ) );
		reqData.put( toKey, toGrid );
		reqData.put( fromKey, fromGrid );
		reqData.put( pointKey, point );
		reqData.put( commandKey, command );

		return command;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.EditPolicy#showTargetFeedback(org.eclipse.gef.Request)
	 */
	public void showTargetFeedback( Request request )
	{
		// Only add target feedback for cases that allow a drop.
		if ( !RequestConstants.REQ_ADD.equals( request.getType( ) ) &&
			 !RequestConstants.REQ_MOVE.equals( request.getType( ) ) &&
			 !RequestConstants.REQ_CREATE.equals( request.getType( ) ) ) 
		{
			return;
		}
	
		// Feedback is shown only when a command exists, since building it is what stores the
		// figure and insert data in the extended data.
		if ( this.getCommand( request ) != null )
		{
			Map reqData = request.getExtendedData();
			Object source = reqData.get( fromKey );
			assert source != null;

			if ( source instanceof ICrossTabSummaryElement )
			{
				showSummaryFeedback( reqData );
			}
			else
			if ( source instanceof CrossTabGridConditionElement )
			{
				showRowColumnFeedback( reqData );
			}
			else
			{
				assert false;
			}
			// The figure bounds were made absolute, so they are mapped back into the feedback
			// layer's coordinates.
			feedback.translateToRelative(feedback.getBounds());
		}
	}

	/**
	 * Show feedback box for summary request.
	 * 
	 * @param reqData Request extended data holding the feedback figure.
	 */
	private void showSummaryFeedback( Map reqData )
	{
		IFigure figure = (IFigure)reqData.get( figureKey );
		assert figure != null;
		Rectangle bounds = figure.getBounds().getCopy();
		figure.translateToAbsolute( bounds );

		// A single feedback figure is kept and updated on each move, and is only removed in
		// eraseTargetFeedback.
		if ( feedback == null )
		{
			feedback = new HighlightFigure( bounds, true );
			addFeedback( feedback );
		}
		else
		{
			assert feedback instanceof HighlightFigure;
			((HighlightFigure)feedback).setBounds(bounds);
		}
	}
	
	/**
	 * Show feedback for row or column request.
	 * 
	 * @param reqData Request extended data holding the feedback figure, insert type and orientation.
	 */
	private void showRowColumnFeedback( Map reqData )
	{		
		IFigure figure = (IFigure)reqData.get( figureKey );
		Integer insertType = (Integer)reqData.get( insertTypeKey );
		Boolean verticalType = (Boolean)reqData.get( verticalDetKey );
		
		// get the margin size from the CrossTab element.
		int marginTwip = ((CrossTabMember)getHost().getModel()).getRootMember().getCellMarginWidth();
		// The cell margin width is passed on unconverted.
		int marginSize = marginTwip;

		assert figure != null;
		assert insertType != null;
		assert verticalType != null;

		if ( feedback == null )
		{
			feedback = new CrossTabDragDropSwapFeedbackFigure( figure, insertType.intValue(), verticalType.booleanValue(), marginSize );
			addFeedback( feedback );
		}
		else
		{
			assert feedback instanceof CrossTabDragDropSwapFeedbackFigure;
			((CrossTabDragDropSwapFeedbackFigure)feedback).set(
				figure, insertType.intValue(), verticalType.booleanValue() );
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.EditPolicy#eraseTargetFeedback(org.eclipse.gef.Request)
	 */
	public void eraseTargetFeedback( Request request )
	{
		if ( feedback != null )
		{
			removeFeedback( feedback );
			// Clearing the field lets the next request create a feedback figure of whichever kind
			// it needs.
			feedback = null;
		}
	}
}
