/*
 * Handles the toggle between single-page and multi-page viewing in the report preview. execute
 * reads the new checked state from the tool item or menu item that triggered the command. It
 * applies the matching viewing mode to the graphical viewer of the active editor page.
 * setMultiPageView then asks for the command's UI elements to be refreshed, which lets
 * updateElement set each toggle's check from the viewer's actual mode.
 */
package com.torvevia.crystalreports.designer.reportviewlib.actions.preview;

import com.torvevia.crystalreports.designer.reportviewlib.ViewingMode;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditorPage;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

public class ToggleMultiPageViewHandler extends AbstractHandler implements IElementUpdater
{
   private static final String COMMAND_ID = "com.torvevia.crystalreports.commands.preview.togglemultipage";

   /**
    * @see IHandler#execute(ExecutionEvent)
    */
   public Object execute( ExecutionEvent event ) throws ExecutionException
   {
      final Object trigger = event.getTrigger();
      // The triggering widget's selection is the only source of the new state, so a non-SWT
      // trigger, a non-Crystal editor, a page without a graphical viewer, or a widget other than a
      // tool or menu item each end in ExecutionException.
      if(!(trigger instanceof Event))
         throw new ExecutionException(null);
      final IEditorPart part = HandlerUtil.getActiveEditor(event);
      if(!(part instanceof ICrystalReportsEditor))
         throw new ExecutionException(null);
      final ICrystalReportsEditorPage page = ((ICrystalReportsEditor)part).getActiveEditorPage();
      final EditPartViewer viewer = (EditPartViewer)page.getAdapter(GraphicalViewer.class);
      if(viewer == null)
         throw new ExecutionException(null);
      
      final Widget widget =((Event)trigger).widget; 
      if(widget instanceof ToolItem)
         setMultiPageView(viewer, ((ToolItem)widget).getSelection());
      else if(widget instanceof MenuItem)
         setMultiPageView(viewer, ((MenuItem)widget).getSelection());
      else
         throw new ExecutionException(null);
      return null;
   }

   /**
    * Static, so callers outside command execution can switch the mode and still keep the toggle's
    * check state in step.
    */
   public static void setMultiPageView( final EditPartViewer viewer, final boolean isMultiPage )
   {
      // true maps to multiPage and false to singlePage.
      ViewingMode mode = isMultiPage ? ViewingMode.multiPage : ViewingMode.singlePage;
      ViewingMode.setViewingMode(viewer, mode);

      // Update the checked state of the toggle in menus and toolbars
      CommandHelper.refreshCommandElements(COMMAND_ID);
   }

   public void updateElement( UIElement element, Map parameters )
   {
      IEditorPart part = Utilities.getActiveEditor();
      if(part == null)
         return;
      // Adapts the editor part itself, whereas execute adapts the active editor page; with no
      // active editor or no viewer the element is left unchanged.
      EditPartViewer viewer = (EditPartViewer)part.getAdapter(GraphicalViewer.class);
      if(viewer == null)
         return;
      final ViewingMode mode = ViewingMode.getMode(viewer);
      element.setChecked(mode == ViewingMode.multiPage);
   }
}
