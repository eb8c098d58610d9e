/*
 * Modal dialog shown after a report has been shared. It shows a centred success message and
 * replaces the default buttons with a bar holding an invite-users link and a Close button. The
 * link schedules the invite page to open and then closes the dialog, while Close only closes it.
 * The page opens through a workbench command. If that fails, it falls back to a separate shell
 * with an embedded browser, and if the browser can't be created either, a problem report is shown.
 */
package com.torvevia.crystalreports.viewer.crdc.internal;

import com.torvevia.crystalreports.designer.uibase.errors.ProblemReportingDialog;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.dialogs.PrimaryModalDialog;
import com.torvevia.crystalreports.viewer.crdc.Messages;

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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

class CRDCPublishSuccessDialog extends PrimaryModalDialog {

	protected CRDCPublishSuccessDialog(Shell shell) {
		super(shell);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.success_report_sharing_title);
	}

	protected Control createDialogArea(Composite parent) {
		
		Composite composite = (Composite) super.createDialogArea(parent);
	
		// The cast relies on the superclass area having a GridLayout; the area is widened to two
		// columns for the message.
		GridLayout layout = (GridLayout) composite.getLayout();
		layout.numColumns = 2;
		initMsg(composite);
		return composite;
	}

	private void initMsg(Composite composite) {
		Label userLabel = new Label(composite, SWT.CENTER);
		userLabel.setText(Messages.success_report_sharing_message);

	}

	
	private void initInviteUserMsg(Composite composite) {
		Link registerLink = new Link(composite, 0);
		registerLink.setText("<a>" + Messages.invite_users + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
		registerLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				openInviteUserDialog();
				// The open was queued with asyncExec, so the dialog closes first and the page
				// opens afterwards on the UI thread.
				cancelPressed();
			}
		});
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		data.verticalAlignment = SWT.BOTTOM;
		data.horizontalAlignment = SWT.CENTER;
		registerLink.setLayoutData(data);
	}


	private void initCloseButtonBar(Composite composite) {
		Button closeButton = new Button(composite, SWT.NONE);
		closeButton.setText(Messages.close);
		closeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cancelPressed();
			}
		});
		GridData data = new GridData(GridData.END);
		data.horizontalSpan = 2;
		data.verticalAlignment = SWT.BOTTOM;
		data.horizontalAlignment = SWT.CENTER;
		closeButton.setLayoutData(data);

	}

	/**
	 * Replaces the default button bar with a one-column grid: the link sits above the Close
	 * button, and each spans two columns and is centred.
	 */
	protected Control createButtonBar(Composite parent) {

		Composite c = new Composite(parent, SWT.NULL);
		c.setLayout(new GridLayout());
		GridData data = new GridData(GridData.FILL_BOTH);
		c.setLayoutData(data);
		
		initInviteUserMsg(c);
		initCloseButtonBar(c);
		
		return c;
	}
	
	private void openInviteUserDialog() {
		// Display.getCurrent is only non-null on the UI thread; the link handler that calls this
		// runs there.
		Display.getCurrent().asyncExec(new Runnable () {
			public void run () {
			Display currentDisplay  = Display.getCurrent();
		
			try {
				// First attempt is the open-URL command with the address as its parameter; any
				// exception from it leads to the fallback below.
				CommandHelper.executeCommand("com.crystalreports.commands.openurl",
						new Object[] {"com.crystalreports.commands.openurl.url", "https://share.example/Home.do"});
				
			}catch (Exception e){
			// The fallback window is a top-level shell on the display, not a child of the dialog,
			// which has already closed by then.
			Shell shell = new Shell(currentDisplay);
			shell.setText(Messages.invite_users);
			shell.setLayout(new FillLayout());
			try {
				Browser browser = new Browser(shell, SWT.NONE);
				browser.setUrl("https://share.example/Home.do"); //$NON-NLS-1$
				shell.open();
			} catch (SWTError browserError) {
				ProblemReportingDialog.reportProblem(Messages.err_cannot_create_browser_title,
						"", Messages.err_cannot_create_browser_msg2); //$NON-NLS-1$                   
			}
			}
		}
		});	
    }

}
