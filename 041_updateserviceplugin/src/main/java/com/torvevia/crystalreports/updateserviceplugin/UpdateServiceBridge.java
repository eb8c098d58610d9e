/*
 * Connects the viewer's update-service interface and designer startup to the update client.
 * startup waits for EULA acceptance, then queues a quiet check on the UI thread; runUpdateService
 * runs a check that shows dialogs. showUpdates runs getNotification on a one-thread executor with
 * the proxy switched for the server URL. It then runs the returned strategy on the UI thread or
 * reports why there is none.
 */
package com.torvevia.crystalreports.updateserviceplugin;

import com.bobj.crystalreports.viewer.updateservice.IUpdateService;
import com.torvevia.crystalreports.designer.core.util.thread.OnDemandThreadPoolExecutor;
import com.torvevia.crystalreports.designer.uibase.IDesignerStartup;
import com.torvevia.crystalreports.designer.uibase.eula.EulaService;

import java.text.MessageFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class UpdateServiceBridge implements IUpdateService, IDesignerStartup {
	private static final String AUTO_UPDATE_DISABLED = "com.torvevia.crystalreports.viewer.disable.autoupdate"; //$NON-NLS-1$
	/**
	 * The display is woken after each task, so the display.sleep in the quiet wait loop returns as
	 * soon as the check finishes.
	 */
	private static final OnDemandThreadPoolExecutor executor = 
			new OnDemandThreadPoolExecutor("UpdateClient", 1, 500) { //$NON-NLS-1$;
		
				@Override
				protected void afterExecute(Runnable r, Throwable t) {
					super.afterExecute(r, t);
					
					Display.getDefault().wake();			
				}
	};
	
	public boolean isAutoUpdateEnabled() {
		// The preference stores the disabled flag, so an unset preference reads false and
		// auto-update is on by default.
		return ! PlatformUI.getPreferenceStore().getBoolean(AUTO_UPDATE_DISABLED);
	}

	public void setAutoUpdateEnabled(boolean enabled) {
		PlatformUI.getPreferenceStore().setValue(AUTO_UPDATE_DISABLED, !enabled);
	}

	public void runUpdateService() {
		showUpdates(false);
	}
	
	public void startup() {
		if (isAutoUpdateEnabled()) {			
			EulaService.runAfterEulaAccepted(new Runnable() {
				public void run() {
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							showUpdates(true);
						}
					});
				}					
			});
		}
	}
	
	private void showUpdates(final boolean runQuiet) {
		Display display = Display.getDefault();
		assert Thread.currentThread() == display.getThread(); // must be running on the UI thread.
		
		final UpdateServerSettings updateSettings = UpdateServerSettingsExtensionManager.getUpdateServerSettings();
		final UpdateClient client = UpdateClient.create(updateSettings);
		if (client == null) {
			// Quiet runs show nothing when there is no client or no update; only explicit checks
			// report it.
			if (!runQuiet) {
				String errorTitle = ResourceHandler.NoUpdatesDialog_Title;
	            String errorText = ResourceHandler.NoUpdatesDialog_Text;
	            
	            MessageDialog msg = new MessageDialog(null , errorTitle, null, errorText, MessageDialog.INFORMATION, 
	   					new String[] { ResourceHandler.UpdateDialog_OK }, 0);		
	            msg.open();        					
			}
			return;
		}
		
		Callable<NotificationStrategy> run = new Callable<NotificationStrategy>() {
			public NotificationStrategy call() throws UpdateClient.UpdateClientException {
				return client.getNotification();
			}			
		};
		FutureTask<NotificationStrategy> task = new FutureTask<NotificationStrategy>(run);
	
		ProxyHolder proxyholder = new ProxyHolder();
		// Set before the task is queued and restored in the finally block only after the result is
		// taken, so the background check runs with the server's proxy.
		proxyholder.setSystemInternetProxy(updateSettings.getUpdateServerUrl());
		try {
			executor.execute(task);

			String errorTitle = ResourceHandler.NoUpdatesDialog_Title;
			String errorText = ResourceHandler.NoUpdatesDialog_Text;
	
			NotificationStrategy handler=null;
			try {
				// Quiet runs keep dispatching events while waiting, whereas an explicit check
				// blocks the UI thread in task.get. If the display is disposed, the loop ends and
				// task.get still waits.
				if (runQuiet) {
					while (!task.isDone() && !display.isDisposed()) {
						// don't block the UI thread
						if (!display.readAndDispatch()) {
							display.sleep();
						}
					}			
				}
		
				handler = task.get();           
			}
			catch (InterruptedException ex) {
			}
			catch (ExecutionException ex) {
				// Only UpdateClientException switches to the network message, with the server URL
				// as {0}; other failures keep the generic text.
				if (ex.getCause() instanceof UpdateClient.UpdateClientException) {
					errorTitle = ResourceHandler.NoUpdateNetworkDialog_Title;
					errorText = MessageFormat.format(ResourceHandler.NoUpdateNetworkDialog_Text, updateSettings.getUpdateServerUrl());
				}
			}
			if (handler!=null) {
	        	handler.run();                         
			} else {
				if (!runQuiet) {
					MessageDialog msg = new MessageDialog(null , errorTitle, null, errorText, MessageDialog.INFORMATION, 
															new String[] { ResourceHandler.UpdateDialog_OK }, 0);		
					msg.open();        					
				}
			}
		} finally {
			proxyholder.restoreSystemInternetProxy();
		}
	}

}
