package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;
import com.torvevia.crystalreports.gefutilities.draw2d.HighlightFigure;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConstrainedLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * The TextLayoutEditPolicy assists with layout of text containers. This policy
 * generates the command that inserts dropped field objects into the text
 * container and highlights the container while such objects are dragged over it.
 */
class TextLayoutEditPolicy extends ConstrainedLayoutEditPolicy
{
	private IFigure feedback = null;

	/*
	 * @see LayoutEditPolicy#createAddCommand(EditPart, Object)
	 */
	protected Command createAddCommand( EditPart child, Object constraint )
	{
		// Moves and resizes inside the text container are not supported; only field insertion
		// produces commands.
		return null;
	}
	
	/*
	 * @see LayoutEditPolicy#getAddCommand(Request)
	 */
	protected Command getAddCommand( Request generic )
	{
		// The default behaviour of this method would be to generate a ChangeBounds Command
		// to move the object to the new location. However, in this case we want to create
		// a command that places the Fields specified in the request within the given text
		// container instead of moving the field itself.
		
		ChangeBoundsRequest request = (ChangeBoundsRequest)generic;
		List editParts = request.getEditParts();
		List<IFieldObjectElement> elements = new ArrayList<IFieldObjectElement>();
		
		for ( int i = 0; i < editParts.size(); i++ )
		{
			EditPart ep = (EditPart)editParts.get(i);
		
			// Only allow this operation if all the objects specified in the request are
			// field objects.
			Object obj = ep.getModel();			
			if( obj instanceof IFieldObjectElement )
			{
				elements.add( (IFieldObjectElement)obj );
			}
			else
			{
				// A single item that is not a field object rejects the whole add.
				return null;
			}
		}
		// A drag inserts copies of the fields and deletes the originals, so the fields move into
		// the text.
		return createInsertFieldsCommand( elements, true );
	}
	
	/*
	 * @see LayoutEditPolicy#createChangeConstraintCommand(EditPart, Object)
	 */
	protected Command createChangeConstraintCommand( EditPart child,
													 Object   constraint )
	{
		return null;
	}
	
	/*
	 * @see LayoutEditPolicy#getConstraintFor(Point)
	 */
	protected Object getConstraintFor( Point p )
	{
		// Constraints are copied so later changes to the request's point or rectangle cannot
		// affect them.
		return p.getCopy();
	}
	
	/*
	 * @see LayoutEditPolicy#getConstraintFor(Rectangle)
	 */	
	protected Object getConstraintFor( Rectangle rect )
	{
		return rect.getCopy();
	}
	
	/*
	 * @see LayoutEditPolicy#getCreateCommand(CreateRequest)
	 */
	protected Command getCreateCommand( CreateRequest request )
	{
		// Only insert the new object (or objects) into the text container if they
		// are field objects. Otherwise, do nothing.
		
		Object obj = request.getNewObject();
		List<IFieldObjectElement> elements;
		
		if( obj instanceof List )
		{
			// A list of new objects is narrowed to field objects before the insert command is
			// built.
			elements = TypesafeGenerator.getList( ((List)obj), IFieldObjectElement.class, true );
		}
		else if( obj instanceof IFieldObjectElement )
		{
			elements = new ArrayList<IFieldObjectElement>();
			elements.add( (IFieldObjectElement)obj );
		}
		else
		{
			return null;
		}
		
		return createInsertFieldsCommand( elements, false );
	}

	/*
	 * @see LayoutEditPolicy#getDeleteDependantCommand(Request)
	 */
	protected Command getDeleteDependantCommand( Request request )
	{
		// No additional operation on our child objects is necessary.
		return null;
	}

	/*
	 * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getTargetEditPart(Request)
	 */
	public EditPart getTargetEditPart( Request request )
	{
		/** Only intercept our request if all the objects involved are field objects. **/
		if( request instanceof CreateRequest )
		{
			Object obj = ((CreateRequest)request).getNewObject();
			// Only an ArrayList is checked item by item; a null new object would fail on getClass
			// below.
			if( obj instanceof ArrayList )
			{
				ArrayList list = (ArrayList) obj;
				for (int i = 0; i < list.size(); i++) 
				{
					
					if( ! IFieldObjectElement.class.isAssignableFrom( list.get(i).getClass() ) )
					{
						return null;
					}
				}
			}
			else
			{
				// Any single new object that is not a field object leaves the request to other
				// policies.
				if( ! IFieldObjectElement.class.isAssignableFrom( obj.getClass() ) )
				{
					return null;
				}
			}
		}
		else if( request instanceof ChangeBoundsRequest )
		{
			ChangeBoundsRequest cbr = (ChangeBoundsRequest) request;
			for ( int i = 0; i < cbr.getEditParts().size(); i++ )
			{
				EditPart part = (EditPart)cbr.getEditParts().get(i);
				if( !( part.getModel() instanceof IFieldObjectElement ) )
				{
					return null;
				}
			}
		}

		// Otherwise, generate our default implementation.
		return super.getTargetEditPart( request );
	}
	
	/** 
	 * Inserts a collection of Fields into the Text container, one after the
	 * other.
	 */
	private CoreCommand createInsertFieldsCommand( List<IFieldObjectElement> elements, boolean deleteAfter )
	{
		CoreCommand command = null;
		EditPart parent = getHost();
		
		// An offset of -1 is passed for every field, each insert using the same position.
		int offset = -1;
		ITextElement textElement = (ITextElement) parent.getModel();
		// Fields are added in reverse order; since each one goes in at the same position, the
		// finished text follows the original list order.
		for ( int i = elements.size()-1; i >= 0 ; i-- )
		{
			IFieldObjectElement childElement = elements.get( i );

			// Create the command first, if is is null, we return null
			CoreCommand cmd = EditorCommandFactory.createAddCommand( childElement, 
																	 offset, 
																	 textElement );
			
			if( cmd == null )
			{
				// If any field cannot be inserted, no command is returned, so the insert takes
				// place for all fields or none.
				return null;
			}
			
			// Now that we know we have a valid command, add all the other appropriate
			// subcommands.
			command = CoreCommandFactory.addCommand( command, cmd );
			
			if( deleteAfter )
			{
				// Delete the original child element.
				command.add( EditorCommandFactory.createDeleteCommand( childElement ) );
			}
		}
		
		return command;
	}

	/*
	 * @see EditPolicy#showTargetFeedback(Request)
	 */
	public void showTargetFeedback( Request request )
	{
		// Show target feedback only if the request can be turned into an insert command.
		if ( RequestConstants.REQ_ADD.equals( request.getType() ) ||
				RequestConstants.REQ_MOVE.equals( request.getType() ) ||
				RequestConstants.REQ_CREATE.equals( request.getType() ) )
		{
			Command theCommand = null;
			if ( request instanceof ChangeBoundsRequest )
			{
				// The command is built only to check whether it can be made; it is never executed
				// here.
				theCommand = getAddCommand( request );
			}
			else if ( request instanceof CreateRequest )
			{
				theCommand = getCreateCommand( (CreateRequest)request );
			}
			
			if ( theCommand != null )
			{		
				// Show feedback around the entire text container.
				IFigure figure = ((GraphicalEditPart)getHost()).getFigure();
				Rectangle bounds = figure.getBounds().getCopy();		
				figure.translateToAbsolute( bounds );
				
				if ( feedback == null )
				{
					// The feedback figure is created once and then only moved while the drag
					// continues.
					feedback = new HighlightFigure( bounds, false );
					addFeedback( feedback );
				}
				else
				{
					assert(feedback instanceof HighlightFigure);
					((HighlightFigure)feedback).setBounds( bounds );
				}
			
				// The absolute bounds are changed into the feedback layer's coordinates in place.
				feedback.translateToRelative( feedback.getBounds() );
			}
		}
	}
	
	/*
	 * @see EditPolicy#eraseTargetFeedback(Request)
	 */
	public void eraseTargetFeedback( Request request )
	{
		if ( feedback != null )
		{
			removeFeedback( feedback );
			feedback = null;
		}
	}
}
