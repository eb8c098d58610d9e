/*
 * Shows a modal dialog with a folder tree rooted at a base container, where the user picks a
 * destination folder for a report and chooses whether to move it. Selecting a tree node calls
 * selectionChanged, which turns the folder's full path into a path relative to the base folder. It
 * stores that path in m_newLocation and echoes it in a non-editable text field. A checkbox flips
 * m_isMove unless the dialog was opened read-only. Callers read isMove and getNewLocation after
 * the dialog closes.
 */
package com.torvevia.crystalreports.integration.eclipse.crjspeditor;

import com.torvevia.integration.shared.CommonStrings;
import com.torvevia.integration.shared.ResourceManager;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

public class NewReportLocationDialog extends Dialog implements ISelectionChangedListener {

	/**
	 * "/" stands for the base folder itself, so a dialog confirmed with no selection yields the
	 * base folder.
	 */
	private final static IPath rootPath = new Path("/"); //$NON-NLS-1$
	private final boolean m_isReadOnly;
	/**
	 * Starts false to match the initially unchecked checkbox, and each checkbox selection event
	 * flips it once.
	 */
	private boolean m_isMove;
	private IPath m_newLocation = rootPath;
	private IContainer m_reportLocation;
	private Text m_locationBar;

	/**
	 * View that allows the user to choose a report location.
	 *
	 * @param parentShell the shell.
	 * @param baseFolder the input of the dialog is the content of this folder.
	 * @param isReadOnly true if the report may not be moved.
	 */
	protected NewReportLocationDialog(Shell parentShell, IContainer baseFolder, boolean isReadOnly) {
		super(parentShell);
		m_reportLocation = baseFolder;
		m_isReadOnly = isReadOnly;
	}

	/**
	 * @return true if the report should be moved instead of being copied.
	 */
	public boolean isMove() {
		return m_isMove;
	}

	/**
	 * @return the location of the selected folder, relative to the root folder, of the report which is shown.
	 */
	public IPath getNewLocation() {
		return m_newLocation;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(450, 400);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
	    newShell.setText(ResourceManager.getString(CommonStrings.COMMON_STRINGS, CommonStrings.REPORT_LOCATION_DIALOG_TITLE));
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite)super.createDialogArea(parent);
		area.setLayout(new GridLayout());

		StyledText scLabel = new StyledText(area, SWT.WRAP | SWT.READ_ONLY);
		scLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		scLabel.setText(ResourceManager.getString(CommonStrings.COMMON_STRINGS, CommonStrings.REPORT_LOCATION_DIALOG_TEXT));
		GridData gridDataLabel = new GridData(GridData.FILL_HORIZONTAL);
		gridDataLabel.widthHint = 430;
		scLabel.setLayoutData(gridDataLabel);
		scLabel.setEnabled(false);

		TreeViewer tv = new TreeViewer(area);
		tv.setContentProvider(new BrowseTreeContentProvider(m_reportLocation, BrowseTreeContentProvider.SelectionMode.DIRECTORIES_ONLY));
		tv.setLabelProvider(new BrowseTreeLabelProvider());
		tv.setInput(m_reportLocation);
		// Level 1 shows only the direct children of the base folder when the dialog opens.
		tv.expandToLevel(m_reportLocation, 1);
		Tree tree = tv.getTree();
		GridData gridDataTree = new GridData(GridData.FILL_BOTH);
		gridDataTree.grabExcessVerticalSpace = true;
		tree.setLayoutData(gridDataTree);

		m_locationBar = new Text(area, SWT.NONE);
		GridData gridDataLocationBar = new GridData(GridData.FILL_HORIZONTAL);
		m_locationBar.setLayoutData(gridDataLocationBar);
		m_locationBar.setEditable(false);
		// The bar shows "/" only when a base folder was supplied; otherwise it stays empty.
		if (m_reportLocation != null) {
			m_locationBar.setText(m_newLocation.toString());
		}

		// Registered after m_locationBar exists, because selectionChanged writes to it.
		tv.addSelectionChangedListener(this);

		Button checkBox = new Button(area, SWT.CHECK);
		checkBox.setText(ResourceManager.getString(CommonStrings.COMMON_STRINGS, CommonStrings.REPORT_LOCATION_DIALOG_MOVE));
		// When read-only, the disabled checkbox cannot fire, so m_isMove stays false.
		checkBox.setEnabled(!m_isReadOnly);
		checkBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				m_isMove = !m_isMove;
			}
		});

		return area;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		IStructuredSelection selection = (IStructuredSelection)event.getSelection();
		// With no selection object, the bar shows the base folder's name and m_newLocation keeps
		// its previous value.
		if (selection == null) {
			m_locationBar.setText(m_reportLocation.getName());
		} else {
			IContainer selectedDirectory = (IContainer)selection.getFirstElement();
			if (selectedDirectory != null) {
				// Choosing the base folder resets the result to "/" instead of an empty relative
				// path.
				if (selectedDirectory.equals(m_reportLocation)) {
					m_newLocation = rootPath;
				} else {
					IPath selectedDirectoryPath = selectedDirectory.getFullPath();
					IPath reportLocationPath = m_reportLocation.getFullPath();
					// Example: base /proj/reports (2 segments) and selected /proj/reports/sales/q1
					// gives sales/q1. A folder outside the base leaves m_newLocation unchanged.
					if (reportLocationPath.isPrefixOf(selectedDirectoryPath)) {
						m_newLocation = selectedDirectoryPath.removeFirstSegments(reportLocationPath.segmentCount());
					}
				}
				// Runs for both the base-folder case and the nested-folder case, so the bar always
				// matches m_newLocation after a non-empty selection.
				m_locationBar.setText(m_newLocation.toString());
			}
		}
	}
}
