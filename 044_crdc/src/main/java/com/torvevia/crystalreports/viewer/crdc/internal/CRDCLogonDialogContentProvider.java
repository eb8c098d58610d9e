package com.torvevia.crystalreports.viewer.crdc.internal;

import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.viewer.crdc.Messages;
import com.torvevia.crystalreports.viewer.integrationbase.dialogs.ILogonDialogContentProvider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.program.Program;

/**
 * The logon dialog contents for the online sharing service: its greeting and a link to register
 * a new account.
 */
class CRDCLogonDialogContentProvider implements ILogonDialogContentProvider
{
    public String getLogonGreeting()
    {
        return Messages.login_dialog_title;
    }

    public void contributeToIntroBar(Composite parent)
    {
    }

    public void contributeToButtonBar(Composite parent)
    {
        Link registerLink = new Link(parent, SWT.NONE);
        // Only the text between <a> and </a> is clickable. A space separates it from the prompt
        // text.
        registerLink.setText(Messages.not_registered_with_cr + " <a>" + Messages.click_here_to_get_a_new_account + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
        // Left-aligned and grabbing spare horizontal space, but not vertical space.
        registerLink.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
        registerLink.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                openRegisterCRDCDialog();
            }
        });
    }

    public String getLogonButtonTextOverride()
    {
        return null;
    }

    /**
     * Opens the registration page through the open-URL command, or the system browser when the
     * command fails; the system property overrides the built-in address.
     */
    protected void openRegisterCRDCDialog()
    {
        // The built-in address is used only when the system property is unset.
        String registrationURL = System.getProperty("biondemand.registration.url", //$NON-NLS-1$
                "https://reports-portal.example/user_registrations/new"); //$NON-NLS-1$
        try
        {
            CommandHelper.executeCommand("com.crystalreports.commands.openurl", //$NON-NLS-1$
                    new Object[] { "com.crystalreports.commands.openurl.url", registrationURL }); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            // Any exception from the command falls back to the operating system's handler for the
            // same address.
            Program.launch(registrationURL);
        }
    }
}
