/*
 * Asks the user for a user name and password for one logon adapter and keeps retrying until a
 * connection is made or the user gives up. doLogon drives the loop: it opens the modal dialog,
 * takes the values that okPressed stored, and calls the adapter's logon. If the adapter is still
 * not connected, it sets hasError and opens the dialog again. createDialogArea builds the widgets
 * fresh on each open, fills them from the stored values and shows a warning row after a failed
 * try. Cancel and ReportSDKException both end the loop with false.
 */
package com.torvevia.crystalreports.designer.uibase.dialogs;

import com.torvevia.crystalreports.designer.core.data.ILogonAdapter;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for obtaining authentication information from a user.
 * 
 */
class LogonDialog extends Dialog
{

	/**
	 * user and password hold the values from the last OK press and fill the fields when the dialog
	 * reopens; user starts out as the adapter's user name.
	 */
	private String password;
	private String user;
	private Text userText;
	private Text pwdText;
    private String serverName;
	private final ILogonAdapter logonAdapter;
	/**
	 * Set after a logon that did not connect, so the next open shows the warning row; okPressed
	 * clears it.
	 */
	private boolean hasError = false;

	/**
	 * Construct logon dialog for the given logon adapter.
	 * 
	 * @param adapter
	 */
	protected LogonDialog(ILogonAdapter adapter)
	{
		// Display.getCurrent is null off the UI thread, so this dialog must be built on the UI
		// thread.
		super(Display.getCurrent().getActiveShell());
		this.logonAdapter = adapter;
        serverName = logonAdapter.getConnectionName();
        user = logonAdapter.getUserName();
	}

	/**
	 * Try to connect to the data entry. Throw up a dialog asking for credentials as necessary.
	 * 
	 * @return true if an eventual connection was made. This method returns false if the user aborts or the
	 *         connection could not be made for any reason.
	 */
	public boolean doLogon()
	{
        int res = Window.CANCEL;

		// The only exits are cancel, a connected adapter, or a ReportSDKException; a logon that
		// fails without throwing sends the user back to the dialog.
		while (true)
		{
            try
            {
            	// Dialog blocks on open, so this returns the close code; any code other than
            	// CANCEL, such as OK, counts as submitted.
            	res = open();
                boolean completed = (res != Window.CANCEL);
                if (!completed)
                {
                	return false;
                }

                // Logon to the data source.
                logonAdapter.logon(getUser(), getPassword());

                if (logonAdapter.isConnected())
                {
                    return true;
                }

                // while we have a user and password, keep trying
        		this.hasError = true;
            }
            catch (ReportSDKException se)
            {
                // An SDK error is reported and ends the attempt at once instead of asking again.
                ErrorService.handleError(se);
                return false;
            }
		}
	}

    /**
	 * @see org.eclipse.jface.window.Window#configureShell(Shell)
	 */
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(UIBaseResources.editor_data_logon_title);
	}

	@Override
    protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);

		GridLayout layout = (GridLayout) composite.getLayout();
		// Assumes the area from Dialog uses a GridLayout; two columns put each label beside its
		// value.
		layout.numColumns = 2;

        initServerName(composite);

		// user name
		initUserName(composite);

		// password
		initPassword(composite);

		// Added last and only when hasError is set, spanning both columns below the fields.
		initErrorMsg(composite);

		// When a user name is already filled in, usually from the adapter or an earlier try, focus
		// goes straight to the password.
		if (this.userText.getText() != null && this.userText.getText().length() != 0)
			this.pwdText.setFocus();
		else
			this.userText.setFocus();

		return composite;
	}

    private void initServerName(Composite composite)
    {
		Label serverLabel = new Label(composite, SWT.RIGHT);
		serverLabel.setText(UIBaseResources.editor_data_logon_server);
        serverLabel.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label serverNameLabel = new Label(composite, SWT.NONE);
        serverNameLabel.setText(serverName);
    }

    private void initUserName(Composite composite)
	{
		Label userLabel = new Label(composite, SWT.RIGHT);
		userLabel.setText(UIBaseResources.editor_data_logon_user);
        userLabel.setLayoutData(new GridData(GridData.FILL_BOTH));

		this.userText = new Text(composite, SWT.BORDER);
		GridData data1 = new GridData(GridData.FILL_BOTH);
		// Gives the text column a preferred width, which the password field in the same column
		// also takes.
		data1.widthHint = 120;
		this.userText.setLayoutData(data1);

		if (this.user != null)
			this.userText.setText(this.user);
	}

    private void initPassword(Composite composite)
	{
		Label pwdLabel = new Label(composite, SWT.RIGHT);
		pwdLabel.setText(UIBaseResources.editor_data_logon_password);
        pwdLabel.setLayoutData(new GridData(GridData.FILL_BOTH));

		this.pwdText = new Text(composite, SWT.PASSWORD | SWT.BORDER);
		GridData data2 = new GridData(GridData.FILL_BOTH);
		this.pwdText.setLayoutData(data2);

		if (this.password != null)
			this.pwdText.setText(this.password);
	}

    private void initErrorMsg(Composite composite)
    {
        if (!hasError)
        {
            return;
        }
		CLabel errMsg = new CLabel(composite, SWT.NONE);
		errMsg.setImage(Images.EditorImageID.warning.getImage());
		errMsg.setText(UIBaseResources.editor_data_logon_error);
		GridData data3 = new GridData();
		data3.horizontalSpan = 2;
		errMsg.setLayoutData(data3);
	}

	/**
	 * @return password entered or <code>null</code> if none
	 */
	public String getPassword()
	{
		return this.password;
	}

	/**
	 * @return user name entered or <code>null</code> if none
	 */

	public String getUser()
	{
		return this.user;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
    protected void okPressed()
	{
		// The text widgets must be read before super.okPressed closes the dialog and disposes
		// them.
		this.user = this.userText.getText();
		this.password = this.pwdText.getText();

		// Cleared here so the warning only comes back if doLogon finds this attempt failed too.
		this.hasError = false;
		super.okPressed();
	}

	/**
	 * Create the custom buttons.
	 */
	protected void createButtonsForButtonBar(Composite parent)
	{
		// OK is the default button, so Enter submits the credentials.
		createButton(parent, IDialogConstants.OK_ID, UIBaseResources.editor_button_ok, true);
		createButton(parent, IDialogConstants.CANCEL_ID, UIBaseResources.editor_button_cancel, false);
	}

}
