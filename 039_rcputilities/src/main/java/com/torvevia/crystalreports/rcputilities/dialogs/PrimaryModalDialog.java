package com.torvevia.crystalreports.rcputilities.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog that is modal to its parent window only, not to the whole application.
 */
public abstract class PrimaryModalDialog extends Dialog {

    protected PrimaryModalDialog(Shell parentShell) {
        super(parentShell);
        // JFace dialogs default to application modality; that bit is cleared so only primary
        // modality remains.
        setShellStyle((getShellStyle() & ~SWT.APPLICATION_MODAL) | SWT.PRIMARY_MODAL);
    }
}
