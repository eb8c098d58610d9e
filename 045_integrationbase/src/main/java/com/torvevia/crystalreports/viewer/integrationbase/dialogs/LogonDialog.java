/*
 * Shows a logon form and retries the login until it succeeds or the user gives up. doLogon opens
 * the modal dialog in a loop. okPressed copies the typed values into fields before the window
 * closes, and doLogon hands them to the ILogonAdapter. A failed attempt stores the adapter's error
 * so the next open shows it in the warning label. The content provider supplies the window title,
 * an optional login-button label and two contributed areas, and its button-bar area takes the
 * place of the standard OK/Cancel bar.
 */
package com.torvevia.crystalreports.viewer.integrationbase.dialogs;

import com.torvevia.crystalreports.viewer.integrationbase.Messages;
import com.torvevia.crystalreports.viewer.integrationbase.model.ILogonAdapter;

import org.eclipse.jface.dialogs.Dialog;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Login dialog box.
 */
public class LogonDialog extends Dialog
{
	/**
	 * Values captured from the widgets by okPressed; they outlive the widgets, which are disposed
	 * each time the dialog closes.
	 */
	private String user;
	private String password;
	private boolean remember;
	
	private Text userText;
	private Text pwdText;
	private Button rememberBtn;
		
	/**
	 * Both collaborators are final and asserted non-null, so the rest of the class calls them
	 * without null checks.
	 */
	private final ILogonAdapter logonAdapter;
	private final ILogonDialogContentProvider contentProvider; 
	
	/**
	 * Error text carried from a failed attempt into the next open of the dialog; updateErrorMsg
	 * reads it.
	 */
	private String lastErrorMessage;
	private CLabel errorMessageLabel;	
	
	public LogonDialog(ILogonAdapter inLogonAdapter,ILogonDialogContentProvider inProvider) 
	{
		super(Display.getCurrent().getActiveShell());
		
		assert(inLogonAdapter != null && inProvider != null);
		
		logonAdapter = inLogonAdapter;
		contentProvider = inProvider;
	}

	/**
	 * @return true if the user performed a logon. This will initialize the
	 *         authentication session
	 */
	public boolean doLogon()
	{
		// open() blocks until the window closes and returns OK only through okPressed, which has
		// already stored user and password; any other close ends the loop.
		while(open() != CANCEL)
		{
			if(logonAdapter.logon(getUser(),getPassword()))				
			{
				assert(logonAdapter.isConnected());
				
				//Logon Successful and Validated
				return true;				
			}
			else if(logonAdapter.isCancelled()) 
			{
				break;
			}
			else
			{
				//user id or password invalid
				lastErrorMessage = logonAdapter.getLastErrorMessage();
			}
		}
		return false;
	}

	/**
	 * Requested enabled states, kept so that widgets built by a later open() start in the same
	 * state as the live ones.
	 */
	private boolean userTextEnabled = true;
	private boolean pwdTextEnabled = true;
	private boolean rememberEnabled = true;
	
	
	/**
	 * Enable/disable the user, password and remember input fields
	 */
	public void enableUserPwd(boolean enabled) 
	{
		userTextEnabled = enabled;
		// Widgets are null before the first createDialogArea and disposed after close, so only the
		// flags can be updated then.
		if(userText != null && !userText.isDisposed())
		{
			userText.setEnabled(enabled);
		}	    
		pwdTextEnabled = enabled;
		if(pwdText != null && !pwdText.isDisposed())
		{
			pwdText.setEnabled(enabled);
		}	    
		rememberEnabled = enabled;
		if(rememberBtn != null && !rememberBtn.isDisposed())
		{
			rememberBtn.setEnabled(enabled);
		}
	}

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(contentProvider.getLogonGreeting());
	}
	
	protected Control createDialogArea(Composite parent)
	{
		// Both composites use a three-column grid: label, then a field spanning two columns, or an
		// invisible placeholder followed by two controls.
		final Composite introComposite = (Composite) super.createDialogArea(parent);
		GridLayout introLayout = (GridLayout) introComposite.getLayout();
		introLayout.numColumns = 3;
		initIntroBar(introComposite);
		
		final Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = (GridLayout) composite.getLayout();
		layout.numColumns = 3;
			
		this.initUserName(composite);
		this.initPassword(composite);
		this.initRemember(composite);
		this.initLogonButtonBar(composite);
		this.initErrorMsg(composite);
		
		// A pre-filled user name, for example from setUser, moves focus straight to the password
		// field.
		if(userText.getText() != null && userText.getText().length() != 0)
		{
			pwdText.setFocus();
		}
		else
		{
			userText.setFocus();
		}
		
		return composite;		
	}

	
	private void initUserName(final Composite composite)
	{
		final Label userLabel = new Label(composite, SWT.RIGHT);
		userLabel.setText(Messages.username_prompt);
		GridData data = new GridData();
		data.horizontalIndent = 50;
		userLabel.setLayoutData(data);
				
		userText = new Text(composite, SWT.BORDER);
		GridData data1 = new GridData();
		data1.widthHint = 200;
		// Spanning two columns fills the row after the label's single cell.
		data1.horizontalSpan = 2;
		userText.setLayoutData(data1);
		userText.setEnabled(userTextEnabled);
		if(user != null) {
			userText.setText(user);
		}
	}

	private void initPassword(final Composite composite)
	{
		final Label pwdLabel = new Label(composite, SWT.RIGHT);
		pwdLabel.setText(Messages.password_prompt);
		GridData data = new GridData();
		data.horizontalIndent = 50;
		pwdLabel.setLayoutData(data);
			
		pwdText = new Text(composite, SWT.BORDER | SWT.PASSWORD);
		GridData data2 = new GridData();
		data2.widthHint = 200;
		data2.horizontalSpan = 2;
		pwdText.setLayoutData(data2);
		pwdText.setEnabled(pwdTextEnabled);
		if(password != null) {
			pwdText.setText(password);
		}
	}
	
	private void initLogonButtonBar(final Composite composite)
	{
		// The invisible label fills the first column so that the Login and Close buttons line up
		// under the input fields.
		final Label placeholder = new Label(composite, SWT.NONE);
		placeholder.setVisible(false);
		
		final Button loginBtn = new Button(composite, SWT.PUSH);
		
		String loginBtnText = contentProvider.getLogonButtonTextOverride();
		// A null or empty override falls back to the default label.
		if(loginBtnText == null || loginBtnText.length() == 0)
		{
			loginBtnText = Messages.login_btn_text;
		}
		loginBtn.setText(loginBtnText);
		loginBtn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				okPressed();
			}

		});
		
		final Button cancelBtn = new Button(composite, SWT.PUSH);
		cancelBtn.setText(Messages.close);
		cancelBtn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{				
				cancelPressed();
			}
		});

		// Pressing Enter in a field fires the Login button and so runs okPressed.
		getShell().setDefaultButton(loginBtn);
	}

	private void initRemember(final Composite composite)
	{
		final Label placeHolder = new Label(composite, SWT.NONE);
		placeHolder.setVisible(false);
		rememberBtn = new Button(composite, SWT.CHECK);
		GridData data3 = new GridData();
		data3.horizontalSpan = 2;
		rememberBtn.setLayoutData(data3);
		rememberBtn.setText(Messages.remember_and_do_not_ask);
		rememberBtn.setEnabled(rememberEnabled);
		if(remember) {
			rememberBtn.setSelection(true);
		}
	}

	private void initErrorMsg(final Composite composite)
	{
		errorMessageLabel = new CLabel(composite, SWT.NONE);
		errorMessageLabel.setImage(Display.getCurrent().getSystemImage(
				SWT.ICON_WARNING));
		final GridData data3 = new GridData(
				GridData.FILL_BOTH);
		data3.horizontalSpan = 3;
		errorMessageLabel.setLayoutData(data3);
		
		updateErrorMsg();
	}

	private void updateErrorMsg()
	{
		// The guard lets setLastErrorMessage run before the widgets exist or after they are
		// disposed; the message is still stored for the next build.
		if(errorMessageLabel != null && !errorMessageLabel.isDisposed())
		{
			// With no stored message, the adapter's own last error is shown instead, and the label
			// hides when both are empty.
			if(lastErrorMessage == null || lastErrorMessage.length() == 0)
			{
				lastErrorMessage = logonAdapter.getLastErrorMessage();
			}
			if(lastErrorMessage != null && lastErrorMessage.length() > 0)
			{
				errorMessageLabel.setVisible(true);
				errorMessageLabel.setText(lastErrorMessage);				
			}
			else
			{
				errorMessageLabel.setVisible(false);
			}
		}
	}
	
	
	protected void initIntroBar(Composite parent) {
		
		final Composite c = new Composite(parent, SWT.NONE);		
		c.setLayout(new GridLayout());	
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		c.setLayoutData(data);			
		
		//let the content provider fill in the content
		contentProvider.contributeToIntroBar(c);
	}
	
	/**
	 * Replaces the standard OK/Cancel bar with the provider's area, so the dialog's only Login and
	 * Close buttons are the ones built in initLogonButtonBar.
	 */
	protected Control createButtonBar(Composite parent) {
		
		final Composite c = new Composite(parent, SWT.NONE);		
		c.setLayout(new GridLayout());	
		GridData data = new GridData(GridData.FILL_BOTH);
		c.setLayoutData(data);						
		
		//let the content provider fill in the content
		contentProvider.contributeToButtonBar(c);
		
		return c;		
	}
	
	public String getPassword() { return password; }
	public String getUser() { return user; }

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public boolean getRemember() { return remember; }
	
	public void setLastErrorMessage(String message) {
		lastErrorMessage = message;
		updateErrorMsg();
	}

	protected void okPressed()
	{
		// The widgets must be read before super.okPressed, which closes the window and disposes
		// them.
		user = userText.getText();
		password = pwdText.getText();
		remember = rememberBtn.getSelection();
		super.okPressed();
	}
	
}
