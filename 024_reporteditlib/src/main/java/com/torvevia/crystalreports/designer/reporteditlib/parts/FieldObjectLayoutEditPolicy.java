package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IAbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.AbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.GroupNameFieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SpecialFieldElement;
import com.torvevia.crystalreports.designer.reporteditlib.figures.DragDropSwapFeedbackFigure;

import java.util.Collection;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Edit policy providing swap functionality for field objects dropped onto an existing field object.
 * 
 */
class FieldObjectLayoutEditPolicy extends LayoutEditPolicy
{
   /**
    * The feedback figure
    */
   private IFigure m_feedback;

   protected Command getCreateCommand( CreateRequest request )
   {
      if ( canHandleCreateRequest( request ) )
      {
         IAbstractFieldObjectElement oldField = ( IAbstractFieldObjectElement ) this.getHost().getModel();
         AbstractFieldObjectElement newField = getNewAbstractFieldObjectElement( request );
         ISectionElement thisSection = ( ISectionElement ) oldField.getParent();
         // Checked again here as well as in canHandleCreateRequest, which also covers the newField
         // null case before this line.
         if ( thisSection.canAddReportObject( newField ) )
         {
            //group name fields or summary fields cannot replace each other or user fields
            if ( ! ( ( newField.isGroupNameField() ) || ( newField.isSummaryField() ) ||
                     ( oldField.isGroupNameField() ) || ( oldField.isSummaryField() ) ) )
            {
               return EditorCommandFactory.createRebindFieldObjectCommand( oldField, newField );
            }
         }
      }
      return null;
   }


   /**
    * Check that we have a field that is draggable onto this one
    * 
    * @param request the creation request
    * @return true if the new field can replace this one
    */
   private boolean canHandleCreateRequest( CreateRequest request )
   {
      //check that the host is a field object
      if ( !    ( getHost().getModel() instanceof IAbstractFieldObjectElement  ) )
      {
         return false;
      }

      IAbstractFieldObjectElement oldField = ( IAbstractFieldObjectElement ) this.getHost().getModel();

      AbstractFieldObjectElement newField = getNewAbstractFieldObjectElement( request );
      if ( newField == null )
      {
         return false;
      }

      //test for same class type
      if ( ! ( newField.getReportObject().getClass().isAssignableFrom( oldField.getReportObject().getClass() ) ) )
      {
         return false;
      }

      //look up old field section containment
      if ( !(oldField.getParent() instanceof ISectionElement) )
      {
         return false;
      }

      //don't swap group name or summary fields
      if ( oldField.isSummaryField() || oldField.isGroupNameField()  )
      {
         return false;
      }

      //summary fields cannot be dropped
      if ( newField.isSummaryField()  )
      {
         return false;
      }

      FieldElement field = newField.getFieldElement();
      // Only plain fields can be dropped: missing, special and group name fields are rejected.
      if ( ( field == null ) ||
            ( field instanceof SpecialFieldElement ) ||
            ( field instanceof GroupNameFieldElement) )
      {
         return false;
      }

      ISectionElement thisSection = ( ISectionElement ) oldField.getParent();
      return thisSection.canAddReportObject( newField );
   }

   /**
    * return a new field object that is dropped on this field
    * 
    * @param request create request
    * @return new abstract field object element, else null
    */
   private AbstractFieldObjectElement getNewAbstractFieldObjectElement( final CreateRequest request )
   {
      Object element = null;
      final Object item = request.getNewObject();
      if ( item instanceof Collection )
      {
         // Only a single dropped item can take part in a swap; larger or empty collections are
         // refused.
         if ( ( (Collection) item ).size() != 1 )
         {
            return null;
         }
         element = ( (Collection) item ).iterator().next();
      }
      else
      {
         element = item;
      }

      if ( ! ( getHost().getModel() instanceof IAbstractFieldObjectElement  ) )
      {
         return null;
      }

      if ( ! ( element instanceof AbstractFieldObjectElement  ) )
      {
         return null;
      }

      return (  AbstractFieldObjectElement) element;
   }

   /**
    * Get the target to show feedback
    * {@inheritDoc}
    */
   @Override
   public EditPart getTargetEditPart( Request request )
   {
      if ( request instanceof CreateRequest && canHandleCreateRequest( ( CreateRequest ) request ) )
      {
         return super.getTargetEditPart( request );
      }
      return null;
   }

   /**
    * Erase target feedback
    * {@inheritDoc}
    */
   public void eraseTargetFeedback( Request request )
   {
      // Clearing the field lets the next drag create a fresh figure.
      if ( m_feedback != null )
      {
         removeFeedback( m_feedback );
         m_feedback = null;
      }
   }

   /**
    * Show target feedback - create a swap feedback figure
    * {@inheritDoc}
    */
   public void showTargetFeedback( Request request )
   {
      if ( request instanceof CreateRequest && canHandleCreateRequest( ( CreateRequest ) request ) )
      {
         if ( m_feedback == null )
         {
            m_feedback = new DragDropSwapFeedbackFigure( getHostFigure(), true );
            addFeedback( m_feedback );
            // The swap figure is created once per drag and moved into feedback layer coordinates;
            // later calls during the same drag reuse it.
            m_feedback.translateToRelative( m_feedback.getBounds() );
         }
      }
   }


   /**
    * Children get no edit policy.
    * {@inheritDoc}
    */
   protected EditPolicy createChildEditPolicy( EditPart child )
   {
      return null;
   }

   /**
    * {@inheritDoc}
    */
   protected Command getMoveChildrenCommand( Request request )
   {
      //layout edit policy is required to have getMoveChildrenCommand implemented,
      //but not needed for the swap functionality
      return null;
   }

}
