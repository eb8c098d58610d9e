package com.torvevia.crystalreports.designer.data.wizard.properties;

import com.torvevia.crystalreports.designer.core.data.ConnectionUIUpdateListener;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.torvevia.crystalreports.designer.core.data.DefaultPropertiesUIHelper;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUI;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.dranetor.sdk.occa.report.data.ConnectionType;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * The default implementation of IConnectionPropertiesUI. This page creates a
 * properties table (PropertiesTreeViewer) and is able to instantiate itself
 * from a DatabaseConnection or from a ConnectionType from the Report Object
 * Model.
 */
public class DefaultPropertiesUI implements IConnectionPropertiesUI, ConnectionUIUpdateListener
{
	private static final String				PAGE_TITLE	= EditorResources.editor_data_wizard_properties_page_default_title;

	private final DatabaseConnectionExplorer	explorer;
	private ConnectionPropertiesTreeViewer		viewer		= null;

	/**
	 * Shows the connection properties UI for an existing DatabaseConnection model object.
	 * 
	 * @param connection a DatabaseConnection to get the UI for.
	 * @return a DefaultPropertiesUI object that displays the ConnectionPropertiesTreeViewer,
	 *         or null if no explorer could be attached.
	 * @throws ReportSDKException if the connection explorer cannot be attached.
	 */
	public static DefaultPropertiesUI showConnectionProperties(final DatabaseConnection connection) throws ReportSDKException
	{
		// Returns null if no explorer can be attached; attachment failures propagate as
		// ReportSDKException.
		DatabaseConnectionExplorer explorer = DatabaseConnectionExplorer.attachToConnection(connection);
		if (explorer == null)
		{
			return null;
		}
		return new DefaultPropertiesUI(explorer);
	}

	/**
	 * Shows the connection properties UI for a new or unattached ROM connection type.
	 * 
	 * @param type a ConnectionType from the Report Object Model.
	 * @return a DefaultPropertiesUI object that displays the
	 *         ConnectionPropertiesTreeViewer, or null if no explorer could be created.
	 * @throws ReportSDKException if the connection explorer cannot be created.
	 */
	public static DefaultPropertiesUI showConnectionType(final ConnectionType type) throws ReportSDKException
	{
		// A new explorer is created for the connection type, and null means there is no UI.
		DatabaseConnectionExplorer explorer = DatabaseConnectionExplorer.createNewConnection(type);
		if (explorer == null)
		{
			return null;
		}
		return new DefaultPropertiesUI(explorer);
	}

	private DefaultPropertiesUI(DatabaseConnectionExplorer explorer)
	{
		this.explorer = explorer;
		// Registers for explorer UI changes so that the properties table is rebuilt from the
		// explorer each time.
		explorer.addUIListener(this);
	}

	/**
	 * @see com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUI#createPropertiesControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPropertiesControl(Composite parent)
	{
		viewer = new ConnectionPropertiesTreeViewer(parent);
		GridData gridData = new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		// The height hint gives the table a fixed preferred height of 200 pixels, which the scroll
		// area uses as its minimum content size.
		gridData.heightHint = 200;
		viewer.getViewer().getControl().setLayoutData(gridData);
		// Fills the new viewer right away instead of waiting for the first explorer update.
		connectionUIUpdated();
	}

	/**
	 * @see com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUI#getConnectionExplorer()
	 */
	public DatabaseConnectionExplorer getConnectionExplorer()
	{
		return explorer;
	}

	/**
	 * @see com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUI#getPageTitle()
	 */
	public String getPageTitle()
	{
		return PAGE_TITLE;
	}

	/**
	 * @see com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUI#getTitleImage()
	 */
	public ImageDescriptor getTitleImage()
	{
		return null;
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.data.ConnectionUIUpdateListener#connectionUIUpdated()
	 */
	public void connectionUIUpdated()
	{
		// Updates received before the properties control exists are ignored;
		// createPropertiesControl loads the current state itself.
		if (viewer != null)
		{
			// Recalculate the properties from the new connection explorer.
			final DefaultPropertiesUIHelper helper = new DefaultPropertiesUIHelper(explorer);
			// Properties are re-read through a fresh helper on every update, so the table always
			// reflects the explorer's current state.
			viewer.setInput(new ConnectionPropertiesInput(helper.getProperties(), viewer.getViewer().getTree()));
			viewer.setComparator(helper.getPropertySorter());
		}
	}
}
