/*
 * Collects warnings and errors for one bundle into a single multi-status that is created on first
 * use. Each status passed to a handle method is also written to that bundle's log. Callers record
 * problems, check isOK, then call showStatus to report everything at once.
 */
package com.torvevia.crystalreports.integration.eclipse;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

public class ErrorHandler
{
   /**
    * Stays null until something is recorded; getStatus and isOK use that to mean nothing went
    * wrong.
    */
   private MultiStatus rootStatus;

   private String pluginId;
   private ILog log;
   private String errorMessage;

   public ErrorHandler(Bundle bundle, String errorMessage)
   {
      this.pluginId = bundle.getSymbolicName();
      this.log = Platform.getLog(bundle);
      this.errorMessage = errorMessage;
   }

   public IStatus getStatus()
   {
      // With nothing recorded, this returns a fresh status of severity 0, which is IStatus.OK.
      return (rootStatus == null ? new Status(0, pluginId, 0, "", null) : rootStatus);
   }

   public void handleError(Throwable error)
   {
      handle(IStatus.ERROR, 0, error.getMessage(), error);
   }

   public void handleError(int code, String message, Throwable error)
   {
      handle(IStatus.ERROR, code, message, error);
   }

   public void handleWarning(Throwable warning)
   {
      handle(IStatus.WARNING, 0, warning.getMessage(), warning);
   }

   public void handleWarning(int code, String message, Throwable warning)
   {
      handle(IStatus.WARNING, code, message, warning);
   }

   /**
    * Shared by all four public handle methods. Only statuses that pass through here are logged;
    * add and merge record them without logging.
    */
   private void handle(int severity, int code, String message, Throwable error)
   {
      initStatus();

      Status status = new Status(severity, pluginId, code, message, error);

      log.log(status);
      rootStatus.add(status);
   }

   private void initStatus()
   {
      if (rootStatus == null)
      {
         // The root keeps code 0 and the constructor's message, and its severity rises to the
         // worst child added.
         rootStatus = new MultiStatus(pluginId, 0, errorMessage, null);
      }
   }

   public boolean isOK()
   {
      return (rootStatus == null || rootStatus.isOK());
   }

   public void add(IStatus status)
   {
      initStatus();
      rootStatus.add(status);
   }

   public void merge(IStatus status)
   {
      initStatus();
      // Unlike add, merge folds in the children of a multi-status instead of nesting it.
      rootStatus.merge(status);
   }

   public void showStatus(String dialogTitle, String dialogMessage)
   {
      // Opens nothing if nothing was recorded or no workbench window is active.
      if (rootStatus != null)
      {
         IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
         if (workbenchWindow != null)
         {
            Shell shell = workbenchWindow.getShell();
            ErrorDialog.openError(shell, dialogTitle, dialogMessage, rootStatus);
         }
      }
   }

}
