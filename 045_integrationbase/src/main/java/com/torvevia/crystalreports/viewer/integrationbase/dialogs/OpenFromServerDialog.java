/*
 * Browses a repository and lets the user pick a document to open. The left tree shows folders
 * only; selecting a folder makes it the input of the right tree, which lists non-folder objects.
 * Each selection in the right tree runs validate, which enables Open only for a non-folder object
 * that can be downloaded and, if it is a Crystal Report, has saved data or can be refreshed. On
 * Open, the chosen object's ancestor ids are joined into a path and saved in the plugin's dialog
 * settings. The next createDialogArea walks that path down from the root folder to reopen the same
 * folder. Content providers report load failures through disable, which switches the whole dialog
 * off once and shows the handler's error text.
 */
package com.torvevia.crystalreports.viewer.integrationbase.dialogs;

import com.torvevia.crystalreports.rcputilities.dialogs.PrimaryModalMessageDialog;
import com.torvevia.crystalreports.viewer.integrationbase.Activator;
import com.torvevia.crystalreports.viewer.integrationbase.Messages;
import com.torvevia.crystalreports.viewer.integrationbase.model.ICrystalReportObject;
import com.torvevia.crystalreports.viewer.integrationbase.model.ILogonAdapter;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryBrowseDialogCallBack;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryHandler;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;

import java.util.Iterator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Dialog for selecting an object in the BOE repository. Only downloadable
 * objects are selectable; Crystal Report objects additionally need saved
 * data or must be refreshable.
 */
public class OpenFromServerDialog extends Dialog implements
		IRepositoryBrowseDialogCallBack
{

	/**
	 * Key in the plugin dialog settings under which we store the last viewed
	 * BOE location
	 */
	private static final String BOE_LAST_FOLDER_PREF_KEY = "BOE_LAST_FOLDER_PREF_KEY"; //$NON-NLS-1$

	/**
	 * Used to pathify the ID list
	 */
	private static final String SEPARATOR = "/"; //$NON-NLS-1$

	/**
	 * Dialog settings from the plugin activator, which hold the last-opened path between uses of
	 * the dialog.
	 */
	private IDialogSettings settings = Activator.getDefault()
			.getDialogSettings();

	private final IRepositoryHandler handler;

	private final ILogonAdapter logonAdapter;

	private Label loggedInAsLabel = null;
	private Button changeUserBtn = null;

	private TreeViewer tree = null;
	private Composite pane = null;
	private TreeViewer folderTree = null;
	private SashForm sashForm = null;

	private IRepositoryObject selectedObject = null;

	public OpenFromServerDialog(Shell parentShell,
			IRepositoryHandler aRepositoryHandler)
	{
		super(parentShell);
		// Adds RESIZE so the user can enlarge the trees; the sash keeps the 30/70 split.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		handler = aRepositoryHandler;
		logonAdapter = handler.getLogonAdapter();
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(NLS.bind(
				Messages.open_from_server_dialog_title,
				logonAdapter.getRepositoryName()));
	}

	@Override
	public void create()
	{
		super.create();
		// Buttons exist only after super.create, so Open is disabled here until validate accepts a
		// selection.
		getButton(IDialogConstants.OK_ID).setEnabled(false); // select
																// something
																// before OK
																// is enabled
	}

	private void updateUserNameLabel()
	{
		loggedInAsLabel.setText(NLS.bind(
				Messages.logged_in_as_user, logonAdapter
						.getDisplayName()));
		// Re-layout lets the label resize to the new text; it needs pane to exist, so it is called
		// only after pane is created.
		pane.layout();
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		pane = new Composite(parent, SWT.NONE);
		final GridData gd = new GridData();
		gd.horizontalAlignment = SWT.FILL;
		gd.verticalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.heightHint = 400;

		// The horizontal indent matches the dialog's standard margin plus spacing, so the
		// logged-in row lines up with the button bar.
		final int horMargin = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN)
				+ convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);

		pane.setLayoutData(gd);

		final FormData loggedInFormData = new FormData();
		loggedInFormData.left = new FormAttachment(0, horMargin);
		loggedInFormData.top = new FormAttachment(0, 10);

		final Composite loggedInGrid = new Composite(pane, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginBottom = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginWidth = 0;
		layout.marginTop = 0;
		loggedInGrid.setLayout(layout);
		loggedInGrid.setLayoutData(loggedInFormData);

		loggedInAsLabel = new Label(loggedInGrid, SWT.NONE);
		updateUserNameLabel();
		loggedInAsLabel.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER));

		final Label spacer = new Label(loggedInGrid, SWT.NONE);
		GridData layoutData = new GridData(
				GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
		layoutData.widthHint = 50;
		spacer.setLayoutData(layoutData);

		changeUserBtn = new Button(loggedInGrid, SWT.NONE);
		changeUserBtn.setText(Messages.change_user_text);
		changeUserBtn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Re-prompts with the current user name and an empty password; after a successful
				// change, the object list is cleared and the folder tree restarts at the new
				// user's root, two levels open.
				if(logonAdapter.promptLogon(
						logonAdapter.getUserName(), "")) { //$NON-NLS-1$
					Object folder = logonAdapter.getRootFolder();
					if(folder != null) {
						tree.setInput(null);
						folderTree.setInput(folder);
						folderTree.expandToLevel(2);
						updateUserNameLabel();

					} else {
						PrimaryModalMessageDialog.openError(
								getShell(), Messages.browse_failed_title, Messages.browse_failed_message);
					}

				}
			}
		});

		loggedInAsLabel.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER));

		sashForm = new SashForm(pane, SWT.HORIZONTAL);
		folderTree = new TreeViewer(sashForm, SWT.VIRTUAL
				| SWT.FULL_SELECTION | SWT.BORDER);
		folderTree.setUseHashlookup(true);
		final TreeColumn folderColumn = new TreeColumn(folderTree.getTree(), SWT.LEFT);
		folderColumn.setText(Messages.folders_header);
		// keep the folder column as wide as the tree
		folderTree.getTree().addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				// The folder tree has one column, kept as wide as the tree on every resize.
				folderColumn.setWidth(folderTree.getTree().getSize().x);
			}
		});
		folderTree.getTree().setHeaderVisible(true);
		folderTree.setLabelProvider(new SelectionTreeLabelProvider(
				false, true));
		folderTree.setContentProvider(new VirtualSelectionTreeContentProvider(
			folderTree, this, IRepositoryFolder.MODE.FOLDERS_ONLY));
		
		setupObjectTree();
				
		// set initial sashform weights
		sashForm.setWeights(new int[]{30,70});

		folderTree.getTree().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				final Display display = tree.getTree().getDisplay();
				// Deferred with asyncExec so the viewer's selection reflects the click before it
				// is read.
				display.asyncExec(new Runnable()
				{
					public void run()
					{
						ITreeSelection sel = (ITreeSelection) folderTree
								.getSelection();
						Object selection = sel.getFirstElement();
						tree.setInput(selection);
						if(folderTree.isExpandable(selection)) {
							folderTree.expandToLevel(selection, 1);
						}
					}
				});
			}
		});

		IRepositoryFolder rootFolder = logonAdapter
				.getRootFolder();
		if(rootFolder != null) {
			folderTree.setInput(rootFolder);
		} else {
			PrimaryModalMessageDialog
					.openError(getShell(), Messages.browse_failed_title, Messages.browse_failed_message);
		}

		// setup layout
		FormData sashFormData = new FormData();
		sashFormData.left = new FormAttachment(0, 10);
		sashFormData.right = new FormAttachment(100, -10);
		sashFormData.top = new FormAttachment(loggedInGrid, 10);
		sashFormData.bottom = new FormAttachment(100, -10);
		sashForm.setLayoutData(sashFormData);

		// Uses a FormLayout so that the FormData attachments above take effect; the sash sits 10
		// pixels below the logged-in row and fills the rest of the pane with a 10-pixel border.
		pane.setLayout(new FormLayout());
		
		// expand to the last folder the user viewed
		String initialLocation = settings.get(BOE_LAST_FOLDER_PREF_KEY);
		if(initialLocation == null) {
			folderTree.expandToLevel(2);
		} else {
			// first path element is the top of the hierarchy, so skip past it (start at index 1) 
			String[] locations = initialLocation.split(SEPARATOR);
			if(locations.length > 1 && rootFolder != null) {
				IRepositoryObject itemToExpand = null;
				IRepositoryFolder folder = rootFolder;
				for(int i = 1; i < locations.length; i++) {
			
					Iterator<IRepositoryObject> childrenItr = folder.getChildren(IRepositoryFolder.MODE.FOLDERS_ONLY).iterator();
					boolean found = false;
					children: while(childrenItr .hasNext()) {
						IRepositoryObject child = childrenItr.next();
						if(child.getId().equals(locations[i])) {
							found = true;
							itemToExpand = child;
							// The cast relies on FOLDERS_ONLY children being folders.
							folder = (IRepositoryFolder) child;
							break children;
						}
					}
					// if we didnt find the next item in the path, we can't expand to it.
					if(!found) {
						break;
					}
				}
				if(itemToExpand != null) {
					folderTree.expandToLevel(itemToExpand, 1);
					folderTree.setSelection(new StructuredSelection(itemToExpand));
					tree.setInput(itemToExpand);
				}
			}
		}
		return pane;
	}

	private void setupObjectTree() {
		// set up the object table/treetable
		tree = new TreeViewer(sashForm, SWT.VIRTUAL
				| SWT.FULL_SELECTION | SWT.BORDER);
		// This content provider lists non-folder objects only, while the left tree's provider
		// lists folders only.
		tree.setContentProvider(new VirtualSelectionTreeContentProvider(
			tree, this, IRepositoryFolder.MODE.NON_FOLDERS_ONLY));
		tree.setLabelProvider(new SelectionTreeLabelProvider(true, true));
		tree.setUseHashlookup(true);
		UIUtils.hookTooltips(tree.getTree());

		TreeColumn documentColumn = new TreeColumn(tree.getTree(), SWT.LEFT);
		documentColumn.setText(Messages.document_heading);
		documentColumn.setWidth(200);
		TreeColumn dateColumn = new TreeColumn(tree.getTree(), SWT.LEFT);
		dateColumn.setText(Messages.header_date_created);
		dateColumn.setWidth(150);
		TreeColumn parametersColumn = new TreeColumn(tree.getTree(), SWT.LEFT);
		parametersColumn.setText(Messages.parameters);
		parametersColumn.setWidth(150);
		TreeColumn sizeColumn = new TreeColumn(tree.getTree(), SWT.LEFT);
		sizeColumn.setText(Messages.size_heading);
		sizeColumn.setWidth(100);
		tree.getTree().setHeaderVisible(true);

		tree.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				Object selection = ((IStructuredSelection) event
						.getSelection()).getFirstElement();
				if(tree.isExpandable(selection)) {
					tree.expandToLevel(selection, 1);
				}
				validate();
			}
		});
		tree.addDoubleClickListener(new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent event)
			{
				// A double-click re-runs validate first, so only a selection that would enable
				// Open actually opens.
				Button okBtn = getButton(OK);
				validate();
				if(okBtn.isEnabled()) {
					okPressed();
				}
			}
		});
	}

	public void disable(final Exception e)
	{
		// Before createDialogArea has built the trees there is nothing to disable.
		if(tree == null) {
			return;
		}
		final Display display = tree.getTree().getDisplay();
		// syncExec runs the widget changes on the UI thread and blocks the calling thread until
		// they finish.
		display.syncExec(new Runnable()
		{

			public void run()
			{
				// Checking the enabled state means repeated failures show the error dialog only
				// once.
				if(tree.getTree().getEnabled()) {
					tree.getTree().setEnabled(false);
					folderTree.getTree().setEnabled(false);
					changeUserBtn.setEnabled(false);
					getButton(IDialogConstants.OK_ID).setEnabled(false);
					String errorMsg = handler.getErrorMessage(e);
					PrimaryModalMessageDialog.openError(tree.getTree()
							.getShell(), Messages.browse_failed_title,
							errorMsg);
				}
			}
		});
	}

	@Override
	protected Control createButtonBar(Composite parent) {		
		// Outer Container for Buttons		
		Composite btnPane = new Composite(parent, SWT.NONE);
		
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = SWT.FILL;
		btnPane.setLayoutData(gd);
		
		// Two columns: an empty left composite that takes the extra width, and the standard bar on
		// the right, kept to the end.
		GridLayout outerLayout = new GridLayout(2, false);
		btnPane.setLayout(outerLayout);
		
		btnPane.setFont(parent.getFont());
		
		Composite composite = new Composite(btnPane, SWT.NONE);
		// create a layout with spacing and margins appropriate for the font
		// size.
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		composite.setLayout(layout);
		GridData data = new GridData(SWT.BEGINNING, SWT.END, true, false);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());
		
		Control buttonBar = super.createButtonBar(btnPane);		
		buttonBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END));
		
		// The standard OK and Cancel buttons are relabelled as Open and Close.
		getButton(IDialogConstants.OK_ID).setText(Messages.open);
		getButton(IDialogConstants.CANCEL_ID).setText(Messages.close);

		return btnPane;
	}

	/**
	 * When not a folder, ensures selected is something useable for 
	 * report selection dialog
	 */
	private void validate()
	{
		ITreeSelection sel = (ITreeSelection) tree.getSelection();
		Object selectedObj = sel.getFirstElement();
		// Any rejection rule can set complete to false. selectedObject changes only on acceptance,
		// so a rejected click leaves the last accepted object in place.
		boolean complete = true;
		if(!(selectedObj instanceof IRepositoryObject)) {
			complete = false;
		} else {
			if(selectedObj instanceof IRepositoryFolder) {
				complete = false;				
			} else if (!(selectedObj instanceof IRepositoryObject)) { 
				complete = false;
			} else {
				IRepositoryObject repoObj = (IRepositoryObject) selectedObj;
				if (!repoObj.isDownloadable()) {
					complete = false;
				}
				if(repoObj instanceof ICrystalReportObject) {					
					ICrystalReportObject crystalReport = (ICrystalReportObject) repoObj;
					if(!crystalReport.hasSavedData()  && !crystalReport.isRefreshable()) {
						complete =false;
					}
				}								
			}			
			if(complete) {
				selectedObject = (IRepositoryObject) selectedObj;
			} 
		}		
		getButton(IDialogConstants.OK_ID).setEnabled(complete);
	}

	public IRepositoryObject getSelectedObject()
	{
		return selectedObject;
	}

	@Override
	protected void okPressed()
	{
		super.okPressed();
		IRepositoryObject obj = selectedObject;		
		// Builds the id path from the object up through its parents. Example: object 42 in folder
		// 7 under root 1 gives "1/7/42", which createDialogArea walks on the next open.
		String initialLocation = String.valueOf(obj.getId());
		obj = obj.getParent();
		while(obj != null) {
			initialLocation = obj.getId() + SEPARATOR + initialLocation;
			obj = obj.getParent();
		}
		settings.put(BOE_LAST_FOLDER_PREF_KEY, initialLocation);
	}

}
