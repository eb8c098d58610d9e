// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the Data Source Explorer view: the profile manager's
// profiles with the schemas, tables and columns of their SQL model, a context menu others contribute to under the view's id, tables
// and columns dragged as a local selection, and New Connection Profile (a generic JDBC profile, connected when made).
package org.eclipse.datatools.connectivity.ui.dse.views;

import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.ui.navigator.ConnectionProfileLabelProvider;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class DataSourceExplorerView extends ViewPart
{
	public static final String VIEW_ID = "org.eclipse.datatools.connectivity.DataSourceExplorerNavigator"; //$NON-NLS-1$

	private TreeViewer viewer;

	private final Action newProfile = new Action("New Connection Profile...") //$NON-NLS-1$
	{
		public void run()
		{
			newProfile(getSite().getShell());
		}
	};

	public void createPartControl(Composite parent)
	{
		// A plain tree viewer in this stub, unlike DTP, whose Data Source Explorer is a Common
		// Navigator.
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ContentProvider());
		viewer.setLabelProvider(new ConnectionProfileLabelProvider()
		{
			public String getText(Object element)
			{
				return element instanceof SQLObject ? ((SQLObject) element).getName() : super.getText(element);
			}

			public Image getImage(Object element)
			{
				ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
				if (element instanceof Schema)
					return images.getImage(ISharedImages.IMG_OBJ_FOLDER);
				return element instanceof Table ? images.getImage(ISharedImages.IMG_OBJ_FILE) : super.getImage(element);
			}
		});
		viewer.setInput(ProfileManager.getInstance());
		// the operations of the Common Navigator's drags (with no key held, a drop target picks a move)
		viewer.addDragSupport(DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK, new Transfer[] { LocalSelectionTransfer.getTransfer() }, new DragSourceAdapter()
		{
			public void dragStart(DragSourceEvent event)
			{
				LocalSelectionTransfer.getTransfer().setSelection(viewer.getSelection());
				event.doit = !viewer.getSelection().isEmpty();
			}

			public void dragSetData(DragSourceEvent event)
			{
				event.data = LocalSelectionTransfer.getTransfer().getSelection();
			}

			public void dragFinished(DragSourceEvent event)
			{
				LocalSelectionTransfer.getTransfer().setSelection(null);
			}
		});
		MenuManager menu = new MenuManager();
		menu.add(newProfile);
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(VIEW_ID, menu, viewer);
		getSite().setSelectionProvider(viewer);
		// an image, so that the tool bar shows no wide text
		newProfile.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));
		getViewSite().getActionBars().getToolBarManager().add(newProfile);
	}

	public void setFocus()
	{
		viewer.getControl().setFocus();
	}

	/**
	 * Asks for the settings of a generic JDBC profile, makes it with its driver definition, connects it and shows it.
	 * @return the profile, or null when cancelled or it does not connect (it is then removed, with a message)
	 */
	public IConnectionProfile newProfile(Shell shell)
	{
		// A six-field dialog in this stub, unlike DTP, which opens the New Connection Profile
		// wizard.
		NewProfileDialog dialog = new NewProfileDialog(shell);
		if (dialog.open() != Dialog.OK)
			return null;
		String[] v = dialog.values;
		Properties props = new Properties();
		props.setProperty("org.eclipse.datatools.connectivity.db.driverClass", v[1]); //$NON-NLS-1$
		props.setProperty("org.eclipse.datatools.connectivity.db.URL", v[2]); //$NON-NLS-1$
		props.setProperty("org.eclipse.datatools.connectivity.driverDefinitionID", //$NON-NLS-1$
			DriverManager.getInstance().createNewDriverInstance("org.eclipse.datatools.connectivity.db.generic.genericDriverTemplate", v[0], v[3]).getId()); //$NON-NLS-1$
		props.setProperty("org.eclipse.datatools.connectivity.db.username", v[4]); //$NON-NLS-1$
		props.setProperty("org.eclipse.datatools.connectivity.db.password", v[5]); //$NON-NLS-1$
		IConnectionProfile profile;
		try
		{
			profile = ProfileManager.getInstance().createProfile(v[0], "", "org.eclipse.datatools.connectivity.db.generic.connectionProfile", props); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (IllegalArgumentException e)
		{
			ErrorDialog.openError(shell, "New Connection Profile", e.getMessage(), null); //$NON-NLS-1$
			return null;
		}
		IStatus status = profile.connect();
		if (!status.isOK())
		{
			ProfileManager.getInstance().deleteProfile(profile);
			ErrorDialog.openError(shell, "New Connection Profile", "The profile " + v[0] + " does not connect.", status); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return null;
		}
		viewer.refresh();
		viewer.setExpandedState(profile, true);
		viewer.setSelection(new StructuredSelection(profile), true);
		return profile;
	}

	/** Profiles, then (connected on expanding) their schemas, then the schemas' tables, then the tables' columns. */
	private static class ContentProvider implements ITreeContentProvider
	{
		public Object[] getElements(Object input)
		{
			return ProfileManager.getInstance().getProfiles();
		}

		public Object[] getChildren(Object parent)
		{
			if (parent instanceof Schema)
				return ((Schema) parent).getTables().toArray();
			if (parent instanceof Table)
				return ((Table) parent).getColumns().toArray();
			if (!(parent instanceof IConnectionProfile) || !((IConnectionProfile) parent).connect().isOK())
				return new Object[0];
			IManagedConnection managed = ((IConnectionProfile) parent).getManagedConnection(ConnectionInfo.class.getName());
			IConnection connection = managed == null ? null : managed.getConnection();
			return connection == null ? new Object[0] : ((ConnectionInfo) connection.getRawConnection()).getSharedDatabase().getSchemas().toArray();
		}

		public Object getParent(Object element)
		{
			if (element instanceof Schema)
				return DatabaseConnectionRegistry.getConnectionForDatabase(((Schema) element).getDatabase()).getConnectionProfile();
			if (element instanceof Column)
				return ((Column) element).getTable();
			return element instanceof Table ? ((Table) element).getSchema() : null;
		}

		public boolean hasChildren(Object element)
		{
			return element instanceof IConnectionProfile || element instanceof Schema || element instanceof Table;
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}

		public void dispose()
		{
		}
	}

	/** Name, driver class, URL, driver jar, user, password. */
	private static class NewProfileDialog extends Dialog
	{
		private static final String[] LABELS = { "Name:", "Driver class:", "URL:", "Driver jar:", "User:", "Password:" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

		private final Text[] texts = new Text[LABELS.length];

		String[] values;

		NewProfileDialog(Shell shell)
		{
			super(shell);
		}

		protected void configureShell(Shell shell)
		{
			super.configureShell(shell);
			shell.setText("New Connection Profile"); //$NON-NLS-1$
		}

		protected Control createDialogArea(Composite parent)
		{
			Composite area = (Composite) super.createDialogArea(parent);
			area.setLayout(new GridLayout(3, false));
			for (int i = 0; i < LABELS.length; i++)
			{
				new Label(area, SWT.NONE).setText(LABELS[i]);
				texts[i] = new Text(area, SWT.BORDER | (i == 5 ? SWT.PASSWORD : SWT.NONE));
				GridData data = new GridData(GridData.FILL_HORIZONTAL);
				data.widthHint = 400;
				data.horizontalSpan = i == 3 ? 1 : 2;
				texts[i].setLayoutData(data);
				texts[i].addModifyListener(e -> getButton(OK).setEnabled(texts[0].getText().trim().length() > 0 && texts[1].getText().trim().length() > 0
					&& texts[2].getText().trim().length() > 0));
			}
			Button browse = new Button(area, SWT.PUSH);
			browse.setText("Browse..."); //$NON-NLS-1$
			browse.moveBelow(texts[3]);
			browse.addListener(SWT.Selection, e -> {
				FileDialog files = new FileDialog(getShell(), SWT.OPEN);
				files.setFilterExtensions(new String[] { "*.jar;*.zip", "*" }); //$NON-NLS-1$ //$NON-NLS-2$
				String jar = files.open();
				if (jar != null)
					texts[3].setText(jar);
			});
			return area;
		}

		protected Control createContents(Composite parent)
		{
			Control contents = super.createContents(parent);
			getButton(OK).setEnabled(false);
			return contents;
		}

		protected void okPressed()
		{
			values = new String[texts.length];
			for (int i = 0; i < texts.length; i++)
				values[i] = i == 5 ? texts[i].getText() : texts[i].getText().trim();
			super.okPressed();
		}
	}
}
