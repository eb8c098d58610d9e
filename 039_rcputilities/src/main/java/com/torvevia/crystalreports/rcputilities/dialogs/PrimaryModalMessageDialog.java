package com.torvevia.crystalreports.rcputilities.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * A message dialog that is modal to its parent window only, not to the whole application.
 */
public class PrimaryModalMessageDialog extends MessageDialog {

    public PrimaryModalMessageDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage,
            String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
        super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType,
                dialogButtonLabels, defaultIndex);
        // Same style change as PrimaryModalDialog: application modality cleared, primary modality
        // set.
        setShellStyle((getShellStyle() & ~SWT.APPLICATION_MODAL) | SWT.PRIMARY_MODAL);
    }

    private static int open(int kind, Shell parent, String title, String message, String... buttons) {
        // No title image; the first button is the default, and pressing it makes open return 0.
        return new PrimaryModalMessageDialog(parent, title, null, message, kind, buttons, 0).open();
    }

    public static void openError(Shell parent, String title, String message) {
        // The result is ignored: the dialog only blocks until it is closed.
        open(ERROR, parent, title, message, IDialogConstants.OK_LABEL);
    }

    public static void openInformation(Shell parent, String title, String message) {
        open(INFORMATION, parent, title, message, IDialogConstants.OK_LABEL);
    }

    /** @return <code>true</code> if the user answers yes. */
    public static boolean openQuestion(Shell parent, String title, String message) {
        return openQuestion(parent, title, message, IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL);
    }

    /**
     * Asks a question with the given labels for the yes and no buttons.
     * @return <code>true</code> if the user chooses the yes button.
     */
    public static boolean openQuestion(Shell parent, String title, String message, String yesLabel,
            String noLabel) {
        // Only the first (yes) button gives true; the second button or closing the window gives
        // false.
        return open(QUESTION, parent, title, message, yesLabel, noLabel) == 0;
    }
}
