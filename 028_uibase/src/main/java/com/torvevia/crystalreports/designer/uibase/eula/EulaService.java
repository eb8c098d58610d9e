/*
 * Holds static state that decides whether the license must be agreed, which file shows it, and
 * what runs after agreement. setEnabled() and setUseHTMLHelp() need to be called before
 * checkForEulaSignUp(), which either opens EulaDialog or runs the queued runnables at once.
 * Agreement is stored as a boolean in the plugin preference store. Its key includes the service
 * pack level, so each level asks again.
 */
package com.torvevia.crystalreports.designer.uibase.eula;

import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;

public class EulaService {
    private static final String EULA_AGREEMENT_PREFIX = "com.torvevia.crystalreports.viewer.eula.agreement.sp"; //$NON-NLS-1$
    private static boolean useHTMLHelp = false;
    private static boolean enable = false;
    /**
     * Work deferred by runAfterEulaAccepted until agreement is recorded; eulaAccepted runs it.
     */
    private static List<Runnable> runnables = new ArrayList<Runnable> ();

    private EulaService() {
    }

    public static void setUseHTMLHelp() {
        useHTMLHelp = true;
    }

    public static void setEnabled() {
        enable = true;
    }
    
	public static void checkForEulaSignUp() {
		if (!isEulaAgreed()) {
                    new EulaDialog(Display.getDefault(), getEulaFile()).open();
                }
                else
                    eulaAccepted ();
	}

        private static void eulaAccepted ()
        {
            for (Runnable r : runnables)
                r.run ();
        }

	public static String getEulaFileName() {
		return getEulaFile().getAbsolutePath();
	}

	static File getEulaFile() {
		// The path of the install location's URL is used as the directory that holds the license
		// file; useHTMLHelp swaps in the other file name.
		File installDir = new File(Platform.getInstallLocation().getURL().getPath());
		String fileName = UIBaseResources.Eula_RTF_File_Name;
		if (useHTMLHelp)
		{
			fileName = UIBaseResources.Eula_File_Name;
		}
		return new File (installDir, fileName);
	}

	static void setEulaAgreed(boolean value) {
		UIBasePlugin.getDefault().getPreferenceStore ().setValue(getEulaPreferenceKey(), value);
		if (value) {
                    eulaAccepted ();
                }
	}

	public static boolean isEulaAgreed() {
		// While not enabled this always reports agreed, so no dialog is shown and
		// checkForEulaSignUp runs the queue directly.
		return !enable || UIBasePlugin.getDefault().getPreferenceStore ().getBoolean(getEulaPreferenceKey());
	}

        public static void runAfterEulaAccepted (Runnable runnable) {
            // Reads the stored preference without the enable flag, so with checks disabled and
            // nothing stored the runnable waits until checkForEulaSignUp or setEulaAgreed(true)
            // runs the queue.
            if (UIBasePlugin.getDefault().getPreferenceStore ().getBoolean(getEulaPreferenceKey())) {
                runnable.run ();
            } else {
                runnables.add (runnable);
            }
        }

	private static String getEulaPreferenceKey() {
		return EULA_AGREEMENT_PREFIX + UIBasePlugin.getDefault().getServicePackLevel ();
	}
}
