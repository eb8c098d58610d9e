/*
 * Drives the preview refresh toolbar button: clicking it runs the preview refresh command, and its
 * drop-down offers two refresh behaviours that also refresh at once when picked. Enablement needs
 * the command to be both handled and enabled, tracked through a command listener, and a Crystal
 * Reports editor, which partChanged supplies. The check marks on the drop-down items mirror the
 * editor's default refresh behaviour. The constructor registers on the command, so dispose must be
 * called to unregister it.
 */
package com.torvevia.crystalreports.designer.reportviewlib.actions.preview;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.SubreportContainerElement;
import com.torvevia.crystalreports.designer.core.SubreportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.RefreshOptions;
import com.torvevia.crystalreports.designer.reportviewlib.resources.Icons;
import com.torvevia.crystalreports.designer.reportviewlib.resources.ReportViewLibResources;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.actions.DropDownAction;
import com.torvevia.crystalreports.rcputilities.actions.PartSpecificAction;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.ICommandListener;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * The action to trigger a refresh of the current report. Its drop-down menu lets the user
 * choose the default refresh behaviour.
 */
public final class RefreshDropDownAction extends DropDownAction implements PartSpecificAction
{
   /**
    * Drop-down item for one refresh behaviour; choosing it stores that behaviour as the editor's
    * default and then refreshes.
    */
   private class RefreshAction extends Action
   {
      private final RefreshOptions option;

      public RefreshAction( String text, RefreshOptions option )
      {
         // SWT.CHECK items are not exclusive by themselves; updateChecked sets their checks from
         // the editor's default.
         super(text, SWT.CHECK);
         this.option = option;
      }

      @Override
      public void run()
      {
         setDefaultRefresh(option);
         doRefresh();
      }
   }

   private Command refreshCommand;
   private CrystalReportsEditor editor;
   /**
    * Insertion order is menu order: the data-only choice comes first, then the prompting one.
    */
   private final List<RefreshAction> refreshActions = new ArrayList<RefreshAction>();

   private final ICommandListener commandListener = new ICommandListener()
   {
      public void commandChanged( CommandEvent commandEvent )
      {
         // Only handled or enabled changes can alter the button's state, so other command changes
         // are ignored.
         if(commandEvent.isHandledChanged() || commandEvent.isEnabledChanged())
            updateEnablement();
      }
   };

   public RefreshDropDownAction()
   {
      ICommandService cmdService = PlatformUI.getWorkbench().getService(ICommandService.class);
      refreshCommand = cmdService.getCommand("com.torvevia.crystalreports.commands.preview.refresh");
      // The listener stays registered for the action's lifetime and is removed only in dispose.
      refreshCommand.addCommandListener(commandListener);

      initAction();
      initDropdown();
   }

   public void dispose()
   {
      refreshCommand.removeCommandListener(commandListener);

      editor = null;
   }

   private void initAction()
   {
      setToolTipText(ReportViewLibResources.RefreshAction_ToolTip);
      setImageDescriptor(Icons.REFRESH);
      setDisabledImageDescriptor(Icons.REFRESH_DISABLED);
   }

   private void initDropdown()
   {
      refreshActions.add(new RefreshAction(ReportViewLibResources.RefreshDropDownAction_RefreshDataOnly,
               RefreshOptions.discardDataOnly));
      refreshActions.add(new RefreshAction(ReportViewLibResources.RefreshDropDownAction_PromptBeforeRefresh,
               RefreshOptions.discardDataAndParameters));
   }

   public void fillMenu( MenuManager menu )
   {
      // The behaviour choices appear only when the document or one of its subreports has
      // parameters; otherwise nothing is added.
      if(isReportDocumentContainParameters())
         for(RefreshAction action : refreshActions)
            menu.add(action);
   }

   private boolean isReportDocumentContainParameters()
   {
      // Without an editor the answer is false. With one, the current document must be non-null;
      // for a main report, parameters in any subreport also count, and each subreport container
      // child is cast to SubreportDocument.
      if(editor != null)
      {
         ReportDocument currDoc = editor.getCurrentDocument();
         if(!currDoc.getParameterContainer().getChildren().isEmpty())
            return true;

         if(currDoc instanceof MainReportDocument)
         {
            SubreportContainerElement subReportContainer = ((MainReportDocument)currDoc).getSubreportContainer();
            for(IElement subreportElement : subReportContainer.getChildren())
            {
               SubreportDocument supreport = (SubreportDocument)subreportElement;
               if(!supreport.getParameterContainer().getChildren().isEmpty())
                  return true;
            }
         }
      }
      return false;
   }

   private void updateEnablement()
   {
      boolean enabled = refreshCommand.isHandled() && refreshCommand.isEnabled();
      // Stays disabled without an editor even when the command is handled and enabled.
      enabled &= editor != null;
      setEnabled(enabled);
   }

   private void updateChecked()
   {
      RefreshOptions option = null;
      if(editor != null)
         option = editor.getDefaultRefreshBehaviour();

      // Compares by identity against the editor's default refresh behaviour, which is null when no
      // editor is set.
      for(RefreshAction action : refreshActions)
         action.setChecked(option == action.option);
   }

   public void partChanged( IWorkbenchPart newPart )
   {
      // A part that is neither null nor a Crystal Reports editor keeps the previous editor, so the
      // action stays bound to the last report editor.
      if(newPart == null)
         this.editor = null;
      else if(newPart instanceof CrystalReportsEditor)
         this.editor = (CrystalReportsEditor)newPart;
      updateEnablement();
      updateChecked();
   }

   public void runWithEvent( Event event )
   {
      doRefresh();
   }

   private void doRefresh()
   {
      try
      {
         // Runs through the command, so the active handler performs the refresh; each of the four
         // command failures is passed to ErrorService instead of propagating.
         CommandHelper.executeCommand("com.torvevia.crystalreports.commands.preview.refresh");
      }
      catch(ExecutionException e)
      {
         ErrorService.handleError(e);
      }
      catch(NotDefinedException e)
      {
         ErrorService.handleError(e);
      }
      catch(NotEnabledException e)
      {
         ErrorService.handleError(e);
      }
      catch(NotHandledException e)
      {
         ErrorService.handleError(e);
      }
   }

   private void setDefaultRefresh( RefreshOptions option )
   {
      if(editor != null)
         editor.setDefaultRefreshBehaviour(option);
      // Runs even without an editor, so the check marks follow the stored default rather than
      // simply the clicked item.
      updateChecked();
   }
}
