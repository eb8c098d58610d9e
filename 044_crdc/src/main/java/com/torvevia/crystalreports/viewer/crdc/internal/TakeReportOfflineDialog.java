/*
 * A resizable modal dialog where the user picks one downloadable repository object and a local
 * place to save it. The left tree shows only folders under the logon adapter's root folder.
 * Selecting a folder makes it the input of the right tree, which lists only non-folder objects.
 * Each change to the object selection or to the save-location text runs validate, which enables OK
 * only for a complete choice and records the chosen object. okPressed turns the text into a unique
 * .rpt file path and stores its parent as the handler's last save location; callers then read
 * getSelectedObject and getDestLocation.
 */
package com.torvevia.crystalreports.viewer.crdc.internal;

import com.torvevia.crystalreports.rcputilities.dialogs.PrimaryModalMessageDialog;
import com.torvevia.crystalreports.viewer.integrationbase.Messages;
import com.torvevia.crystalreports.viewer.integrationbase.dialogs.SelectionTreeContentProvider;
import com.torvevia.crystalreports.viewer.integrationbase.dialogs.SelectionTreeLabelProvider;
import com.torvevia.crystalreports.viewer.integrationbase.dialogs.UIUtils;
import com.torvevia.crystalreports.viewer.integrationbase.model.ICrystalReportObject;
import com.torvevia.crystalreports.viewer.integrationbase.model.ILogonAdapter;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryBrowseDialogCallBack;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryHandler;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;

import java.io.File;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * This is the dialog to take the report offline.
 * 
 */
class TakeReportOfflineDialog extends Dialog implements IRepositoryBrowseDialogCallBack {

	/**
	 * Appended to every destination name; okPressed later strips exactly this many characters, so
	 * each destination it builds must end with it.
	 */
	private static final String RPT_EXT = ".rpt"; //$NON-NLS-1$
	private static final char FILE_NAME_CLEANING_CHAR = '_';
	/**
	 * cleanFileName replaces each of these characters with FILE_NAME_CLEANING_CHAR.
	 */
	private final static String ILLEGAL_CHARS = ":?;\\/*\"<>|"; //$NON-NLS-1$

	private final IRepositoryHandler handler;
	private final ILogonAdapter logonAdapter;
	private Label loggedInAsLabel = null;
	private Button changeUserBtn = null;
	private TreeViewer tree = null;
	private Composite pane = null;
	private TreeViewer folderTree = null;
	private Label saveLocationLabel = null;
	private Button browseButton = null;
	private Text saveLocationText = null;
	private SashForm sashForm = null;

	/**
	 * Set only in okPressed, so it stays null until the user confirms.
	 */
	private File destLocation = null;
	/**
	 * Assigned only when validate finds a complete selection; an incomplete selection leaves the
	 * earlier value in place.
	 */
	private IRepositoryObject selectedObject = null;

	public TakeReportOfflineDialog(Shell parentShell, IRepositoryHandler handler) {
		super(parentShell);
		// RESIZE is added to the inherited style so the user can enlarge the two trees.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.handler = handler;
		this.logonAdapter = handler.getLogonAdapter();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(NLS.bind(Messages.take_offline_dialog_title, logonAdapter.getRepositoryName()));
	}

	@Override
	public void create() {
		super.create();
		// createButtonBar has run by this point, so the OK button exists; it starts disabled until
		// validate accepts a selection.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	private void updateUserNameLabel() {
		loggedInAsLabel.setText(NLS.bind(Messages.logged_in_as_user, logonAdapter.getDisplayName()));
		// Force everything to be relayed out in response to the label's text changing.
		pane.layout();
	}

	/**
	 * Creates the selection's UI. This creates the tree and the labels.
	 * 
	 * @param parent
	 *            the parent
	 * @return the control for the selection's UI
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		pane = new Composite(parent, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		// Default height hint
		gd.heightHint = 400;

		// Used only as the left offset of the logged-in row, lining it up with the dialog's margin
		// plus spacing.
		final int horMargin = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN)
				+ convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);

		pane.setLayoutData(gd);

		FormData loggedInData = new FormData();
		loggedInData.left = new FormAttachment(0, horMargin);
		loggedInData.top = new FormAttachment(0, 10);

		Composite loggedInGrid = new Composite(pane, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginBottom = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginWidth = 0;
		layout.marginTop = 0;
		loggedInGrid.setLayout(layout);
		loggedInGrid.setLayoutData(loggedInData);

		loggedInAsLabel = new Label(loggedInGrid, SWT.NONE);
		updateUserNameLabel();

		loggedInAsLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER));

		Label spacer = new Label(loggedInGrid, SWT.NONE);
		GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
		layoutData.widthHint = 50;
		spacer.setLayoutData(layoutData);
		changeUserBtn = new Button(loggedInGrid, SWT.NONE);
		changeUserBtn.setText(Messages.change_user_text);
		changeUserBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A successful logon reloads the root folder. Clearing the object tree first means
				// nothing from the previous session stays listed; expandToLevel(2) shows the root
				// and its direct children.
				if (logonAdapter.promptLogon(logonAdapter.getUserName(), "")) { //$NON-NLS-1$
					Object folder = logonAdapter.getRootFolder();
					if (folder != null) {
						tree.setInput(null);
						folderTree.setInput(folder);
						folderTree.expandToLevel(2);
						updateUserNameLabel();
					} else {
						PrimaryModalMessageDialog.openError(getShell(), Messages.browse_failed_title, Messages.browse_failed_message);
					}
				}
			}
		});

		loggedInAsLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER));

		// Folder on left, object on right
		sashForm = new SashForm(pane, SWT.HORIZONTAL);
		folderTree = new TreeViewer(sashForm, SWT.FULL_SELECTION | SWT.BORDER);
		final TreeColumn folderColumn = new TreeColumn(folderTree.getTree(), SWT.LEFT);
		folderColumn.setText(Messages.folders_header);

		// Keeps the single folder column exactly as wide as the tree whenever the tree is resized.
		folderTree.getTree().addListener(SWT.Resize, new Listener() {

			public void handleEvent(Event event) {
				folderColumn.setWidth(folderTree.getTree().getSize().x);
			}
		});

		folderTree.getTree().setHeaderVisible(true);
		folderTree.setLabelProvider(new SelectionTreeLabelProvider(false, false));
		// The two trees share the content provider class but split the repository: FOLDERS_ONLY
		// here, NON_FOLDERS_ONLY in the object tree. This dialog is passed as the browse callback.
		folderTree.setContentProvider(new SelectionTreeContentProvider(folderTree, this, IRepositoryFolder.MODE.FOLDERS_ONLY));

		setupObjectTree();

		// Gives the folder tree 30 parts and the object tree 70 parts of the sash width.
		sashForm.setWeights(new int[] { 30, 70 });

		folderTree.getTree().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Display display = tree.getTree().getDisplay();
				// The work is queued with asyncExec, so the viewer's selection is read after the
				// widget selection event has finished.
				display.asyncExec(new Runnable() {
					public void run() {
						ITreeSelection sel = (ITreeSelection) folderTree.getSelection();
						Object selection = sel.getFirstElement();
						// Making the chosen folder the object tree's input lists its non-folder
						// children on the right.
						tree.setInput(selection);
						if (folderTree.isExpandable(selection)) {
							folderTree.expandToLevel(selection, 1);
						}
					}
				});
			}
		});

		// Report a browse failure when no root folder is available.
		IRepositoryFolder rootFolder = logonAdapter.getRootFolder();
		// Without a root folder, only an error is shown and both trees stay empty; the dialog
		// still opens.
		if (rootFolder != null) {
			folderTree.setInput(rootFolder);
		} else {
			PrimaryModalMessageDialog.openError(getShell(), Messages.browse_failed_title, Messages.browse_failed_message);
		}

		FormData sashData = new FormData();
		sashData.left = new FormAttachment(0, 10);
		sashData.right = new FormAttachment(100, -10);
		// The sash sits 10 pixels below the logged-in row and 10 pixels inside the other three
		// edges, so it takes all remaining space.
		sashData.top = new FormAttachment(loggedInGrid, 10);
		sashData.bottom = new FormAttachment(100, -10);
		sashForm.setLayoutData(sashData);

		// The FormLayout is set after every child has its FormData, so the first layout pass uses
		// all the attachments.
		pane.setLayout(new FormLayout());

		folderTree.expandToLevel(2);
		return pane;
	}

	private void setupObjectTree() {
		tree = new TreeViewer(sashForm, SWT.FULL_SELECTION | SWT.BORDER);

		tree.setContentProvider(new SelectionTreeContentProvider(tree, this, IRepositoryFolder.MODE.NON_FOLDERS_ONLY));
		tree.setLabelProvider(new SelectionTreeLabelProvider(true, false));
		UIUtils.hookTooltips(tree.getTree());

		TreeColumn column = new TreeColumn(tree.getTree(), SWT.LEFT);
		column.setText(Messages.document_heading);
		column.setWidth(200);

		TreeColumn lastModifiedColumn = new TreeColumn(tree.getTree(), SWT.LEFT);
		lastModifiedColumn.setText(Messages.header_last_modified);
		lastModifiedColumn.setWidth(150);

		TreeColumn parametersColumn = new TreeColumn(tree.getTree(), SWT.LEFT);
		parametersColumn.setText(Messages.parameters);
		parametersColumn.setWidth(150);

		TreeColumn sizeColumn = new TreeColumn(tree.getTree(), SWT.LEFT);
		sizeColumn.setText(Messages.size_heading);
		sizeColumn.setWidth(100);

		tree.getTree().setHeaderVisible(true);

		tree.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				Object selection = ((IStructuredSelection) event.getSelection()).getFirstElement();
				// Selecting an expandable item also opens one level beneath it.
				if (tree.isExpandable(selection)) {
					tree.expandToLevel(selection, 1);
				}
				validate();
			}
		});

		tree.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				Button okBtn = getButton(IDialogConstants.OK_ID);
				// Validates first so the OK state reflects the double-clicked item. If the state
				// is valid, okPressed runs exactly as if OK were pressed.
				validate();
				// If the OK button is enabled, the user has made a valid selection.
				if (okBtn.isEnabled()) {
					okPressed();
				}
			}
		});
	}

	public void disable(final Exception e) {
		// Returns silently if the widgets are not yet built. browseButton and saveLocationText
		// come from createButtonBar, and tree comes from createDialogArea.
		if (tree == null || browseButton == null || saveLocationText == null) {
			return;
		}

		Display display = tree.getTree().getDisplay();
		// syncExec runs the changes on the display's UI thread, and the calling thread waits until
		// they finish.
		display.syncExec(new Runnable() {
			public void run() {
				// The enabled check makes this happen once: later calls find the tree already
				// disabled and show no second error.
				if (tree.getTree().getEnabled()) {
					tree.getTree().setEnabled(false);
					folderTree.getTree().setEnabled(false);
					browseButton.setEnabled(false);
					changeUserBtn.setEnabled(false);
					saveLocationText.setEnabled(false);
					getButton(IDialogConstants.OK_ID).setEnabled(false);
					String errorMsg = handler.getErrorMessage(e);
					PrimaryModalMessageDialog.openError(tree.getTree().getShell(), Messages.browse_failed_title, errorMsg);
				}
			}
		});

	}

	@Override
	protected Control createButtonBar(Composite parent) {
		// Two columns: the save-location controls on the left and the standard buttons on the
		// right.
		Composite btnPane = new Composite(parent, SWT.NULL);
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		btnPane.setLayoutData(gd);

		btnPane.setLayout(new GridLayout(2, false));

		btnPane.setFont(parent.getFont());

		Composite composite = new Composite(btnPane, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);

		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);

		composite.setLayout(layout);
		GridData data = new GridData(SWT.BEGINNING, SWT.END, true, false);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());

		saveLocationLabel = new Label(composite, SWT.NONE);
		saveLocationLabel.setText(Messages.save_location_prompt);
		saveLocationText = new Text(composite, SWT.BORDER);
		saveLocationText.setLayoutData(new GridData(200, -1));

		// Prefills the text with the handler's last save location when it has one.
		File defaultDirectory = handler.getLastSaveLocation();
		if (defaultDirectory != null) {
			saveLocationText.setText(defaultDirectory.getAbsolutePath());
			saveLocationText.setToolTipText(defaultDirectory.getAbsolutePath());
		}

		saveLocationText.setFocus();

		saveLocationText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

		browseButton = new Button(composite, SWT.NONE);
		browseButton.setText(Messages.browse);
		browseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// open returns null when the user cancels, so the text is left unchanged.
				DirectoryDialog fd = new DirectoryDialog(getShell(), SWT.SAVE);
				fd.setMessage(Messages.browse_dialog_message);
				fd.setText(Messages.browse_dialog_title);
				String path = fd.open();
				if (path != null) {
					saveLocationText.setText(path);
					saveLocationText.setToolTipText(path);
				}
			}
		});

		// The inherited button bar creates OK and Cancel, so both can be relabelled only after
		// this call.
		super.createButtonBar(btnPane).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END));
		getButton(IDialogConstants.OK_ID).setText(Messages.take_offline);
		getButton(IDialogConstants.CANCEL_ID).setText(Messages.close);

		return btnPane;
	}

	@Override
	protected void okPressed() {

		String userInput = saveLocationText.getText();
		destLocation = new File(userInput);
		// A directory receives the cleaned object name plus .rpt. For example, directory C:\out
		// and object "Q1: Sales" give C:\out\Q1_ Sales.rpt.
		if (destLocation.isDirectory()) {
			// The user enters a directory only.
			destLocation = new File(destLocation, cleanFileName(getSelectedObject().getName()) + RPT_EXT);
		} else {
			// Add the .rpt extension.
			if (!userInput.endsWith(RPT_EXT)) {
				// Otherwise the text is taken as a file path: "C:\out\report" becomes
				// "C:\out\report.rpt".
				userInput += RPT_EXT;
			}
			// Clean the file name.
			destLocation = new File(userInput);
			// Only the last path segment is cleaned, so the separators in the parent path survive.
			destLocation = new File(destLocation.getParentFile(), cleanFileName(destLocation.getName()));
		}

		// Append a counter while the file already exists.
		String fileName = destLocation.getName();
		// Both branches end the name with RPT_EXT, and cleaning never touches it, so stripping its
		// length yields the bare name. For example, "report.rpt" becomes "report".
		fileName = fileName.substring(0, fileName.length() - RPT_EXT.length());
		int i = 2;
		// Tries "report(2).rpt", then "report(3).rpt", and so on until no file with that name
		// exists, so an existing file is never overwritten.
		while (destLocation.exists()) {
			destLocation = new File(destLocation.getParentFile(), fileName + "(" + i + ")" + RPT_EXT);
			i++;
		}

		// Remembers the final file's parent folder so the next dialog can prefill it.
		handler.setLastSaveLocation(destLocation.getParentFile());
		super.okPressed();
	}

	/**
	 * Validates that user has made a complete selection
	 */
	private void validate() {

		ITreeSelection sel = (ITreeSelection) tree.getSelection();
		Object selectedObj = sel.getFirstElement();
		boolean complete = true;
		// Check if a report is selected.
		if (!(selectedObj instanceof IRepositoryObject)) {
			complete = false;
		} else {
			// Folders can appear in the object tree through the content provider, but they cannot
			// be taken offline.
			if (selectedObj instanceof IRepositoryFolder) {
				complete = false;
			} else if (!(selectedObj instanceof IRepositoryObject)) {
				complete = false;
			} else {
				// Check if the item selected is valid.
				IRepositoryObject repoObj = (IRepositoryObject) selectedObj;

				if (!repoObj.isDownloadable()) {
					complete = false;
				}
				if (repoObj instanceof ICrystalReportObject) {
					ICrystalReportObject crystalReport = (ICrystalReportObject) repoObj;
					// A report needs either saved data or the ability to be refreshed; one that
					// has neither is rejected.
					if (!crystalReport.hasSavedData() && !crystalReport.isRefreshable()) {
						complete = false;
					}
				}

				if (saveLocationText.getText().length() == 0) {
					complete = false;
				} else {
					File saveLocationFile = new File(saveLocationText.getText());
					// Checks only the last segment of the typed path as a valid path.
					if (!Path.ROOT.isValidPath(saveLocationFile.getName())) {
						complete = false;
					} else {
						if (saveLocationFile.isDirectory()) {
							// Mirrors okPressed: a directory is checked against the file that
							// would be created inside it.
							saveLocationFile = new File(saveLocationFile, cleanFileName(repoObj.getName()) + RPT_EXT);
						}
						// Only an existing file that cannot be written blocks OK; a missing file
						// is fine, since okPressed picks a unique name anyway.
						if (saveLocationFile.exists() && !saveLocationFile.canWrite()) {
							complete = false;
						}
					}
				}
			}
			if (complete) {
				selectedObject = (IRepositoryObject) selectedObj;
			}
		}
		// The OK button always reflects the latest check, including a change back to incomplete.
		getButton(IDialogConstants.OK_ID).setEnabled(complete);

	}

	/**
	 * Get the selected object.
	 * 
	 * @return the selected object.
	 */
	public IRepositoryObject getSelectedObject() {
		// Returns the object from the last complete validation, or null if there never was one.
		return selectedObject;
	}

	/**
	 * Get the destination location.
	 * 
	 * @return the destination location.
	 */
	public File getDestLocation() {
		// Null unless OK was pressed; otherwise the unique .rpt path chosen by okPressed.
		return destLocation;
	}

	/**
	 * Given a file name in input, clean it by replacing the illegal characters.
	 * 
	 * @param fileName
	 *            the file name to clean.
	 * @return the cleaned file name.
	 */
	private static String cleanFileName(String fileName) {
		String result = fileName;
		// Replaces every occurrence of each illegal character in turn. For example, "a/b:c?"
		// becomes "a_b_c_".
		for (int i = 0; i < ILLEGAL_CHARS.length(); i++) {
			result = result.replace(ILLEGAL_CHARS.charAt(i), FILE_NAME_CLEANING_CHAR);
		}
		return result;
	}

}
