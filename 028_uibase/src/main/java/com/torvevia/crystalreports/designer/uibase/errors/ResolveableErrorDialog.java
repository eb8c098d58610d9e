/*
 * Shows a modal error dialog that pairs a message with one clickable fix, and runs that fix only
 * after the dialog has closed. The ResolutionContainer supplies both the message text and the
 * ErrorResolution. The inner CustomErrorDialog builds a wrapped label for the message and a
 * hyperlink from the resolution's description. Clicking the link sets the shared isResolutionTaken
 * flag and closes the dialog, while OK closes it and leaves the flag false; display() reads the
 * flag once open() returns.
 */
package com.torvevia.crystalreports.designer.uibase.errors;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class ResolveableErrorDialog implements ErrorDialog {
    /**
     * Width hint in pixels for both the message label and the link, so SWT.WRAP text wraps at 500
     * pixels and the height grows to fit the text.
     */
    private static final int LABEL_WIDTH = 500;
    private final ResolutionContainer resolutionContainer;
    /**
     * Written by the link's listener inside the dialog and read by display() after the dialog has
     * closed.
     */
    private boolean isResolutionTaken = false;

    public ResolveableErrorDialog (final ResolutionContainer resolutionContainer) {
        this.resolutionContainer = resolutionContainer;
    }

    public void display() {
        // JFace open() blocks until the dialog closes, so resolve() never runs while the error
        // dialog is still on screen.
        Dialog customErrorDlg = new CustomErrorDialog();
        customErrorDlg.open();
        if (isResolutionTaken) {
            resolutionContainer.getResolution().resolve();
        }
    }
    
    private class CustomErrorDialog extends TitleAreaDialog {
        private CustomErrorDialog () {
            super(Display.getDefault().getActiveShell());
        }

        @Override
        protected Control createDialogArea(Composite parent) {
            Composite composite = (Composite) super.createDialogArea(parent);

            setTitle(UIBaseResources.editor_error_resolution_dialog_title);
            setMessage(UIBaseResources.editor_error_resolution_dialog_sub_title);

            // Create dialog contents container, with text and link.
            Composite dialogContents = new Composite(composite, SWT.NONE);
            GridLayout gridLayout = new GridLayout();
            gridLayout.marginHeight = 20;
            gridLayout.marginWidth = 20;
            gridLayout.verticalSpacing = 20;
            dialogContents.setLayout(gridLayout);

            // Add dialog's apologetic message.
            Label apologeticMessage = new Label(dialogContents, SWT.WRAP);
            apologeticMessage.setText(ResolveableErrorDialog.this.resolutionContainer.getMessage());
            apologeticMessage.setLayoutData(new GridData(LABEL_WIDTH, SWT.DEFAULT));

            addResolution(dialogContents, ResolveableErrorDialog.this.resolutionContainer.getResolution());
            return composite;
        }
        
        private void addResolution(Composite composite, ErrorResolution resolution) {
            Link link = new Link(composite, SWT.NONE);
            // Wrapping the whole description in one anchor makes the entire text a single
            // clickable link.
            link.setText("<A>" + resolution.getDescription() + "</A>"); //$NON-NLS-1$ //$NON-NLS-2$
            link.setLayoutData(new GridData(LABEL_WIDTH, SWT.DEFAULT));
            link.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // The flag must be set before close(), because display() checks it as soon as
                    // open() returns.
                    isResolutionTaken = true;
                    close();
                }
            });
        }

        /**
         * With no Cancel button, OK and the link are the only ways out; OK leaves
         * isResolutionTaken false, so nothing is resolved.
         */
        @Override
        protected void createButtonsForButtonBar(Composite parent) {
            // Only create OK button.
            createButton(parent, IDialogConstants.OK_ID, UIBaseResources.editor_button_ok , true);
        }

        @Override
        protected void configureShell(Shell newShell) {
            super.configureShell(newShell);
            newShell.setText(UIBaseResources.editor_error_resolution_shell_title);
        }
    }
}
