/*
 * Provides a toolbar drop-down that holds go-back and go-forward buttons and a menu of recent
 * navigation locations for a report document's formatted view. setDocument moves a listener from
 * the old document's modeller to the new one. Each navigation group or page event then rebuilds
 * the menu from the modeller's back and forward stacks. fill must run before any menu can be
 * built, because until a control exists updateRecentLocations only clears the menu. Each menu
 * entry runs a recent-location command whose delta parameter holds the entry's signed distance
 * from the current location.
 */
package com.torvevia.crystalreports.designer.reportviewlib.actions.preview;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent;
import com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedEventListener;
import com.torvevia.crystalreports.designer.core.elements.formatted.NavigatableFormattedModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.NavigationLocation;
import com.torvevia.crystalreports.designer.reportviewlib.resources.ReportViewLibResources;
import com.torvevia.crystalreports.designer.uibase.DropDownToolItemFactory;
import com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener;
import com.torvevia.crystalreports.rcputilities.actions.CommandContributionItemFactory;

import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class RecentLocationsContributionItem extends ContributionItem implements ReportDocumentChangeListener
{
   /**
    * Caps the entries listed on each side of the current location: at most 9 forward and 9 back,
    * plus the current one.
    */
   private static final int maxRecentLocations = 9;
   private ToolItem toolItem;
   private ToolBar control;
   private FormattedDocumentModeller modeller;
   private MenuManager menuManager;
   private ReportDocument document;
   private IAction goBackAction;
   private IAction goForwardAction;
   private IWorkbenchWindow window;
   /**
    * Rebuilds the menu only for navigation group or page events; other formatted events leave it
    * untouched.
    */
   private final IFormattedEventListener navigationChangeListener = new IFormattedEventListener() {

      public void handleEvent(FormattedEvent e)
      {
         if(!e.isType(FormattedEvent.FormattedEventType.NAVIGATION_GROUP,
                    FormattedEvent.FormattedEventType.NAVIGATION_PAGE))
         {
            return;
         }
         updateRecentLocations();
      }
   };
   private ToolBarManager toolBarManager;

   public RecentLocationsContributionItem()
   {
      super(getItemId());
   }

   /**
    * Class.toString yields "class " followed by the fully qualified name, so every instance shares
    * one ID.
    */
   public static String getItemId()
   {
      return RecentLocationsContributionItem.class.toString();
   }

   public void fill( ToolBar parent, int index )
   {
      // Builds the widgets only on the first fill; later fills reuse them until dispose clears
      // control. Java evaluates createControl before createMenu here, so the go actions and window
      // are set before any menu entry is made. The drop-down starts disabled if no document
      // modeller has been set yet.
      if(control == null)
      {
         toolItem = DropDownToolItemFactory.createToolItem(parent, index, createControl(parent), createMenu(parent),
                  ReportViewLibResources.RecentLocations_ToolTip);

         toolItem.getControl().setEnabled(modeller != null);
      }
   }

   public void setDocument( ReportDocument doc )
   {
      this.document = doc;
      // Detaches from the previous modeller first so its navigation events stop rebuilding this
      // menu; a null document leaves no modeller, and the update below then empties and disables
      // the drop-down once it has been filled.
      if(modeller != null)
         modeller.removeFormattedEventListener(navigationChangeListener);
      modeller = doc == null ? null : doc.getFormattedDocumentModeller();
      if(modeller != null)
         modeller.addFormattedEventListener(navigationChangeListener);
      updateRecentLocations();
   }

   public void dispose()
   {
      if(toolItem != null)
         toolItem.dispose();
      toolItem = null;

      // Nulling control lets a later fill build the widgets again.
      if(control != null)
         control.dispose();
      control = null;

      if(toolBarManager != null)
         toolBarManager.dispose();
      toolBarManager = null;
      if(menuManager != null)
         menuManager.dispose();
      menuManager = null;
   }

   public boolean isEnabled()
   {
      // Reflects the state of the go back/forward toolbar, not of the drop-down item; false before
      // fill or after dispose.
      return control != null && control.isEnabled();
   }

   public Menu createMenu( Composite parent )
   {
      menuManager = new MenuManager();
      return menuManager.createContextMenu(parent);
   }

   private Control createControl( Composite parent )
   {
      // The active window is kept because addToMenu creates its command items against it too.
      window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
      CommandContributionItemFactory factory = PreviewContributionItemFactories.getGoBack();
      goBackAction = factory.createForToolbar(window);
      factory = PreviewContributionItemFactories.getGoForward();
      goForwardAction = factory.createForToolbar(window);
      toolBarManager = new ToolBarManager();
      toolBarManager.add(goBackAction);
      toolBarManager.add(goForwardAction);
      control = toolBarManager.createControl(parent);

      control.setLayoutData(new DropDownToolItemFactory.LayoutData());
      return control;
   }

   private void updateRecentLocations()
   {
      // Before fill or without a document there is nothing to list; the menu is emptied and the
      // drop-down disabled only if both already exist.
      if(control == null || document == null)
      {
         if(menuManager != null && toolItem != null)
         {
            menuManager.removeAll();
            toolItem.getControl().setEnabled(false);
         }
         return;
      }
      // Assumes the document's modeller keeps navigation history; any other modeller type makes
      // this cast throw ClassCastException.
      NavigatableFormattedModeller history = (NavigatableFormattedModeller)document.getFormattedDocumentModeller();
      menuManager.removeAll();
      // With no history in either direction the menu stays empty and the drop-down's enabled state
      // is left as it was.
      if(history.canGoBack() || history.canGoForward())
      {
         toolItem.getControl().setEnabled(modeller != null);

         Stack<NavigationLocation> backHistory = history.getBackHistory();
         Stack<NavigationLocation> forwardHistory = history.getForwardHistory();

         // Starts past the last element so previous() walks the back stack from its top, the
         // nearest earlier location.
         ListIterator<NavigationLocation> backIterator = backHistory.listIterator(backHistory.size());
         // Skips the oldest forward entries so at most maxRecentLocations remain; with 12 forward
         // entries the iterator starts at index 3 and yields indexes 3 to 11.
         ListIterator<NavigationLocation> forwardIterator = forwardHistory
                  .listIterator(maxRecentLocations > forwardHistory.size() ? 0 : forwardHistory.size()
                           - maxRecentLocations);
         int recentPagesIndex = 0;
         // currentIndex is the count of forward entries shown, which turns the running counter
         // into a signed delta: with 12 forward entries the nine forward items get deltas 9 down
         // to 1, the current location 0, and back items -1, -2 and onward.
         int currentIndex = forwardHistory.size() > maxRecentLocations ? maxRecentLocations : forwardHistory.size();

         while(forwardIterator.hasNext())
            addToMenu(forwardIterator.next(), currentIndex - recentPagesIndex++, false);

         addToMenu(((NavigatableFormattedModeller)document.getFormattedDocumentModeller()).getCurrentLocation(),
                  currentIndex - recentPagesIndex++, true);
         // recentPagesIndex - currentIndex equals the back entries added so far plus one, so at
         // most maxRecentLocations back entries are added; with currentIndex 9 the counter runs
         // from 10 to 18.
         while(recentPagesIndex - currentIndex <= maxRecentLocations && backIterator.hasPrevious())
            addToMenu(backIterator.previous(), currentIndex - recentPagesIndex++, false);
      }

   }

   /**
    * Adds one command item labelled with the location's text; selected marks the current location,
    * and delta, positive for forward entries and negative for back ones, is passed as a string
    * parameter.
    */
   private void addToMenu( NavigationLocation loc, int delta, boolean selected )
   {
      Map<String, String> parameters = new HashMap<String, String>();
      parameters.put("com.torvevia.crystalreports.commands.recentlocation.delta", Integer.toString(delta));

      CommandContributionItemFactory recentLocation = PreviewContributionItemFactories.getRecentLocation(loc
               .toString(), selected);
      recentLocation.setParameters(parameters);
      IContributionItem recentPageAction = recentLocation.create(window);
      menuManager.add(recentPageAction);
   }
}
