package com.torvevia.crystalreports.designer.uibase.errors;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Provides a dialog to display to the user in case of some problem.
 * 
 */
public class ProblemReportingDialog implements ErrorDialog
{
    /**
     * These texts are passed straight to the dialog. When linkSelected is set, problemResolution
     * is parsed as Link markup, so its anchor tags become clickable.
     */
    private final String problemName;
    private final String problemDesc;
    private final String problemResolution;
    private final SelectionListener linkSelected;

    private static final int LABEL_WIDTH = 500;
    
    /**
     * Displays a problem reporting dialog with the given texts.
     */
    public static void reportProblem(String problemName, String problemDesc, String problemResolution)
    {
        reportProblem(problemName, problemDesc, problemResolution, null);
    }
    
    /**
     * Displays a problem reporting dialog with the given texts; if a listener
     * is given, the resolution text is shown as a link.
     */
    public static void reportProblem(String problemName, String problemDesc, 
            String problemResolution, SelectionListener linkSelected)
    {
        // Opens modally at once. Unlike DefaultErrorHandler.displayErrorDialog, this does not
        // switch threads or defer, so it must be called on the SWT thread.
        new ProblemReportingDialog(problemName, problemDesc, problemResolution, linkSelected).display();
    }

    public ProblemReportingDialog(String problemName, String problemDesc, String problemResolution) {
        this(problemName, problemDesc, problemResolution, null);
    }
    
    public ProblemReportingDialog(String problemName, String problemDesc, 
            String problemResolution, SelectionListener linkSelected)
    {
        this.problemName = problemName;
        this.problemDesc = problemDesc;
        this.problemResolution = problemResolution;
        this.linkSelected = linkSelected;
    }

    public void display()
    {
        new CustomErrorDialog().open();
    }
    

    
    /**
     * Dialog displayed when a problem occurs.
     */
    private class CustomErrorDialog extends TitleAreaDialog
    {
        private CustomErrorDialog()
        {
            super(Display.getDefault().getActiveShell());
        }

        /**
         * Creates the content for the dialog composite.
         * 
         * @param parent
         *            the composite into which the dialog contents should be
         *            placed - non-<code>null</code>.
         * 
         * @return the dialog contents' SWT control.
         */
        protected Control createDialogArea(Composite parent)
        {
            // Create the base dialog area.
            Composite composite = (Composite) super.createDialogArea(parent);

            // Set the dialog title & subtitle.
            setTitle(problemName);
            setMessage(problemDesc);

            // Create a composite to contain the dialog's controls.
            Composite dialogContents = new Composite(composite, SWT.NONE);

            // Create a layout suitable for the dialog's content.
            GridLayout gridLayout = new GridLayout();
            gridLayout.marginHeight = 20;
            gridLayout.marginWidth = 20;
            gridLayout.verticalSpacing = 20;
            dialogContents.setLayout(gridLayout);

            // Create the apologetic message label.
            if (linkSelected == null)
            {
                Label apologeticMessage = new Label(dialogContents, SWT.WRAP);
                apologeticMessage.setText(problemResolution);
                apologeticMessage.setLayoutData(new GridData(LABEL_WIDTH, SWT.DEFAULT));
            }
            else 
            {
                Link apologeticMessage = new Link(dialogContents, SWT.WRAP);
                apologeticMessage.setText(problemResolution);
                apologeticMessage.setLayoutData(new GridData(LABEL_WIDTH, SWT.DEFAULT));
                apologeticMessage.addSelectionListener(linkSelected);
            }
            
            return composite;
        }


        /**
         * Override method to create the dialog's button bar.
         * 
         * @param parent
         *            the composite into which the button bar controls should be
         *            placed - non-<code>null</code>.
         */
        protected void createButtonsForButtonBar(Composite parent)
        {
            // Create a close button.
            createButton(parent, IDialogConstants.OK_ID,
                         UIBaseResources.editor_button_ok, true);
        }


        /**
         * Override method to build our custom dialog.
         * 
         * @param newShell
         *            The shell to be configured.
         */
        protected void configureShell(Shell newShell)
        {
            super.configureShell(newShell);

            // Setup the dialog title.
            newShell.setText(UIBaseResources.editor_error_reporting_shell_title);
        }
    }
}
