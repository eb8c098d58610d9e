package com.torvevia.crystalreports.viewer.crdc.internal;

import com.torvevia.crystalreports.viewer.crdc.Activator;
import com.torvevia.crystalreports.viewer.crdc.Messages;
import com.torvevia.crystalreports.viewer.crdc.prefs.CRDCServer;

import java.text.MessageFormat;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A class to provide logon to On Demand Explorer. 
 *
 */
class ExplorerLogonDialog extends Dialog {

    private String user;

    private String password;

    private Text userText;

    private Label userLabel;

    private Text pwdText;

    private final ExplorerLogonAdapter logonAdapter;

    private String lastErrorMessage;

    private CLabel errorMessageLabel;
    
	private static final int MaxAnonymousPostings = 10;
    
    /**
     * Constructing the dialog is a two step procedure; first construct the dialog, then call doLogon()
     * to display it. It is illegal to modify the widget contents until the dialog has been displayed,
     * doing so will have unpredictable results. 
     *
     */
    public ExplorerLogonDialog(ExplorerLogonAdapter adapter) {
        // The parent is the active shell of the calling thread's display, so the dialog must be
        // built on the UI thread.
        super(Display.getCurrent().getActiveShell());
        assert adapter != null;
        logonAdapter = adapter;
    }
    
    protected Text getUserText() {
        return userText;
    }
    
    protected Text getPwdText() {
        return pwdText;
    }

    protected Label getUserLabel() {
        return userLabel;
    }


    
    /**
     * Do the actual logon. Displays this dialog box until the user cancels it, and each time
     * it is confirmed asks the logon adapter to connect to On Demand Explorer. 
     * 
     * Returns true if success, false if cancelled or other failure (in this case a
     * reason can be obtained using getLastErrorMessage()
     * 
     * @return true if logon is sucessful, false otherwise
     * @see #getLastErrorMessage()
     */
    public boolean doLogon() {
    	// Each pass reopens the dialog after a failed logon, so the message saved below is shown
    	// by the next open(); only a confirmed success, a cancel in the dialog, or a cancel
    	// reported by the adapter ends the loop.
    	while(open() != CANCEL) {
        	// The shared server instance receives the credentials saved by okPressed, because the
        	// text widgets are already disposed once open() returns.
        	CRDCServer server = CRDCServer.getServerInstance();
        	server.setPassword(getPassword());
        	server.setUserName(getUser());
        	// getAnonymous() is queried again here, so a count that reached the limit while the
        	// dialog was open turns the logon into a named one.
        	logonAdapter.setAnonymous(getAnonymous());
        	if (logonAdapter.silentLogon()) {
                assert logonAdapter.isConnected();
        	    return true;    
            }
            // A cancel inside the adapter ends the whole logon instead of reopening the dialog.
            if (logonAdapter.isCancelled())
                return false;
            lastErrorMessage = logonAdapter.getLastErrorMessage();
        }
        return false;
    }
    
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(getLogonGreeting());
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);

        createDialogAreaUI(composite);
        return composite;
    }

    /**
	 * Add the widgets of the dialog area.
	 */
    protected void createDialogAreaUI(Composite composite) {
        // The layout cast relies on the superclass dialog area using a GridLayout; three columns
        // match the label, field and span values used by the init methods.
        GridLayout layout = (GridLayout) composite.getLayout();
        layout.numColumns = 3;
        
        // The order of these calls is the order of rows in the grid, and setFocus must come last
        // because it reads userText and pwdText.
        contributeToIntroBar(composite);
        initUserName(composite);
        initPassword(composite);
        initLogonButtonBar(composite);
        initErrorMsg(composite);
        setFocus();
    }

	/**
	 * The anonymous state is re-derived from the preference count, and the field enablement
	 * follows it, so the user and password fields are greyed out exactly when anonymous logon is
	 * chosen.
	 */
	protected void onCreateDialog() {
    	// tell the logon adapter that we've made it to the logon dialog
    	logonAdapter.logonDialogSeen();
        // now check our anonymous access against the preference store
        anonymous = getAnonymous();      	
        enableUserPwd(!anonymous);
	}
    
	/**
	 * Add the widgets for capturing username and password.
	 */
	protected void initUserName(Composite composite) {
	    userLabel = new Label(composite, SWT.RIGHT);
        userLabel.setText(Messages.username_prompt);
        GridData data = new GridData();
        data.verticalIndent = 30;
        data.horizontalIndent = 50;  // align with checkbox for anonymous
        userLabel.setLayoutData(data);

        userText = new Text(composite, SWT.BORDER);
        GridData data1 = new GridData();
        data1.verticalIndent = 30;
        data1.widthHint = 200;
        data1.horizontalSpan = 2;
        userText.setLayoutData(data1);
        // The field may have been disabled by enableUserPwd from contributeToIntroBar before it
        // existed, so the remembered flag is applied here.
        userText.setEnabled(userTextEnabled); // state remembered by enableUserPwd
        
        // Values kept from a previous pass of doLogon are restored, so a failed attempt does not
        // clear what was typed.
        if (user != null)
            userText.setText(user);
    }

    protected void initPassword(Composite composite) {
        Label pwdLabel = new Label(composite, SWT.RIGHT);
        pwdLabel.setText(Messages.password_prompt);
        GridData data = new GridData();
        data.horizontalIndent = 50;
        pwdLabel.setLayoutData(data);
        
        pwdText = new Text(composite, SWT.BORDER | SWT.PASSWORD);
        GridData data2 = new GridData(GridData.FILL_HORIZONTAL);
        data2.grabExcessHorizontalSpace = true;
        data2.widthHint = 200;
        data2.horizontalSpan = 2;
        pwdText.setLayoutData(data2);
        pwdText.setEnabled(pwdTextEnabled); // state remembered by enableUserPwd
        
        if (password != null)
        	pwdText.setText(password);

    }

    protected void initLogonButtonBar(Composite composite) {
        
        // The invisible label fills the first grid column so the two buttons sit under the text
        // fields.
        Label placeholder = new Label(composite, SWT.NONE);
        placeholder.setVisible(false);

        Button ok = new Button(composite, SWT.PUSH);
        ok.setText(Messages.explorer_submit_data_button);
        ok.addSelectionListener(new SelectionAdapter() {  
			public void widgetSelected(SelectionEvent e) {
				ExplorerLogonDialog.this.okPressed();
			}              
        });
        
        Button cancel = new Button(composite, SWT.PUSH);
        cancel.setText(Messages.close);
        cancel.addSelectionListener(new SelectionAdapter() {  
			public void widgetSelected(SelectionEvent e) {
				ExplorerLogonDialog.this.cancelPressed();
			}              
        });
        
        // Enter in either field presses this button and runs okPressed.
        getShell().setDefaultButton(ok);
    }

    protected void initErrorMsg(Composite composite) {

        errorMessageLabel = new CLabel(composite, SWT.NONE);
        errorMessageLabel.setImage(Display.getCurrent().getSystemImage(SWT.ICON_WARNING));

        GridData data3 = new GridData();
        data3.horizontalSpan = 3;
        errorMessageLabel.setLayoutData(data3);
        
        updateErrorMsg();
    }
    
    private void updateErrorMsg() {
    
        // The label is hidden for a null or empty message, so a cleared error leaves no warning
        // icon.
        errorMessageLabel.setVisible(lastErrorMessage != null && lastErrorMessage.length() > 0);
        // This runs only while the dialog is built, so a message set later by setAnonymousFlag
        // appears on the next open().
        errorMessageLabel.setText(lastErrorMessage);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected Control createButtonBar(Composite parent) {
    	
        // The returned composite is empty; the message and link are added to parent directly, so
        // they take part in the parent's grid.
        Composite c = new Composite(parent, SWT.NONE);
        c.setLayout(new GridLayout());
        GridData data = new GridData(GridData.FILL_BOTH);
        c.setLayoutData(data);

        Label msgLine1 = new Label(parent, SWT.NONE);
        msgLine1.setText(Messages.not_registered_with_cr);
        data = new GridData(GridData.FILL_BOTH);
        data.horizontalSpan = 2;
        data.grabExcessVerticalSpace = true;
        data.horizontalAlignment = SWT.CENTER;
        data.verticalAlignment = SWT.BOTTOM;
        msgLine1.setLayoutData(data);
          
        Link registerLink = new Link(parent, SWT.NONE);
        registerLink.setText("<a>"+ Messages.click_here_to_get_a_new_account + "</a>"); //$NON-NLS-1$
        registerLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                openRegisterCRDCDialog();
            }
        });
        GridData data2 = new GridData(GridData.FILL_HORIZONTAL);
        data2.horizontalSpan = 2;
        data2.verticalAlignment = SWT.BOTTOM;
        data2.horizontalAlignment = SWT.CENTER;
        registerLink.setLayoutData(data2);
        
        return c;
    }

    /**
     * @return Returns the password.
     */
    public String getPassword() {
        return password;
    }
    
    /**
     * @return Returns the user.
     */
    public String getUser() {
        return user;
    }
    
    /**
     * @param password The password to set.
     */
    public void setPassword(String password) {
        this.password = password;
    }
    
    /**
     * @param user The user to set.
     */
    public void setUser(String user) {
        this.user = user;
    }
    
    public void setLastErrorMessage(String message) {
        lastErrorMessage = message;
    }    

    /*
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    protected void okPressed() {
        // save these values to the dialog object, because the widgets will lose their contents when
        // they are disposed in the superclass okPressed, which is needed to close the dialog.
        boolean saveSuccess = saveDialogStateBeforeLoggingOn();
        if (saveSuccess)
            super.okPressed();
    }
    
    /**
     * Save the state of the user id and password, since the fields might be disposed before
     * they are needed.
     *
     */
    protected boolean saveDialogStateBeforeLoggingOn() {
        // The widget contents must be copied before super.okPressed disposes the widgets; doLogon
        // reads only these fields.
        user = userText.getText();
        password = pwdText.getText();
        return true;
    }
    
    /**
     * With a remembered user name, focus goes straight to the password field.
     */
    protected void setFocus() {
        if (userText.getText() != null && userText.getText().length() != 0)
            pwdText.setFocus();
        else
            userText.setFocus();
    }

    public String getLogonButtonTextOverride() {
        return Messages.explorer_submit_data_button;
    }
    

    
    // ---------------------------------------------------------------------------------------
    // Contributions to allow for anonymous logins.
    // ---------------------------------------------------------------------------------------
    
    private int getAnonymousCount() {
		// number of anonymous postings recorded in the preference store
		if (prefs == null) {
			// The preference store is fetched lazily and cached for later reads.
			prefs = Activator.getDefault().getPreferenceStore();
		}
		// An unset key reads as zero with the standard preference store, which means every
		// anonymous use is still left.
		int num_anonymous_postings = prefs
				.getInt("com.torvevia.crystalreports.viewer.crdc.prefs.anonymousposts"); //$NON-NLS-1$
		return num_anonymous_postings;
	}
    
    public void contributeToIntroBar(Composite old_parent) {

		// once the anonymous uses are used up, a name and password are required

		int num_anonymous_postings = getAnonymousCount();

		// Only an anonymous flag that is still set is re-checked; a user who switched it off stays
		// switched off.
		if (anonymous) {
			if (num_anonymous_postings >= MaxAnonymousPostings)
				anonymous = false;
			else
				anonymous = true;
		}

		Button anonymousBox = new Button(old_parent, SWT.CHECK);
		anonymousBox.setText(Messages.anonymous_access);
		anonymousBox.addSelectionListener(new SelectionAdapter() {  
			public void widgetSelected(SelectionEvent e) {
				setAnonymousFlag(e);
			}              
        });
		GridData anonBoxGridData = new GridData(SWT.LEFT, SWT.BOTTOM,
				true, true, 1, 1);
        anonBoxGridData.horizontalIndent = 50;
		
		anonymousBox.setLayoutData(anonBoxGridData);

		// set default and enabled/disabled based on what is in preferences		
		if (anonymous) {
			anonymousBox.setSelection(true);
			enableUserPwd(false);	// gray out the user/pwd fields.
		}
		else {
			anonymousBox.setSelection(false);
		}
		
		Label anonCountdown = new Label(old_parent, SWT.WRAP);

		// we want to print "uses remaining" with the number of uses left
		String usesRemainingCount = new Integer(
        		MaxAnonymousPostings - num_anonymous_postings).toString();
		String usesRemaining = MessageFormat.format(
				Messages.polestar_uses_remaining,
				new Object[] { usesRemainingCount });
		anonCountdown.setText(usesRemaining);

		// layout
		GridData anonGridData2 = new GridData(SWT.LEFT, SWT.BOTTOM,
				true, true, 2, 1);
		anonCountdown.setLayoutData(anonGridData2);
		
		Label anonExplanation = new Label(old_parent, SWT.WRAP);
		anonExplanation.setText(Messages.anonymous_access_explanation);
		
		// layout
		GridData anonGridData = new GridData(SWT.CENTER, SWT.BOTTOM,
				true, true, 3, 1);
		anonGridData.horizontalIndent = 50;
		anonExplanation.setLayoutData(anonGridData);

		Link polestarLink = new Link(old_parent, SWT.NONE);
		polestarLink.setText("<a>"+ Messages.polestar_find_out_more_link + "</a>"); //$NON-NLS-1$
		polestarLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				findOutMorePolestarDialog();
			}
		});
        GridData linkGridData = new GridData(SWT.LEFT, SWT.BOTTOM, true, true, 3, 1);
        linkGridData.horizontalIndent = 50;
		polestarLink.setLayoutData(linkGridData);
		
		// provide some filler to help layout the screen so it doesn't look as strange.
		Label filler = new Label(old_parent, SWT.NONE);
		filler.setText("\n");
				
		GridData fillerGridData = new GridData(SWT.CENTER, SWT.BOTTOM, true, true, 3, 1);
		filler.setLayoutData(fillerGridData);

		Label ondemandExplanation = new Label(old_parent, SWT.NONE);
		ondemandExplanation.setText(Messages.ondemand_account_explanation);
		
		// layout
		GridData demandGridData = new GridData(SWT.LEFT, SWT.BOTTOM, true, true, 3, 1);
		ondemandExplanation.setLayoutData(demandGridData);

    }
    
    /**
     * Nothing in this class calls this; the dialog's own createButtonBar builds the same register
     * text and link.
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
		registerLink.setText("<a>"+ Messages.click_here_to_get_a_new_account + "</a>"); //$NON-NLS-1$
		registerLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				openRegisterCRDCDialog();
			}
		});
        GridData linkGridData = new GridData(SWT.LEFT, SWT.TOP, true, true, 2, 1);
        linkGridData.horizontalIndent = 50;
        registerLink.setLayoutData(linkGridData);

	}
    
    /**
     * Starts as true so the first getAnonymous call decides from the preference count alone.
     */
    private boolean anonymous = true;

    /**
     * Whether the logon is anonymous. Unless the user has switched it off, this
     * depends on how many anonymous uses are left in the preferences.
     * @return true for an anonymous logon
     */
    public boolean getAnonymous() {
        // if the user has switched the anonymous box off, keep it off.
        // otherwise we do the preference query; anonymous defaults to true.
        if (!anonymous) {
            // the user has expressly set it off.
            return anonymous;
        }
        // otherwise, show it on or off depending on their preference file
		int num_anonymous_postings = getAnonymousCount();
		// With the limit of 10, a stored count of 9 still permits anonymous logon and 10 does not.
		if (num_anonymous_postings >= MaxAnonymousPostings)
			anonymous = false;
		else // *REALLY* default it to true
			anonymous = true;
        return anonymous;
    }

    private IPreferenceStore prefs = null;

    private void setAnonymousFlag(SelectionEvent e) {
        // go see if that's the anonymous button
        if (e.getSource() instanceof Button) {
            Button actualButton = (Button) e.getSource();
            // get the selection
            anonymous = actualButton.getSelection();
            // if anonymous is false, no warnings and errors.
            
            if (anonymous) {
            
				if (prefs == null) {
					prefs = Activator.getDefault().getPreferenceStore();
				}
				int num_anonymous_postings = prefs
						.getInt("com.torvevia.crystalreports.viewer.crdc.prefs.anonymousposts"); //$NON-NLS-1$
				// When the uses are exhausted, the box is unchecked and disabled so it cannot be
				// turned on again in this dialog.
				if (num_anonymous_postings >= MaxAnonymousPostings) {
					lastErrorMessage = Messages.anonymous_postings_exceeded;
					logonAdapter.resetError();
					// if we're out of uses, we have to disable the box.
					anonymous = false;

					actualButton.setSelection(false);
					actualButton.setEnabled(false);
				}
            }
			else {
				// An empty message makes updateErrorMsg hide the warning label.
				lastErrorMessage = ""; //$NON-NLS-1$
			}
            
            // now we have to enable/disable the UI for name and password

            enableUserPwd(!anonymous);
        }
    }
    
    private boolean userTextEnabled = true;
    private boolean pwdTextEnabled = true;

    /**
     * Enables or disables the user and password fields. The state is remembered
     * so it can be applied when the fields are created later.
     * @param enabled whether the fields are enabled
     */
    protected void enableUserPwd(boolean enabled) {
        // The flags are stored even when the widgets do not exist yet or are disposed, so the next
        // build of the fields picks up the state.
        userTextEnabled = enabled;
        if (userText != null) {
            if (!userText.isDisposed()) {
                userText.setEnabled(enabled);
            }
        }
        pwdTextEnabled = enabled;
        if (pwdText != null) {
            if (!pwdText.isDisposed()) {
                pwdText.setEnabled(enabled);
            }
        }
    }
    
    protected void findOutMorePolestarDialog() {
		// The system property overrides the built-in address.
		String moreURL = System.getProperty("polestarmore.service.url",
					"https://reports-portal.example/explorer?utm_source=CRViewer&utm_medium=in%2Bproduct%20link&utm_campaign=Crviewer-Explorer");
		logonAdapter.launchBrowser(moreURL);
	}
    
    public String getLogonGreeting()
    {
    	String title = Messages.explorer_login_dialog_title + " (BETA)"; //$NON-NLS-1$

    	return title;
    	
    }


    public String getLastErrorMessage()
    {
    	return lastErrorMessage;
    }
    
    protected ExplorerLogonAdapter getLogonAdapter()
    {
    	return logonAdapter;
    }
    
    private void openRegisterCRDCDialog() {
		// The system property overrides the built-in address.
		String registrationURL = System.getProperty("biondemand.registration.url", 
				"https://reports-portal.example/user_registrations/new");
		logonAdapter.launchBrowser(registrationURL);		
	}

}
