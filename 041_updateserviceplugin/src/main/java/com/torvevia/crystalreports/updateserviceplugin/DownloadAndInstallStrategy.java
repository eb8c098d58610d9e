/*
 * Offers an available update to the user and, if they accept, downloads and runs it behind a
 * progress dialog. run() moves to the UI thread, and internalRun shows a Yes/No dialog with a
 * product link, then drives the progress dialog, which calls progressDialogUpdateManager around
 * the downloadAndInstall task. During the download, installShieldCallback turns progress events
 * into monitor ticks and time and rate labels through the shared progressDialog, progressMonitor
 * and worked fields, and it closes the workbench when installation starts. The listener is
 * attached just before the dialog runs and removed afterwards, whatever the outcome.
 */
package com.torvevia.crystalreports.updateserviceplugin;

import com.torvevia.crystalreports.designer.uibase.actions.LaunchURLHandler;
import com.torvevia.crystalreports.designer.uibase.dialogs.CancelListener;
import com.torvevia.crystalreports.designer.uibase.dialogs.ProgressMonitorDialog;

import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import isus.INotification;
import isus.NotificationProperty;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;

class DownloadAndInstallStrategy extends NotificationStrategy
{
    public DownloadAndInstallStrategy(INotification notification) {
        super(notification);
    }

    // @see com.torvevia.crystalreports.updateserviceplugin.NotificationStrategy#run()
    public void run() {
        // Deferred to the display thread because internalRun opens SWT dialogs; run() itself
        // returns at once without waiting for the user.
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                internalRun();
            }
        });
    }

    private void internalRun() {
        assert Thread.currentThread() == Display.getDefault().getThread();

        MessageDialog msg = new MessageDialog(null, ResourceHandler.UpdatesDialog_Title, null, ResourceHandler.UpdatesDialog_Text, 
                MessageDialog.INFORMATION, new String[]{ResourceHandler.UpdateDialog_Yes, ResourceHandler.UpdateDialog_No}, 0)
        {
            // @see org.eclipse.jface.dialogs.MessageDialog#createButtonBar(org.eclipse.swt.widgets.Composite)
            protected org.eclipse.swt.widgets.Control createButtonBar(Composite parent) {
                Control control = super.createButtonBar(parent);
                // Columns are made unequal so each button sizes to its own label instead of all
                // matching the widest one.
                GridLayout layout = (GridLayout) ((Composite) control).getLayout();
                layout.makeColumnsEqualWidth = false;
                return control;
            }

            // @see org.eclipse.jface.dialogs.MessageDialog#createMessageArea(org.eclipse.swt.widgets.Composite)
            protected org.eclipse.swt.widgets.Control createMessageArea(Composite composite) {
                Control area = super.createMessageArea(composite);

                new Label(composite, SWT.NONE); // spacer

                Link link = new Link(composite, SWT.NONE);
                link.setText(ResourceHandler.ProductLink_Text);
                // event.text carries the target of the clicked anchor in the link text. It is
                // handed to LaunchURLHandler through a parameter map, and a null or empty target
                // opens nothing.
                link.addListener(SWT.Selection, new Listener() {
                    private void openLink(String linkUrl) {
                        if (linkUrl == null || linkUrl.length() == 0) {
                            return;
                        }

                        Map<String,String> params = new HashMap<String, String>();
                        params.put("com.crystalreports.commands.openurl.url", linkUrl); //$NON-NLS-1$
                        (new LaunchURLHandler()).execute(new ExecutionEvent(null, params, null, null));
                    }

                    // @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
                    public void handleEvent(Event event) {
                        openLink(event.text);
                    }
                });
                return area;
            }
        };
        int rv = msg.open();
        // Index 0 is the Yes button; any other result, such as No, ends here without downloading.
        if (rv != 0) {
            return;
        }

        try {
            progressDialog = new UpdateDownloadProgressDialog();
            progressDialog.setTitle(ResourceHandler.UpdateDownloadDialog_Title);
            progressDialog.addCancelListener(cancelDownload);
            // The listener is attached before the download starts so that no progress or
            // completion event is missed; the finally block detaches it even when the run fails.
            getNotification().addUpdateListener(installShieldCallback);
            progressDialog.run(true, true, downloadAndInstall, progressDialogUpdateManager);
        } catch (InterruptedException ex) {
        } catch (InvocationTargetException ex) {
            // The wrapped cause is reported when present, so the error service sees the real
            // failure; an InterruptedException from the dialog ends the method silently.
            Throwable target = ex.getTargetException();
            ErrorService.handleError(target != null ? target : ex);
        } finally {
            getNotification().removeUpdateListener(installShieldCallback);
        }
    }

    /**
     * Runs inside the progress dialog. The temp file takes the extension of the notification's
     * download URL, so a URL ending in .exe gives cr_update plus a random part plus .exe, and the
     * file is removed when the JVM exits. An IOException is rethrown unchecked because
     * Runnable.run cannot declare it.
     */
    private final Runnable downloadAndInstall = new Runnable() {
        public void run() {
            File file;
            try {
                String extension = getNotificationFileExtension(getNotification());
                file = File.createTempFile("cr_update", extension); //$NON-NLS-1$
                file.deleteOnExit();
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }

            ProxyHolder proxyholder = new ProxyHolder();
            UpdateServerSettings updateSettings = UpdateServerSettingsExtensionManager.getUpdateServerSettings();
            // The system proxy is switched for the update server URL only when settings exist, and
            // the finally block restores it under the same condition, so setting and restoring
            // stay paired.
            if (updateSettings != null) {
                proxyholder.setSystemInternetProxy(updateSettings.getUpdateServerUrl());
            }
            try {

                boolean noUI = true;
                getNotification().download(file.toString(), noUI);

                // Blocks until the listener sees completion or an error. Only a successful
                // download is made executable for all users and then executed.
                if (installShieldCallback.getDownloadStatus(true)) {
                    // Make the downloaded file executable before running it.
                    file.setExecutable(true, false);
                    getNotification().execute();
                }
            } finally {
                if (updateSettings != null) {
                    proxyholder.restoreSystemInternetProxy();
                }
            }
        }
    };

    /**
     * Invoked when the user cancels the progress dialog; it asks the notification to stop the
     * transfer.
     */
    private final CancelListener cancelDownload = new CancelListener() {
        // @see com.torvevia.crystalreports.designer.uibase.dialogs.CancelListener#cancelled()
        public void cancelled() {
            getNotification().cancelDownload();
        }
    };
    
    /**
     * Receives download events from the notification. Only progress and install start are
     * overridden here; the other callbacks keep the base behaviour, including completion
     * signalling for getDownloadStatus.
     */
    private final DownloadCompletionListener installShieldCallback = new DownloadCompletionListener() {

        // @see com.torvevia.crystalreports.updateserviceplugin.DownloadCompletionListener#OnDownloadProgress(int, int, int)
        public boolean OnDownloadProgress(final int percentDone, final int totalSize, final int downloadRate) {
            // Progress that arrives outside taskStarting and taskEnding has no monitor to tick, so
            // it is ignored.
            if (progressMonitor == null) {
                return true;
            }
            // The monitor's task has 100 units, so percentages are ticked as deltas: going from 40
            // to 55 percent adds 15, and worked becomes 55.
            final int step = percentDone - worked;
            assert step >= 0;
            worked = percentDone;
            // Widgets may only be touched on the display thread, so the update is run there, and
            // this callback waits until it finishes.
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    progressMonitor.worked(step);

                    if (downloadRate == 0) {
                        progressDialog.updateDownloadMetrics(-1, -1);
                    } else {
                        // Remaining size divided by rate gives the seconds left: totalSize
                        // 10,000,000 at 40 percent with rate 200,000 leaves 6,000,000, which is 30
                        // seconds. A zero rate cannot divide, so -1 is passed and both labels show
                        // Unknown.
                        double size = totalSize*(100.0-percentDone)/100.0;
                        double time = size/downloadRate;
                        progressDialog.updateDownloadMetrics((int)time, downloadRate);
                    }
                }
            });
            return true;
        }

        // @see com.torvevia.crystalreports.updateserviceplugin.DownloadCompletionListener#OnInstallStart()
        public boolean OnInstallStart() {
            // Closing the workbench is queued on the display thread, and true is returned without
            // waiting for the close.
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    PlatformUI.getWorkbench().close();
                }
            });
            return true;
        }
    };

    /**
     * A progress dialog with two extra rows, remaining time and transfer rate, whose value labels
     * are filled by updateDownloadMetrics.
     */
    private static class UpdateDownloadProgressDialog extends ProgressMonitorDialog
    {
        private Label estimatedTimeLabel;
        private Label transferRateLabel;
        private long lastUpdate = -1;
        /**
         * The minimum gap, in milliseconds, between label refreshes.
         */
        private static final long UPDATE_TIME = 1000;

        UpdateDownloadProgressDialog() {
            super(null);
        }

        // @see com.torvevia.crystalreports.designer.uibase.dialogs.ProgressMonitorDialog#createSubProgressArea(org.eclipse.swt.widgets.Composite)
        protected void createSubProgressArea(Composite parent) {
            Composite comp = new Composite(parent, SWT.NONE);
            comp.setLayout(new GridLayout(2, false));

            (new Label(comp, SWT.LEFT)).setText(ResourceHandler.UpdateDownloadDialog_TimeRemaining);
            estimatedTimeLabel = new Label(comp, SWT.LEFT | SWT.WRAP);
            // Value labels fill and grab the horizontal space, so longer text wraps instead of
            // being clipped.
            estimatedTimeLabel.setLayoutData(new GridData(GridData.FILL, -1, true, false));

            (new Label(comp, SWT.LEFT)).setText(ResourceHandler.UpdateDownloadDialog_TransferRate);
            transferRateLabel = new Label(comp, SWT.LEFT | SWT.WRAP);
            transferRateLabel.setLayoutData(new GridData(GridData.FILL, -1, true, false));
        }

        void updateDownloadMetrics(int estimatedTimeInSeconds, int transferRateInBytesPerSecond) {
            long now = System.currentTimeMillis();
            // Limits refreshes to one per UPDATE_TIME: a call 400 ms after the last accepted one
            // is dropped. The first call always passes because lastUpdate starts at -1.
            if (lastUpdate != -1 && lastUpdate > now - UPDATE_TIME) {
                return;
            }
            lastUpdate = now;

            updateTimeRemaining(estimatedTimeInSeconds);
            updateTransferRate(transferRateInBytesPerSecond);
        }

        private void updateTimeRemaining(int estimatedTimeInSeconds) {
            String duration;
			
            Integer seconds = estimatedTimeInSeconds;
            // Minutes and hours round to the nearest unit by adding half a unit before dividing.
            // 89 s gives one minute and 90 s gives 2 minutes. 3599 s gives 60 minutes, so it falls
            // through to the hour branches as one hour, and 5400 s gives 2 hours. A negative input
            // means the rate is unknown and shows Unknown.
            Integer minutes = (estimatedTimeInSeconds + 30) / 60;
            Integer hours = (estimatedTimeInSeconds + 30 * 60) / 3600;
            if (estimatedTimeInSeconds < 0) {
                duration = ResourceHandler.UpdateDownloadDialog_Unknown;
            } else if (seconds == 1) {
                duration = ResourceHandler.UpdateDownloadDialog_TimeRemaining_OneSecond;
            } else if (seconds < 60) {
                duration = MessageFormat.format(ResourceHandler.UpdateDownloadDialog_TimeRemaining_Seconds, seconds);
            } else if (minutes == 1) {
                duration = ResourceHandler.UpdateDownloadDialog_TimeRemaining_OneMinute;
            } else if (minutes < 60) {
                duration = MessageFormat.format(ResourceHandler.UpdateDownloadDialog_TimeRemaining_Minutes, minutes);
            } else if (hours == 1) {
                duration = ResourceHandler.UpdateDownloadDialog_TimeRemaining_OneHour;
            } else {
                assert hours > 1;
                duration = MessageFormat.format(ResourceHandler.UpdateDownloadDialog_TimeRemaining_Hours, hours);
            }

            if (estimatedTimeLabel != null) {
                estimatedTimeLabel.setText(duration);
            }
        }

        private void updateTransferRate(int transferRateInBytesPerSecond) {
            String rate;

            Double bps = (double)transferRateInBytesPerSecond;
            // Units are decimal, and the first unit whose value is strictly greater than 1 is
            // used. 250,000 shows 250 in the KBPS format, and exactly 1,000,000 still shows 1000
            // in KBPS. A negative value shows Unknown.
            Double kbps = transferRateInBytesPerSecond/1000.0;
            Double mbps = transferRateInBytesPerSecond/1000000.0;
            if (transferRateInBytesPerSecond < 0) {
                rate = ResourceHandler.UpdateDownloadDialog_Unknown;
            } else if (mbps > 1.0) {
                rate = MessageFormat.format(ResourceHandler.UpdateDownloadDialog_TransferRate_MBPS, mbps);
            } else if (kbps > 1.0) {
                rate = MessageFormat.format(ResourceHandler.UpdateDownloadDialog_TransferRate_KBPS, kbps);
            } else {
                rate = MessageFormat.format(ResourceHandler.UpdateDownloadDialog_TransferRate_BPS, bps);
            }

            if (transferRateLabel != null) {
                transferRateLabel.setText(rate);
            }
        }
    }

    /**
     * Called around the download task: taskStarting publishes the monitor and resets worked, and
     * taskEnding clears the monitor so that late progress events are dropped.
     */
    private final ProgressMonitorDialog.ProgressUpdateManager progressDialogUpdateManager =
        new ProgressMonitorDialog.ProgressUpdateManager() {

        // @see com.torvevia.crystalreports.designer.uibase.dialogs.ProgressMonitorDialog.ProgressUpdateManager#taskStarting(org.eclipse.core.runtime.IProgressMonitor)
        public void taskStarting(IProgressMonitor monitor) {
            String downloadName = getNotification().getProperty(NotificationProperty.NP_TITLE);
            String taskName = null;
            // Uses the generic task text when the notification has no title; otherwise the title
            // is formatted into the message.
            if (downloadName == null || downloadName.length() == 0) {
                taskName = ResourceHandler.UpdateDownloadDialog_Text1;
            } else {
                taskName = MessageFormat.format(ResourceHandler.UpdateDownloadDialog_Text2, downloadName);
            }
            progressMonitor = monitor;
            worked = 0;
            progressMonitor.beginTask(taskName, 100);
        }

        // @see com.torvevia.crystalreports.designer.uibase.dialogs.ProgressMonitorDialog.ProgressUpdateManager#taskEnding()
        public void taskEnding() {
            progressMonitor = null;
        }
    };

    /**
     * State shared between the UI thread and the download callbacks. progressDialog is created
     * anew by each internalRun, progressMonitor is non-null only between taskStarting and
     * taskEnding, and worked holds the last percentage already ticked.
     */
    private UpdateDownloadProgressDialog progressDialog;
    private IProgressMonitor progressMonitor;
    private int worked;
}
