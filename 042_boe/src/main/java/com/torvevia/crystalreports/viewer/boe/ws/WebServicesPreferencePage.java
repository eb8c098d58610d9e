/*
 * Provides a JFace preference page that edits a list of web-service server entries owned by a
 * shared controller. Selecting a list entry loads that server into the right-hand fields through
 * selectServer. Leaving any field writes all the fields back into the same server object through
 * updateFromServerEditArea, which then rebuilds the list. Because edits land in the controller
 * straight away, the constructor keeps copies that performCancel hands back, while performOk only
 * validates and stores. Import and export move the whole configuration as a single string that the
 * controller parses or produces, and updateValid ties page validity and the Add and Export buttons
 * to a non-blank URL and user name.
 */
package com.torvevia.crystalreports.viewer.boe.ws;

import com.torvevia.crystalreports.designer.uibase.errors.ProblemReportingDialog;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.rcputilities.swt.SWTFontRegistry;
import com.torvevia.crystalreports.viewer.boe.Activator;
import com.torvevia.crystalreports.viewer.boe.FileHandler;
import com.torvevia.crystalreports.viewer.boe.Messages;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

/**
 * This provides the user interface to maintain the BOE server configuration
 * information, for example:
 * 
 * 1. web service url 2. BOE user name 3. BOE password 4. authentication type
 * 
 */
public class WebServicesPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	/**
	 * File dialog filter patterns, paired by index with extensionDescriptions, so both arrays must
	 * keep the same length and order.
	 */
	private static final String[] extensions = new String[] { "*.boe_config", //$NON-NLS-1$
			"*.*" }; //$NON-NLS-1$
	private static final String[] extensionDescriptions = new String[] {
			Messages.BOEPreferencePage_server_config_files,
			Messages.BOEPreferencePage_all_files };

	/**
	 * List widget indexes line up with the controller's server indexes only because
	 * refreshFromModel adds names in the controller's order; every index-based lookup here depends
	 * on that.
	 */
	private WebServicesServersController controller = WebServicesServersController
			.getServerController();

	private List serverList = null;

	private Text systemDisplayName = null;
	private Text user = null;
	private Text password = null;
	private Text connURL = null;
	private Combo auth = null;

	private Button add = null;
	private Button delete = null;
	private Button imp = null;
	private Button exp = null;

	private Text proxyServerName = null;
	private Text proxyPort = null;
	private Text proxyUser = null;
	private Text proxyPassword = null;

	/**
	 * Applied to every text field except the proxy port, which gets its own 5-character limit,
	 * enough for port 65535.
	 */
	private final int INPUT_MAX = 300; // max field size

	/**
	 * Maps stored authentication ids to combo display names; fillServerEditArea stores the reverse
	 * mapping on the combo with setData so display text can be turned back into an id.
	 */
	private static final Map<String, String> authMethods;

	static {
		authMethods = new HashMap<String, String>();
		authMethods.put("secEnterprise", "Enterprise"); //$NON-NLS-1$ //$NON-NLS-2$
		authMethods.put("secLDAP", "LDAP"); //$NON-NLS-1$ //$NON-NLS-2$
		authMethods.put("secWinAD", "Windows AD"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	// List of servers that may be updated. It is the same as those in controller
	// if its performOk() is called. We need to keep a copy of existing entries and
	// then able to restore if user "cancel" the change.
	//
	private final java.util.List<WebServicesServer> originalServers = new ArrayList<WebServicesServer>();

	/**
	 * Attached only to the URL and user fields, the two that updateValid checks, so validation
	 * reruns on each keystroke there; the other fields do not trigger it while typing.
	 */
	private ModifyListener modifyListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			updateValid();
		}
	};

	public void init(IWorkbench workbench) {
	}

	/**
	 * Copies each server through WebServicesServer's copy constructor before any editing, so
	 * performCancel can restore the state the page opened with.
	 */
	public WebServicesPreferencePage() {
		super(Messages.BOEServerManager_title);
		IPreferenceStore prefStore = Activator.getDefault()
				.getPreferenceStore();
		setPreferenceStore(prefStore);
		// Leaves only OK and Cancel, matching the two paths performOk and performCancel handle.
		noDefaultAndApplyButton();
		for (WebServicesServer server : controller.getServers()) {
			originalServers.add(new WebServicesServer(server));
		}
	}

	/**
	 * Checks run only while a server is selected, and the URL is tested before the user name, so a
	 * blank URL (after trimming) hides a blank user name: URL "  " and user "" reports only the
	 * URL message.
	 */
	private void updateValid() {
		String errorMessage = null;

		if (serverList.getSelectionCount() > 0) {
			// Connection URL is required
			//
			if (connURL.getText().trim().length() == 0) {
				errorMessage = Messages.service_url_required;
			} else if (user.getText().trim().length() == 0) {
				errorMessage = Messages.username_required;
			}
		}

		setErrorMessage(errorMessage);
		setValid(errorMessage == null);

		// An empty list always allows Add and never Export; otherwise both follow validity, so an
		// invalid entry must be fixed before another can be added.
		if (serverList.getItemCount() == 0) {
			add.setEnabled(true);
			exp.setEnabled(false);
		} else {
			add.setEnabled(errorMessage == null);
			exp.setEnabled(errorMessage == null);
		}
	}

	@Override
	public boolean performOk() {
		// Edits were already applied to the controller's servers as they were made, so OK only has
		// to validate and persist them.
		controller.validateServers();
		controller.store();
		return true;
	}

	/**
	 * removeAll drops the current selection, so callers that want one must set it again
	 * afterwards.
	 */
	private void refreshFromModel() {
		serverList.removeAll();
		for (WebServicesServer server : controller.getServers()) {
			serverList.add(server.getName());
		}
	}

	/**
	 * Index -1 or one past the controller's list clears and disables every field and Delete; a
	 * valid index enables the fields and loads that server's values.
	 */
	private void selectServer(final int serverIndex) {
		if ((-1 != serverIndex)
				&& (serverIndex < controller.getServers().size())) {
			delete.setEnabled(true);
			WebServicesServer server = controller.getServers().get(serverIndex);

			systemDisplayName.setEnabled(true);
			systemDisplayName.setText(server.getName());

			user.setEnabled(true);
			user.setText(server.getUserName());

			password.setEnabled(true);
			password.setText(server.getPassword());

			connURL.setEnabled(true);
			connURL.setText(server.getConnectionURL());
			connURL.setFocus();

			auth.setEnabled(true);
			// A missing or unknown id selects the first combo entry, and that entry depends on the
			// HashMap's iteration order used to fill the combo.
			String method = authMethods.get(server.getAuthenticationMethod());
			if (method == null) {
				auth.select(0);
			} else {
				auth.setText(method);
			}

			proxyServerName.setEnabled(true);
			proxyServerName.setText(server.getProxyServer());
			proxyPort.setEnabled(true);
			proxyPort.setText(server.getProxyPort());
			proxyUser.setEnabled(true);
			proxyUser.setText(server.getProxyUser());
			proxyPassword.setEnabled(true);
			proxyPassword.setText(server.getProxyPassword());
			updateValid();
		} else {
			delete.setEnabled(false);

			systemDisplayName.setEnabled(false);
			systemDisplayName.setText(""); //$NON-NLS-1$

			user.setEnabled(false);
			user.setText(""); //$NON-NLS-1$

			password.setEnabled(false);
			password.setText(""); //$NON-NLS-1$

			connURL.setEnabled(false);
			connURL.setText(""); //$NON-NLS-1$

			auth.setEnabled(false);
			// Index -1 leaves the read-only combo with no selection, so its text is empty.
			auth.select(-1);

			proxyServerName.setEnabled(false);
			proxyServerName.setText(""); //$NON-NLS-1$

			proxyPort.setEnabled(false);
			proxyPort.setText(""); //$NON-NLS-1$

			proxyUser.setEnabled(false);
			proxyUser.setText(""); //$NON-NLS-1$

			proxyPassword.setEnabled(false);
			proxyPassword.setText(""); //$NON-NLS-1$

			// Nothing is selected, so there is nothing to check and the page may be closed.
			setValid(true);
		}
	}

	/**
	 * Updates the server list (and details) from the UI fields that are used to
	 * edit server values.
	 */
	private void updateFromServerEditArea() {
		// Focus-lost events can still arrive once the page's control is gone.
		if (getControl() == null) {
			// we are disposed
			return;
		}

		int serverIndex = serverList.getSelectionIndex();
		// No selection means the fields are disabled and hold nothing to write back.
		if (serverIndex < 0) {
			return;
		}

		WebServicesServer server = controller.getServers().get(serverIndex);
		// A blank name falls back to the URL text, then to the default name, and is written into
		// the field so the list and the field agree; for example name "" with URL "abc" becomes
		// "abc".
		String serverNameVal = systemDisplayName.getText();
		if (serverNameVal.trim().length() == 0) {
			serverNameVal = connURL.getText();
			if (serverNameVal.trim().length() == 0) {
				serverNameVal = Messages.default_server_name;
			}
			systemDisplayName.setText(serverNameVal);
		}
		server.setName(serverNameVal);

		server.setUserName(user.getText());
		server.setPassword(password.getText());
		server.setConnectionURL(connURL.getText());

		// Turns the combo's display text back into the stored id through the data set in
		// fillServerEditArea; with nothing selected the text is empty, no data exists under that
		// key, and null is stored.
		String id = (String) auth.getData(auth.getText());
		server.setAuthenticationMethod(id);
		server.setProxyServer(proxyServerName.getText());
		server.setProxyPort(proxyPort.getText());
		server.setProxyUser(proxyUser.getText());
		server.setProxyPassword(proxyPassword.getText());
		// Rebuilding shows a changed name but clears the selection, so the saved index is selected
		// again.
		refreshFromModel();
		serverList.setSelection(serverIndex);
	}

	/**
	 * Handles import from external file
	 */
	private void doImport() {
		String filename;
		// Reopens the dialog until the user cancels (null) or picks a file that exists; a missing
		// file is reported and the user asked again.
		while (true) {
			final FileDialog fd = new FileDialog(Display.getDefault()
					.getActiveShell(), SWT.OPEN | SWT.APPLICATION_MODAL);
			fd.setFilterExtensions(extensions);
			fd.setFilterNames(extensionDescriptions);
			filename = fd.open();
			if ((null != filename) && !FileHandler.checkFileExists(filename)) {
				ProblemReportingDialog.reportProblem(Messages.invalid_file,
						Messages.cannot_find_file, ""); //$NON-NLS-1$
				continue;
			}

			break;
		}
		if (null != filename) {
			BufferedReader in = null;

			try {
				in = new BufferedReader(new FileReader(filename));

				String str;
				String enc = ""; //$NON-NLS-1$

				// Lines are joined with no separator, so the controller receives the file content
				// with its line breaks removed.
				while ((str = in.readLine()) != null) {
					enc += str;
				}
				// Closing here and nulling the reader keeps the finally block from closing it a
				// second time.
				in.close();
				in = null;
				// On a rejected file the problem is reported and the list is left as it was.
				if (!controller.importServers(enc)) {
					ProblemReportingDialog.reportProblem(
							Messages.invalid_file,
							Messages.invalid_boe_config_file,
							Messages.contact_admin_for_config_file);
					return;
				}
				refreshFromModel();
				// After a successful import nothing is selected and the edit fields are cleared.
				selectServer(-1);
			} catch (IOException ioe) {
				ErrorService.handleError(ioe);
			} finally {
				if (null != in) {
					try {
						in.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}
	}

	/**
	 * Handles export to external file
	 */
	private void doExport() {
		final FileDialog fd = new FileDialog(Display.getDefault()
				.getActiveShell(), SWT.SAVE | SWT.APPLICATION_MODAL);
		fd.setFilterExtensions(extensions);
		fd.setFilterNames(extensionDescriptions);
		fd.setFileName(Messages.BOEWSPreferencePage_default);
		String filename;
		filename = fd.open();
		if (null != filename) {
			// Returns without writing when the file cannot be written.
			if (!FileHandler.canWriteToFile(filename)) {
				return;
			}
			BufferedWriter out = null;

			try {
				out = new BufferedWriter(new FileWriter(filename));
				// The whole configuration is produced as one string and written in a single call.
				String enc = controller.exportServers(false);
				out.write(enc);
				out.close();
				// Nulled after a successful close so the finally block only closes the writer when
				// writing failed.
				out = null;
			} catch (IOException ioe) {
				ErrorService.handleError(ioe);
			} finally {
				if (null != out) {
					try {
						out.close();
					} catch (IOException ioe) {
						// ignore
					}
				}
			}
		}
	}

	private void fillServerListArea(Composite serverListArea) {
		GridLayout layout;
		GridData layoutData;
		RowLayout rowLayout;

		layout = new GridLayout(1, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginTop = 0;
		layout.marginBottom = 0;
		serverListArea.setLayout(layout);

		serverList = new List(serverListArea, SWT.BORDER);
		layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.horizontalAlignment = SWT.FILL;
		layoutData.grabExcessVerticalSpace = true;
		layoutData.verticalAlignment = SWT.FILL;
		layoutData.horizontalSpan = 2;
		serverList.setLayoutData(layoutData);
		serverList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Loads the clicked entry's values; the index matches the controller's list as
				// described above.
				selectServer(serverList.getSelectionIndex());
			}
		});

		Composite buttonBar = new Composite(serverListArea, SWT.NONE);
		layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.horizontalAlignment = SWT.BEGINNING;
		layoutData.verticalAlignment = SWT.END;
		buttonBar.setLayoutData(layoutData);
		rowLayout = new RowLayout();
		rowLayout.marginHeight = 0;
		rowLayout.marginWidth = 0;
		rowLayout.marginLeft = 0;
		rowLayout.marginRight = 0;
		rowLayout.marginTop = 0;
		rowLayout.marginBottom = 0;
		buttonBar.setLayout(rowLayout);

		add = new Button(buttonBar, SWT.PUSH);
		add.setText(Messages.BOEServerManager_add);
		add.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// createNewServer returns the new entry's index, which is selected in the rebuilt
				// list and loaded into the fields.
				int pos = controller.createNewServer();
				refreshFromModel();
				serverList.setSelection(pos);
				selectServer(pos);
			}
		});

		delete = new Button(buttonBar, SWT.PUSH);
		delete.setText(Messages.BOEServerManager_delete);
		delete.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final int index = serverList.getSelectionIndex();
				controller.deleteServer(index);
				refreshFromModel();
				final int nServers = controller.getServers().size();
				// Keeps the same position if an entry moved into it, else the last entry, else
				// none; for example deleting index 2 of 3 leaves 2 servers, 2 is not below 2, so
				// index 1 is selected, and deleting the only server gives -1.
				final int next = (index < nServers) ? index
						: ((nServers > 0) ? (nServers - 1) : -1);
				serverList.setSelection(next);
				selectServer(next);
				// Needed because selectServer(-1) does not call updateValid, so the button states
				// would otherwise stay as they were before the delete.
				updateValid();
			}
		});
	}

	private void fillServerEditArea(Composite serverEditArea) {
		GridLayout layout;
		GridData layoutData;
		Label lab;
		RowLayout rowLayout;

		layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginTop = 0;
		layout.marginBottom = 0;
		serverEditArea.setLayout(layout);

		lab = new Label(serverEditArea, SWT.WRAP);
		lab.setText(Messages.conn_url_prompt);

		connURL = new Text(serverEditArea, SWT.BORDER);
		connURL.setTextLimit(INPUT_MAX);
		layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.horizontalAlignment = SWT.FILL;
		connURL.setLayoutData(layoutData);
		connURL.addModifyListener(modifyListener);

		lab = new Label(serverEditArea, SWT.NONE);
		lab.setText(Messages.BOEServerManager_server_name);

		systemDisplayName = new Text(serverEditArea, SWT.BORDER);
		systemDisplayName.setTextLimit(INPUT_MAX);
		// Reuses the GridData object just given to connURL, so both fields share one layout data
		// instance.
		systemDisplayName.setLayoutData(layoutData);

		lab = new Label(serverEditArea, SWT.NONE);
		lab.setText(Messages.username_prompt);

		user = new Text(serverEditArea, SWT.BORDER);
		user.setTextLimit(INPUT_MAX);
		layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.horizontalAlignment = SWT.FILL;
		user.setLayoutData(layoutData);
		user.addModifyListener(modifyListener);

		lab = new Label(serverEditArea, SWT.NONE);
		lab.setText(Messages.password_prompt);

		password = new Text(serverEditArea, SWT.BORDER | SWT.PASSWORD);
		password.setTextLimit(INPUT_MAX);
		layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.horizontalAlignment = SWT.FILL;
		password.setLayoutData(layoutData);

		lab = new Label(serverEditArea, SWT.NONE);
		lab.setText(Messages.auth_method_prompt);

		auth = new Combo(serverEditArea, SWT.DROP_DOWN | SWT.READ_ONLY);

		Group group = new Group(serverEditArea, SWT.NONE);
		group.setText(Messages.proxy_server_settings);
		layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.horizontalSpan = 2;
		layoutData.horizontalAlignment = SWT.FILL;
		group.setLayoutData(layoutData);
		GridLayout groupLayout = new GridLayout(2, false);
		group.setLayout(groupLayout);

		lab = new Label(group, SWT.NONE);
		lab.setText(Messages.proxy_server);
		proxyServerName = new Text(group, SWT.BORDER);
		proxyServerName.setTextLimit(INPUT_MAX);
		layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.horizontalSpan = 1;
		layoutData.horizontalAlignment = SWT.FILL;
		proxyServerName.setLayoutData(layoutData);

		lab = new Label(group, SWT.NONE);
		lab.setText(Messages.proxy_port);
		proxyPort = new Text(group, SWT.BORDER);
		// Five characters hold any port number up to 65535.
		proxyPort.setTextLimit(5);
		layoutData = new GridData();
		layoutData.widthHint = 60;
		proxyPort.setLayoutData(layoutData);

		lab = new Label(group, SWT.NONE);
		lab.setText(Messages.username_prompt);
		proxyUser = new Text(group, SWT.BORDER);
		proxyUser.setTextLimit(INPUT_MAX);
		layoutData = new GridData();
		layoutData.horizontalSpan = 1;
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.horizontalAlignment = SWT.FILL;
		proxyUser.setLayoutData(layoutData);

		lab = new Label(group, SWT.NONE);
		lab.setText(Messages.password_prompt);
		proxyPassword = new Text(group, SWT.BORDER | SWT.PASSWORD);
		proxyPassword.setTextLimit(INPUT_MAX);
		layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.horizontalSpan = 1;
		layoutData.horizontalAlignment = SWT.FILL;
		proxyPassword.setLayoutData(layoutData);

		// Each display name carries its id as widget data keyed by that name, which
		// updateFromServerEditArea reads back; entry order follows the map's iteration order.
		for (String key : authMethods.keySet()) {
			String displayName = authMethods.get(key);
			auth.add(displayName);
			auth.setData(displayName, key);
		}

		// Every edit field writes the whole edit area back on focus loss, so each change reaches
		// the controller's server object as soon as the user leaves a field.
		FocusListener listener = new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				updateFromServerEditArea();
			}
		};
		systemDisplayName.addFocusListener(listener);
		user.addFocusListener(listener);
		password.addFocusListener(listener);
		connURL.addFocusListener(listener);
		auth.addFocusListener(listener);
		proxyServerName.addFocusListener(listener);
		proxyPassword.addFocusListener(listener);
		proxyUser.addFocusListener(listener);
		proxyPort.addFocusListener(listener);

		Composite buttonBar = new Composite(serverEditArea, SWT.NONE);

		layoutData = new GridData();
		layoutData.horizontalSpan = 2;
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.horizontalAlignment = SWT.END;
		layoutData.grabExcessVerticalSpace = true;
		layoutData.verticalAlignment = SWT.END;

		buttonBar.setLayoutData(layoutData);
		rowLayout = new RowLayout();
		rowLayout.marginHeight = 0;
		rowLayout.marginWidth = 0;
		rowLayout.marginLeft = 0;
		rowLayout.marginRight = 0;
		rowLayout.marginTop = 0;
		rowLayout.marginBottom = 0;
		buttonBar.setLayout(rowLayout);

		imp = new Button(buttonBar, SWT.PUSH);
		imp.setText(Messages.BOEServerManager_import);
		imp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doImport();
			}
		});

		exp = new Button(buttonBar, SWT.PUSH);
		exp.setText(Messages.BOEServerManager_export);
		exp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doExport();
			}
		});
	}

	/**
	 * Packs each button to its natural size, then gives all four one shared RowData with the
	 * widest width so the two button bars match.
	 */
	private void sizeButtons() {
		add.pack();
		delete.pack();
		imp.pack();
		exp.pack();
		int width = Math.max(add.getSize().x, delete.getSize().x);
		width = Math.max(width, imp.getSize().x);
		width = Math.max(width, exp.getSize().x);
		RowData layoutData = new RowData();
		layoutData.width = width;
		add.setLayoutData(layoutData);
		delete.setLayoutData(layoutData);
		imp.setLayoutData(layoutData);
		exp.setLayoutData(layoutData);
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite page;
		Composite serverListArea;
		Composite serverEditArea;

		GridLayout layout;
		GridData layoutData;

		Link message = new Link(parent, SWT.WRAP | SWT.LEFT);
		// Uses a bold version of the link's own font, with -1 passed as the height argument.
		message.setFont(SWTFontRegistry.getFont(message.getFont(), -1, SWT.BOLD));
		message.setText(Messages.server_version_support_message);
		// Any click on the link opens the same message URL; the clicked link's text is not
		// consulted.
		message.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				openLinkInBrowser(Messages.server_version_support_details_ipl,
						event.widget.getDisplay());
			}
		});

		page = new Composite(parent, SWT.NONE);

		// Two equal-width columns: the server list on the left, the edit area on the right.
		layout = new GridLayout(2, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginTop = 15;
		layout.marginBottom = 0;
		page.setLayout(layout);

		serverListArea = new Composite(page, SWT.NONE);
		layoutData = new GridData();
		layoutData.horizontalAlignment = SWT.FILL;
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.verticalAlignment = SWT.FILL;
		layoutData.grabExcessVerticalSpace = true;
		serverListArea.setLayoutData(layoutData);
		fillServerListArea(serverListArea);

		serverEditArea = new Composite(page, SWT.NONE);
		layoutData = new GridData();
		layoutData.horizontalAlignment = SWT.FILL;
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.verticalAlignment = SWT.FILL;
		layoutData.grabExcessVerticalSpace = true;
		serverEditArea.setLayoutData(layoutData);
		fillServerEditArea(serverEditArea);
		// Must run after both areas are filled, since it reads all four buttons.
		sizeButtons();

		// Starts with the list filled, nothing selected and all fields disabled.
		refreshFromModel();
		serverList.setSelection(-1);
		selectServer(-1);

		return page;
	}

	/**
	 * We override this to allow the server list and their properties to be
	 * updated immediately when the user makes changes. This requires extra
	 * handling to enable the user to cancel those changes.
	 */
	@Override
	public boolean performCancel() {
		// Hands back the copies taken in the constructor, replacing the servers that were edited
		// in place.
		controller.setServers(originalServers);

		return true;
	}

	/**
	 * Opens the given url in the workbench's external web browser. If no
	 * external browser is available, a new shell with an embedded browser is
	 * opened instead.
	 * 
	 * @param urlString
	 *            the String for the full url to open.
	 * @param display
	 *            the SWT display
	 */
	private void openLinkInBrowser(String urlString, Display display) {
		// get External Browser
		IWorkbenchBrowserSupport support = PlatformUI.getWorkbench()
				.getBrowserSupport();
		IWebBrowser webBrowser;

		try {
			// A PartInitException is treated like having no external browser, so the embedded
			// shell below is used.
			webBrowser = support.getExternalBrowser();
		} catch (PartInitException e) {
			webBrowser = null;
		}

		// if one exists, open it in a browser window, otherwise we'll open one
		// ourselves.
		if (webBrowser != null) {
			try {
				webBrowser.openURL(new URL(urlString));
			} catch (PartInitException e) {
				ErrorService.handleError(e);
			} catch (MalformedURLException e) {
				ErrorService.handleError(e);
			}
		} else {
			final Shell shell = new Shell(display, SWT.TITLE
					| SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.RESIZE);
			shell.setLayout(new FillLayout());

			Browser browser = new Browser(shell, SWT.NULL);

			browser.addTitleListener(new TitleListener() {
				public void changed(TitleEvent titleEvent) {
					shell.setText(titleEvent.title);
				}
			});
			// Initial 800x600 browser size; pack then sizes the shell around it.
			browser.setBounds(0, 0, 800, 600);

			browser.setUrl(urlString);

			shell.pack();
			shell.open();
		}
	}

}
