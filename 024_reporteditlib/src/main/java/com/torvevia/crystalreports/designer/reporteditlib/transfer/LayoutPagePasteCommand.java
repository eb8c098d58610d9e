/*
 * Pastes into the layout page by switching the editor into a paste tool rather than creating
 * elements directly. The constructor wraps the creation factory in a LayoutPageChargedPasteTool,
 * and execute makes that tool the active tool of the editor's edit domain, so the placement and
 * its command come later through the tool. When the factory is a
 * TransferReportObjectCreationFactory, the registered veto managers may cancel the paste first.
 */
package com.torvevia.crystalreports.designer.reporteditlib.transfer;

import com.torvevia.crystalreports.designer.reporteditlib.AbstractReportEditor;
import com.torvevia.crystalreports.designer.uibase.dnd.TransferReportObjectCreationFactory;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.transfer.ITransferCommandVetoManager;
import com.torvevia.crystalreports.designer.uibase.transfer.TransferVetoManager;

import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;

/**
 * Handles the processing and command creation for pasting objects into the layout page.
 */
class LayoutPagePasteCommand extends CoreCommand
{
   private final CreationTool tool;
   private final AbstractReportEditor layoutPage;
   private String label;
   private TransferReportObjectCreationFactory transferFactory;

   LayoutPagePasteCommand(AbstractReportEditor layoutPage, CreationFactory factory)
   {
      super(null);
      this.layoutPage = layoutPage;
      this.tool = new LayoutPageChargedPasteTool(layoutPage, factory);
      if (factory instanceof TransferReportObjectCreationFactory)
      {
         transferFactory = (TransferReportObjectCreationFactory)factory;
      }
   }

   public void execute()
   {
      // check with any contributed ITransferCommandVetoManager instances, to see if we should abort
      // pasting entirely.
      if (transferFactory != null)
      {
         Object newObject = transferFactory.getNewObject();
         for (ITransferCommandVetoManager manager : TransferVetoManager.getInstances())
         {
            // The first manager that returns true ends execute before the tool is activated, so
            // nothing is pasted; without a transfer factory no veto check is made.
            if (manager.shouldAbortTransfer(newObject))
            {
               return;
            }
         }
      }
      layoutPage.getEditDomain().setActiveTool(tool);
   }

   public String getLabel()
   {
      // Stays null until setLabel is called, since the constructor passes null to the superclass
      // and never sets it.
      return this.label;
   }

   public void setLabel(String newLabel)
   {
      this.label = newLabel;
   }

   public boolean canExecute()
   {
      return true;
   }

}
