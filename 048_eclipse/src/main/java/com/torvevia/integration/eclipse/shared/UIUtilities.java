package com.torvevia.integration.eclipse.shared;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Access to the workbench display, shell and help system.
 */
public final class UIUtilities {

	private UIUtilities() {
	}

	public static Display getDisplay() {
		// Outside a running workbench, Display.getDefault is used, which may create a display on
		// the calling thread.
		if (PlatformUI.isWorkbenchRunning()) {
			return PlatformUI.getWorkbench().getDisplay();
		}
		return Display.getDefault();
	}

	/**
	 * The active workbench window's shell, else the display's active shell (may be null).
	 */
	public static Shell getShell() {
		if (PlatformUI.isWorkbenchRunning()) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// When there is no active window, such as on a non-UI thread, the display's active
			// shell is used.
			if (window != null) {
				return window.getShell();
			}
		}
		return getDisplay().getActiveShell();
	}

	/**
	 * Null when no workbench runs.
	 */
	public static IWorkbenchHelpSystem getHelpSystem() {
		if (PlatformUI.isWorkbenchRunning()) {
			return PlatformUI.getWorkbench().getHelpSystem();
		}
		return null;
	}
}
