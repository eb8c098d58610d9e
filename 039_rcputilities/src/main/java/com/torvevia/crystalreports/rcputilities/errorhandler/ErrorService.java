package com.torvevia.crystalreports.rcputilities.errorhandler;

import com.torvevia.crystalreports.rcputilities.Activator;
import com.torvevia.crystalreports.rcputilities.resources.CrystalGEFMessages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Reports errors: to the user through the workbench status handling (which shows the
 * application's error dialog), or discreetly to the log only.
 */
public final class ErrorService {

    private ErrorService() {
    }

    /** Logs the error and shows it to the user. */
    public static void handleError(Throwable error) {
        // SHOW hands the status to the workbench handler for display; LOG writes it to the
        // platform log.
        report(IStatus.ERROR, error, StatusManager.SHOW | StatusManager.LOG);
    }

    /** Logs the error without bothering the user. */
    public static void handleErrorDiscreet(Throwable error) {
        report(IStatus.ERROR, error, StatusManager.LOG);
    }

    /** Logs the problem as information only. */
    public static void handleInfoDiscreet(Throwable error) {
        // Same as handleErrorDiscreet but with INFO severity.
        report(IStatus.INFO, error, StatusManager.LOG);
    }

    /**
     * Builds the status for the error; the message is the error's own, or names its class when it
     * has none.
     */
    static IStatus createStatus(int severity, Throwable error) {
        // A null error still yields a status, with the null-message text and no exception.
        String message = error == null ? null : error.getLocalizedMessage();
        if (message == null) {
            message = NLS.bind(CrystalGEFMessages.editor_error_errorhandler_nullmessage,
                    error == null ? null : error.getClass().getName());
        }
        return new Status(severity, Activator.PLUGIN_ID, message, error);
    }

    private static void report(int severity, Throwable error, int style) {
        IStatus status = createStatus(severity, error);
        // The status manager is used only while both the OSGi platform and the workbench are
        // running.
        if (Platform.isRunning() && PlatformUI.isWorkbenchRunning()) {
            StatusManager.getManager().handle(status, style);
        } else {
            // Outside a running workbench (tools, tests) the error goes to standard error.
            System.err.println(status);
            if (error != null) {
                error.printStackTrace();
            }
        }
    }
}
