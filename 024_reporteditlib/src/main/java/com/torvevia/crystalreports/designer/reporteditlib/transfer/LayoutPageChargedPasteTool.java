package com.torvevia.crystalreports.designer.reporteditlib.transfer;

import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IDrawingElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.reporteditlib.AbstractReportEditor;
import com.torvevia.crystalreports.designer.reporteditlib.palette.ReportObjectCreationTool;
import com.torvevia.crystalreports.designer.uibase.dnd.TransferReportObjectCreationFactory;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.KeyEvent;

/**
 * Creation tool for the "paste from clipboard" mode.<p/>
 *
 * Specific behavior for pasting: if no objects are selected, use paste as usual.<p/>
 *
 * If an element inside a section is selected, the pasted elements are placed
 * offset from the selected element.<p/>
 *
 * If a section is selected, the elements are placed at the top left of the
 * selected section.
 */
class LayoutPageChargedPasteTool extends ReportObjectCreationTool
{
   private final AbstractReportEditor layoutPage;
   /**
    * The offset is added to both x and y before translating to absolute coordinates. For example,
    * an element whose top left is (200, 40) gives a paste location of (350, 190).
    */
   private static final int PASTE_OFFSET = 150;

   LayoutPageChargedPasteTool(AbstractReportEditor layoutPage,
                              CreationFactory factory)
   {
      super(factory);
      this.layoutPage = layoutPage;
   }

   /**
    * The add-fields command is chained only when a transfer factory supplies one. The combined
    * command then executes as the current command.
    */
   protected void setCurrentCommand(Command c)
   {
      // if the request involves adding a field element,
      // then we need to add an AddFieldsCommand
      // to the current command stack
      if (getFactory() instanceof TransferReportObjectCreationFactory)
      {
         TransferReportObjectCreationFactory fact = (TransferReportObjectCreationFactory)getFactory();
         CoreCommand cmd = CoreCommandFactory.createCommand(fact.getAddFieldsCommand());
         if (cmd != null)
         {
            // if it isn't empty then we need to chain this command with the
            // previous one
            c = CoreCommandFactory.addCommand(cmd, c);
         }
      }
      super.setCurrentCommand(c);
   }

   /**
    * Only Enter, as CR or LF, commits a keyboard paste. Any other key that the superclass did not
    * take returns false.
    */
   protected boolean handleKeyDown(KeyEvent e)
   {
      //forward this first to the superclass
      if (super.handleKeyDown(e))
         return true;

      //it is possible that the user is trying to paste.
      if (e.character != '\r' && e.character != '\n')
         return false;

      // With no mouse movement there is no command yet, so one is built from the selection. With
      // no selection the key is not handled.
      if (getCurrentCommand() == null)
      {
         IElement primarySelection = getPrimarySelection();
         if (primarySelection == null)
            return false;

         ISectionElement section = LayoutPageTransferAdapter.getSectionElement(
               primarySelection);

         GraphicalEditPart primaryPart = layoutPage.findEditPart(primarySelection);
         GraphicalEditPart sectionPart = layoutPage.findEditPart(section);

         //this is usually taken care of by DragTracker's mouseMove event, but
         //target part is never determined when handling keys specifically.
         setTargetEditPart(sectionPart);
         updateTargetRequestSizeLocation();
         CreateRequest req = (CreateRequest)getTargetRequest();
         //adjust the request's location to offset the paste.
         Point loc = primaryPart.getFigure().getBounds().getTopLeft();
         // A selected section gets the paste at its own top left. A selected element gets it
         // offset down and right from its top left.
         if (!(primarySelection instanceof ISectionElement))
         {
            //paste the new items slightly offset, so they aren't right on top
            //of the previous stuff.
            loc.x += PASTE_OFFSET;
            loc.y += PASTE_OFFSET;
         }
         // The request location must be in absolute coordinates, so the figure-relative point is
         // translated last, after the offset.
         primaryPart.getFigure().translateToAbsolute(loc);

         req.setLocation(loc);
         // The command comes from the section's edit part, not from the selected element's part.
         setCurrentCommand(getTargetEditPart().getCommand(req));
      }
      commitCommand();
      return true;
   }

   /**
    * Feedback is erased and the target unlocked before the command executes. The tool finishes
    * last.
    */
   private void commitCommand()
   {
      eraseTargetFeedback();
      unlockTargetEditPart();
      executeCurrentCommand();
      setState(STATE_TERMINAL);
      handleFinished();
   }

   /**
    * This returns null for an empty or non-structured selection, or when the first item is not an
    * IElement. Only the first item is used.
    */
   private IElement getPrimarySelection()
   {
      ISelection sel = layoutPage.getSelectionProvider().getSelection();
      if (sel.isEmpty() || !(sel instanceof StructuredSelection))
         return null;

      Object primarySelection = ((StructuredSelection)sel).getFirstElement();
      if (!(primarySelection instanceof IElement))
         return null;
      return (IElement)primarySelection;
   }

   protected void updateSnapToHelper()
   {
      //disable snap to helper if the request involves adding a section or a
      //group.
      Object newObject = ((CreateRequest)getTargetRequest()).getNewObject();

      // A list is judged by its first item and must not be empty.
      if (newObject instanceof java.util.List)
      {
         assert !((java.util.List)newObject).isEmpty();
         newObject = ((java.util.List)newObject).get(0);
      }

      //do nothing for a section or for a group
      if (newObject instanceof ISectionElement
            || newObject instanceof GroupElement)
      {
         return;
      }
      else
      {
         super.updateSnapToHelper();
      }
   }

   protected boolean isCreatingDrawing()
   {
      Object newObject = getFactory().getNewObject();
      if (newObject instanceof java.util.List)
      {
         // Unlike updateSnapToHelper, a list here is judged by its last item. The list counts as a
         // drawing when that item is an IDrawingElement.
         return ((java.util.List)newObject).get(
               ((java.util.List)newObject).size() - 1) instanceof IDrawingElement;
      }
      else
         return super.isCreatingDrawing();
   }
}
