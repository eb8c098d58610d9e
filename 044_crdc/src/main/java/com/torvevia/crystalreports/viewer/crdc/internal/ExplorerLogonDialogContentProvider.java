/*
 * Builds the anonymous-access and account-registration widgets for the Explorer logon dialog and
 * tracks whether the logon should be anonymous. The anonymous flag starts true and is cleared
 * either when the user unticks the checkbox or when the count of anonymous postings in the
 * preference store reaches the limit of 10. Checkbox changes are passed to the logon adapter,
 * which greys or enables the user and password fields, so setAdapter has to be called before any
 * checkbox event, and before contributeToIntroBar whenever anonymous access is still available.
 * The information link opens its URL through a command, then through a browser shell of its own,
 * and finally reports an error dialog.
 */
package com.torvevia.crystalreports.viewer.crdc.internal;

import com.torvevia.crystalreports.designer.uibase.errors.ProblemReportingDialog;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.viewer.crdc.Activator;
import com.torvevia.crystalreports.viewer.crdc.Messages;
import com.torvevia.crystalreports.viewer.integrationbase.model.ILogonAdapter;

import java.text.MessageFormat;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * A class to provide logon to On Demand Explorer.
 * 
 */
class ExplorerLogonDialogContentProvider extends CRDCLogonDialogContentProvider {

    /**
     * Null until setAdapter is called. It is used without a null check in contributeToIntroBar and
     * setAnonymousFlag.
     */
    private ILogonAdapter myAdapter = null;

    // this is the magic constant telling us how many times to allow an anonymous login.
    private static final int MaxAnonymousPostings = 10;

    /**
     * Label for the submit button, shared with the dialog's own submit button text.
     */
    public String getLogonButtonTextOverride() {
        return Messages.explorer_submit_data_button;
    }

    /**
     * Fetches the plugin preference store on first use and caches it in prefs.
     * IPreferenceStore.getInt returns 0 when the key has never been stored, so a fresh install
     * counts as zero postings.
     */
    private int getAnonymousCount() {
        // number of anonymous postings recorded in the preference store
        if (prefs == null) {
            prefs = Activator.getDefault().getPreferenceStore();
        }
        int num_anonymous_postings = prefs
                .getInt("com.torvevia.crystalreports.viewer.crdc.prefs.anonymousposts"); //$NON-NLS-1$
        return num_anonymous_postings;
    }

    public void contributeToIntroBar(Composite old_parent) {

        // once the anonymous uses are used up, a name and password are required

        int num_anonymous_postings = getAnonymousCount();

        // The flag is only re-checked while it is still true, so a choice the user has already
        // switched off stays off. For example, a stored count of 10 turns it false, while a count
        // of 9 keeps it true.
        if (anonymous) {
            if (num_anonymous_postings >= MaxAnonymousPostings)
                anonymous = false;
            else
                anonymous = true;
        }

        // The caller's composite is set to fill both directions, and the widgets go into a nested
        // three-column grid rather than straight into old_parent.
        old_parent.setLayoutData(new GridData(GridData.FILL_BOTH));
        Composite parent = new Composite(old_parent, SWT.NONE);
        GridLayout myLayout = new GridLayout(3, false);
        parent.setLayout(myLayout);

        Button anonymousBox = new Button(parent, SWT.CHECK);

        anonymousBox.setText(Messages.anonymous_access);
        anonymousBox.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                setAnonymousFlag(e);
            }
        });
        GridData anonBoxGridData = new GridData(SWT.LEFT, SWT.BOTTOM, true, true, 1, 1);
        anonBoxGridData.horizontalIndent = 50;

        anonymousBox.setLayoutData(anonBoxGridData);

        // set default and enabled/disabled based on what is in preferences
        if (anonymous) {
            anonymousBox.setSelection(true);
            // With anonymous access selected by default, the adapter must already be set here so
            // it can grey out the credential fields.
            myAdapter.enableUserPwd(false); // gray out the user/pwd fields.
        }
        else {
            anonymousBox.setSelection(false);
        }

        Label anonCountdown = new Label(parent, SWT.WRAP);

        // we want to print "uses remaining" with the number of uses left, never below zero

        int usesRemainingCountInt = MaxAnonymousPostings - num_anonymous_postings;
        // The remaining count is clamped at zero. A stored count of 12 would give 10 - 12 = -2
        // remaining, which is shown as 0.
        if (usesRemainingCountInt < 0)
            usesRemainingCountInt = 0;
        String usesRemainingCount = new Integer(usesRemainingCountInt).toString();
        // The remaining-uses string is passed as argument {0} to the localized message pattern.
        String usesRemaining = MessageFormat.format(Messages.polestar_uses_remaining, new Object[] { usesRemainingCount });
        anonCountdown.setText(usesRemaining);

        // layout
        GridData anonGridData2 = new GridData(SWT.LEFT, SWT.BOTTOM, true, true, 2, 1);
        anonCountdown.setLayoutData(anonGridData2);

        Label anonExplanation = new Label(parent, SWT.WRAP);
        anonExplanation.setText(Messages.anonymous_access_explanation);

        // layout
        GridData anonGridData = new GridData(SWT.CENTER, SWT.BOTTOM, true, true, 3, 1);
        anonGridData.horizontalIndent = 50;
        anonExplanation.setLayoutData(anonGridData);

        Link polestarLink = new Link(parent, SWT.NONE);
        polestarLink.setText("<a>" + Messages.polestar_find_out_more_link + "</a>"); //$NON-NLS-1$
        polestarLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                findOutMorePolestarDialog();
            }
        });
        GridData linkGridData = new GridData(SWT.LEFT, SWT.BOTTOM, true, true, 3, 1);
        linkGridData.horizontalIndent = 50;
        polestarLink.setLayoutData(linkGridData);

        // provide some filler to help layout the screen so it doesn't look as strange.
        Label filler = new Label(parent, SWT.NONE);
        filler.setText("\n");

        GridData fillerGridData = new GridData(SWT.CENTER, SWT.BOTTOM, true, true, 3, 1);
        filler.setLayoutData(fillerGridData);

        Label ondemandExplanation = new Label(parent, SWT.NONE);
        ondemandExplanation.setText(Messages.ondemand_account_explanation);

        // layout
        GridData demandGridData = new GridData(SWT.LEFT, SWT.BOTTOM, true, true, 3, 1);
        ondemandExplanation.setLayoutData(demandGridData);

    }

    /**
     * Adds a second three-column grid to the button area, holding the "not registered" text above
     * a link that opens the registration page.
     */
    public void contributeToButtonBar(Composite old_parent) {
        // some text and a link to register a new account

        old_parent.setLayoutData(new GridData(GridData.FILL_BOTH));
        Composite parent = new Composite(old_parent, SWT.NONE);
        GridLayout myLayout = new GridLayout(3, false);
        parent.setLayout(myLayout);

        Label crcomregister = new Label(parent, SWT.NONE);
        crcomregister.setText("\n" + Messages.not_registered_with_cr);
        GridData registerGridData = new GridData(SWT.LEFT, SWT.TOP, true, true, 2, 1);

        registerGridData.horizontalIndent = 50;
        crcomregister.setLayoutData(registerGridData);

        Link registerLink = new Link(parent, SWT.NONE);
        registerLink.setText("<a>" + Messages.click_here_to_get_a_new_account + "</a>"); //$NON-NLS-1$
        registerLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                openRegisterCRDCDialog();
            }
        });
        GridData linkGridData = new GridData(SWT.LEFT, SWT.TOP, true, true, 2, 1);
        linkGridData.horizontalIndent = 50;
        registerLink.setLayoutData(linkGridData);
    }

    private boolean anonymous = true;

    /**
     * Recomputes the flag from the stored count unless it is already false, and stores the result
     * back into the field. So once the limit is reached, later calls keep returning false even if
     * the count drops.
     */
    public boolean getAnonymous() {
        if (!anonymous) {
            return anonymous;
        }

        // otherwise, show it on or off depending on their preference file

        int num_anonymous_postings = getAnonymousCount();
        if (num_anonymous_postings >= MaxAnonymousPostings)
            anonymous = false;
        else
            // *REALLY* default it to true
            anonymous = true;
        return anonymous;
    }

    /**
     * Must be called before the checkbox can fire and before contributeToIntroBar runs, because
     * both use the adapter.
     */
    public void setAdapter(ILogonAdapter i_adapter) {
        myAdapter = i_adapter;
    }

    private IPreferenceStore prefs = null;

    /**
     * Only Button sources are handled. Ticking the box re-reads the count straight from the store.
     * At or above the limit, it records the exceeded message, resets the adapter's error, and
     * unticks and disables the box so it cannot be ticked again. Unticking clears the message to
     * an empty string. In both cases the credential fields are then toggled to the opposite of the
     * flag.
     */
    private void setAnonymousFlag(SelectionEvent e) {
        // go see if that's the anonymous button
        if (e.getSource() instanceof Button) {
            Button actualButton = (Button) e.getSource();
            // get the selection
            anonymous = actualButton.getSelection();
            // if anonymous is false, no warnings and errors.

            if (anonymous) {
                if (prefs == null)
                    prefs = Activator.getDefault().getPreferenceStore();
                int num_anonymous_postings = prefs
                        .getInt("com.torvevia.crystalreports.viewer.crdc.prefs.anonymousposts"); //$NON-NLS-1$
                if (num_anonymous_postings >= MaxAnonymousPostings) {
                    lastErrorMessage = Messages.anonymous_postings_exceeded;

                    myAdapter.resetError();
                    // if we're out of uses, we have to disable the box.
                    anonymous = false;

                    actualButton.setSelection(false);
                    actualButton.setEnabled(false);
                }
            }
            else {
                lastErrorMessage = "";
            }

            // now we have to enable/disable the UI for name and password

            myAdapter.enableUserPwd(!anonymous);
        }
    }

    /**
     * The URL is opened later on the UI thread through asyncExec, so the link's selection handler
     * returns first. The system property can override the default URL.
     */
    protected void findOutMorePolestarDialog() {
        Display.getCurrent().asyncExec(new Runnable() {
            public void run() {
                String moreURL = System.getProperty("polestarmore.service.url",
                "https://reports-portal.example/explorer?utm_source=CRViewer&utm_medium=in%2Bproduct%20link&utm_campaign=Crviewer-Explorer");
                // This runs inside asyncExec on the UI thread, so getCurrent yields that thread's
                // display for the fallback shell.
                Display currentDisplay = Display.getCurrent();
                try {
                    // Asks the openurl command to open the URL. Any exception from it falls
                    // through to the embedded-browser fallback below.
                    CommandHelper.executeCommand("com.crystalreports.commands.openurl", //$NON-NLS-1$
                                new Object[] { "com.crystalreports.commands.openurl.url", moreURL }); //$NON-NLS-1$
                }
                catch (Exception e) {
                    // the command failed -- open up a browser of our own if we can

                    Shell shell = new Shell(currentDisplay);
                    shell.setText(Messages.err_explorer_title);
                    shell.setLayout(new FillLayout());
                    try {
                        // An SWT Browser constructor throws SWTError when no native browser is
                        // available. In that case the shell is left unopened and a problem dialog
                        // shows the URL instead.
                        Browser browser = new Browser(shell, SWT.NONE);
                        browser.setUrl(moreURL);
                        shell.open();
                    }
                    catch (SWTError e2) {
                        // no browser available, so present the error in a dialog.
                        ProblemReportingDialog
                                .reportProblem(Messages.err_cannot_create_browser_title, "", NLS.bind(Messages.err_cannot_create_browser_msg, moreURL)); //$NON-NLS-1$                                    
                    }
                }
            }
        });
    }

    /**
     * The dialog title is the localized greeting with a fixed " (BETA)" suffix.
     */
    public String getLogonGreeting() {
        String title = Messages.explorer_login_dialog_title + " (BETA)"; //$NON-NLS-1$

        return title;

    }
    /**
     * Starts empty rather than null, so callers get "" before any checkbox change. It is set only
     * by setAnonymousFlag.
     */
    private String lastErrorMessage = ""; //$NON-NLS-1$

    public String getLastErrorMessage() {
        return lastErrorMessage;
    }
}
