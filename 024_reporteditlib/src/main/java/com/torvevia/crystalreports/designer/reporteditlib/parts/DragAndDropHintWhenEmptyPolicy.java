package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportElement;
import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent;
import com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedEventListener;
import com.torvevia.crystalreports.designer.reportviewlib.parts.DrawingCanvasModel;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.swt.SWTFontRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Puts a little help message inside empty Details sections of empty reports.
 */
public class DragAndDropHintWhenEmptyPolicy extends GraphicalEditPolicy
{

   /**
    * The hint feedback. Non-null when activated.
    */
   private IFigure feedback;

   /**
    * TRUE while a feedback update is pending or the policy is inactive.
    */
   private boolean dirty = false;

   /**
    * A single listener instance, so remove takes away exactly the listener that was added.
    */
   private final FormattedChangeListener changeListener = new FormattedChangeListener();

   /**
    * Creates the hint, starts listening and schedules a first update.
    */
   @Override
   public void activate()
   {
      super.activate();
      feedback = createFeedback();
      addChangeListener();
      // Cleared only after the listener is registered so the next call schedules the first update
      // instead of being skipped.
      dirty = false;
      markFeedbackDirty();
   }


   /**
    * Stops listening and removes the hint.
    */
   @Override
   public void deactivate()
   {
      removeChangeListener();
      removeHint();
      feedback = null;
      // Set to true so any event arriving after deactivation schedules nothing.
      dirty = true;
      super.deactivate();
   }

   protected void addChangeListener()
   {
      getMainDocument().getFormattedDocumentModeller().addFormattedEventListener( changeListener );
   }


   protected void removeChangeListener()
   {
      getMainDocument().getFormattedDocumentModeller().removeFormattedEventListener( changeListener );
   }


   /**
    * Marks the feedback dirty whenever a formatting event arrives.
    */
   private class FormattedChangeListener implements IFormattedEventListener
   {

      public void handleEvent( FormattedEvent event )
      {
         markFeedbackDirty();
      }
   }

   /**
    * Used both as the hint's margin and as the crop on section bounds, so the hint fits inside the
    * section with that margin.
    */
   private final static Insets hintInsets = new Insets( 3, 8, 3, 8 );

   /**
    * A label that never catches mouse events.
    */
   private static class Hint extends Label
   {
      /**
       * Builds a hint label box with a caption.
       * 
       * @param labelText
       *           caption for the hint
       */
      public Hint( String labelText )
      {
         super( labelText );
      }


      public boolean containsPoint( int x,
                                    int y )
      {
         // Returning false lets clicks and drops reach the section under the hint.
         return false; // Let events pass through
      }
   }

   /**
    * Create the feedback hint.
    * 
    * @return a new hint that needs inserting
    */
   private static IFigure createFeedback()
   {
      IFigure hint = new Hint( UIBaseResources.editor_hint );

      hint.setFont( SWTFontRegistry.getFont( SWTFontRegistry.getDefaultFont(),
                                             -1,
                                             SWT.ITALIC ) );
      hint.setBorder( new MarginBorder( hintInsets ) );
      // Sized once here; canSectionContainHint and showHintOn rely on this size.
      hint.setSize( hint.getPreferredSize() );
      return hint;
   }

   /**
    * Schedules one feedback update on the UI thread; further calls are ignored until it runs.
    */
   protected void markFeedbackDirty()
   {
      if ( dirty )
      {
         return;
      }

      dirty = true;

      // Collapses bursts of formatting events into one update on the UI thread.
      Display.getDefault().asyncExec( new Runnable()
      {
         public void run()
         {
            // A null feedback means the policy was deactivated before this ran, so dirty stays
            // true and nothing more is scheduled.
            if ( feedback != null )
            {
               dirty = false;
               updateFeedback();
            }
         }

      } );

   }

   /**
    * Shows the hint on a suitable details section, or removes it.
    */
   private void updateFeedback()
   {
      // Touches figures, so it must run on the display thread.
      assert Display.getCurrent().getThread() == Thread.currentThread();
      GraphicalEditPart labelledPart = getDetailsSectionForHint();
      if ( labelledPart != null )
         showHintOn( labelledPart );
      else
         removeHint();
   }

   /**
    * Collects the sections of all areas of the report.
    */
   private List<IElement> getAllSections()
   {
      ArrayList<IElement> sections = new ArrayList<IElement>( );
      ReportElement element = getMainDocument().getReportElement();
      for ( IElement area : element.getChildren() )
      {
         for ( IElement section : area.getChildren() )
         {
            sections.add( section );
         }
      }

      return sections;
   }

   /**
    * Get the main document of this policy.
    * 
    * @return main document.
    */
   protected MainReportDocument getMainDocument()
   {
      return ( ( DrawingCanvasModel ) getHost().getModel() ).getDocument().getMainDocument();
   }

   /**
    * The hint is only added when no section holds any object.
    * 
    * @return TRUE to add the hint.
    */
   private boolean canAddHint()
   {
      List<IElement> sections = getAllSections();
      for ( IElement section : sections )
      {
         // One section holding any object makes the report non-empty and suppresses the hint.
         if ( !( section.getChildren().isEmpty() ) )
         {
            return false;
         }
      }

      return true;
   }

   /**
    * Finds a details section that can hold the hint.
    * 
    * @return somewhere to stick the hint, or NULL if not
    */
   private GraphicalEditPart getDetailsSectionForHint()
   {
      // Conditions where hints should never be shown.
      if ( !canAddHint() )
      {
         return null;
      }

      // Look through the child section parts.
      for ( Object kid : getHost().getChildren() )
      {
         if ( ( kid instanceof GraphicalEditPart )
               && ( ( ( GraphicalEditPart ) kid ).getModel() instanceof ISectionElement ) )
         {
            GraphicalEditPart childPart = ( GraphicalEditPart ) kid;
            if ( canSectionContainHint( childPart ) )
            {
               return childPart;
            }
         }
      }
      return null;
   }

   /**
    * TRUE when the part is a details section large enough for the hint.
    */
   private boolean canSectionContainHint( GraphicalEditPart part )
   {

      // Detail section only
      IAreaElement area = ( IAreaElement ) ( ( ISectionElement ) part.getModel() ).getParent();
      if ( !area.isDetails() )
         return false;

      // Size, comparison
      Rectangle sectionBounds = part.getFigure().getBounds().getCropped( hintInsets );
      Dimension targetSize = sectionBounds.getSize();
      getHostFigure().translateToAbsolute( targetSize );

      // The hint must be strictly smaller in both width and height.
      return targetSize.containsProper( feedback.getSize() );
   }

   /**
    * Show hint
    * 
    * @param partToLabel part to label.
    */
   private void showHintOn( GraphicalEditPart partToLabel )
   {

      assert feedback != null;

      // Added to the feedback layer only once; later updates just move it.
      if ( feedback.getParent() == null )
      {
         addFeedback( feedback );
      }

      Rectangle rect = partToLabel.getFigure().getBounds().getCopy();
      partToLabel.getFigure().translateToAbsolute( rect );
      feedback.translateToRelative( rect );
      // Only the location comes from the section; the hint keeps its own size.
      rect.setSize( feedback.getBounds().getSize() );
      feedback.setBounds( rect );
   }

   /**
    * Remove hint
    */
   private void removeHint()
   {
      if ( feedback != null && feedback.getParent() != null )
      {
         removeFeedback( feedback );
      }
   }

}
