/*
 * Shows a warning about an unsupported compiler level and records whether the user chose to
 * proceed; callers run it on the UI thread with syncExec and then read canProceed.
 */
package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public final class DisplayJREInvalidCompilerDialogAction implements Runnable {

	/**
	 * Volatile because it is written on the UI thread and read on the caller's thread.
	 */
	private volatile boolean proceed = false;

	public void run() {
		String title = Messages.unsupported_java_compiler_title;
		String message = Messages.unsupported_java_compiler_message;

		MessageDialog dialog = new MessageDialog(Display.getCurrent().getActiveShell(), title, null, message, MessageDialog.WARNING, new String[] {
			IDialogConstants.CANCEL_LABEL,
			IDialogConstants.PROCEED_LABEL
		}, 0);

		int returnCode = dialog.open();
		// Cancel is button 0 and Proceed is button 1; closing the dialog returns -1, so only
		// Proceed sets true.
		proceed  = returnCode == 1;
	}

	/**
	 * @return true if the user chose to proceed, false otherwise.
	 */
	public boolean canProceed() {
		return proceed;
	}
	
}
