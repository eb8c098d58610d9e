package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.commands.SetLocationCommand;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.dialog.DataBrowserChooserDialog;
import com.torvevia.crystalreports.designer.dialog.SetTableLocationHelper;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.DataSourceExtensionManager;
import com.torvevia.crystalreports.designer.uibase.actions.DocumentListenerHandler;
import com.torvevia.crystalreports.designer.uibase.data.DataMappingInfo;
import com.torvevia.crystalreports.designer.uibase.edam.EDataBrowser;
import com.torvevia.crystalreports.designer.uibase.edam.EDataSource;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Base class for handling the set table location action. See subclasses for more details.
 */
public abstract class AbstractSetTableLocationHandler extends DocumentListenerHandler
{

	/**
	 * Keeps track of the currently selected object.
	 */
	protected Object selectedObject;

	/**
	 * Creates a new handler.
	 */
	public AbstractSetTableLocationHandler()
	{
		// No element is passed at construction; the selection reaches this handler through
		// selectedObject, which subclasses set.
		super(null);
	}

	@Override
	public void run(ExecutionEvent event)
	{
		// Default button index 0 is Yes; any other result, including closing the dialog, aborts
		// before anything changes.
		MessageDialog dialog = new MessageDialog(
			Display.getDefault().getActiveShell(),
			EditorResources.editor_data_verify_title,
			null,
			EditorResources.editor_undo_warning,
			MessageDialog.WARNING,
			new String[]
				{ UIBaseResources.Yes, UIBaseResources.No }, 0);

		if (dialog.open() != 0)
		{
			// bail if user doesn't confirm
			return;
		}

		// Checked after confirmation so the user is told when no data browser is available instead
		// of seeing a later dialog with nothing to choose from.
		if (!isValidTarget())
		{
			// return if there are no data browser extensions available
			String title = EditorResources.editor_data_set_location_title;
			String msg = EditorResources.editor_data_set_location_notarget;
			MessageDialog.openInformation(null, title, msg);
			return;
		}

		DataConnectionElement sourceConnection = getSourceConnection();
		if (sourceConnection == null)
			return;

		EDataBrowser targetBrowser = getTargetDataBrowser();
		if (targetBrowser == null)
			return;

		// Null means the user cancelled the mapping dialog.
		DataMappingInfo mappingInfo =
			SetTableLocationHelper.getDataMappingFromUser(sourceConnection, targetBrowser, getSourceTable());
		if (mappingInfo == null)
			return;

		SetLocationCommand setLocation =
			SetTableLocationHelper.createSetLocationCommand(sourceConnection, mappingInfo);
		// Null is not expected here, but the check below still returns quietly when assertions are
		// disabled.
		assert setLocation != null;

		if (setLocation == null)
			return;

		// Every failure, Error included, is handed to the error service so the command handler
		// never throws.
		try
		{
			setLocation.execute();
		}
		catch (Throwable e)
		{
			ErrorService.handleError(e);
		}

	}

	/**
	 * Assumes the document has at least one connection; an empty list throws
	 * IndexOutOfBoundsException. One connection or several, the first is always returned.
	 */
	private DataConnectionElement chooseConnection()
	{
		List conns = getDocument().getDataElement().getConnections();
		if (conns.size() == 1)
			return (DataConnectionElement) conns.get(0);

		// with several connections, the first one is used
		return (DataConnectionElement) conns.get(0);
	}

	@Override
	protected void internalUpdate()
	{
		// Enablement depends only on the last stored selection, as judged by the subclass.
		boolean enabled = canHandleSelection(selectedObject);
		setEnabled(enabled);
	}

	/**
	 * After referencing a selected object, need to implement this method to determine if this handler can act on it.
	 * 
	 * @param selectedObject
	 * @return true if the handler is OK being enabled for the given selection
	 */
	protected abstract boolean canHandleSelection(Object selectedObject);

	private TableElement getSourceTable()
	{
		if (selectedObject instanceof TableElement)
			return (TableElement) selectedObject;
		else
			return null;
	}

	/**
	 * Returns the data connection element whose data gets changed
	 * 
	 * @return
	 */
	private DataConnectionElement getSourceConnection()
	{
		// if the user selects the connection, no need to ask for which
		// connection in the UI
		if (selectedObject instanceof DataConnectionElement)
			return (DataConnectionElement) selectedObject;

		// A selected table resolves to its parent, which is cast straight to a connection element.
		TableElement table = getSourceTable();
		if (table != null)
			return (DataConnectionElement) table.getParent();
		else
			return chooseConnection();
	}

	/**
	 * Determine whose data sources will receive the new data.
	 * 
	 * @return the selected EDataBrowser, or null if the user cancels
	 */
	private static EDataBrowser getTargetDataBrowser()
	{
		EDataBrowser targetDataBrowser = getDefaultTargetDataBrowser();

		// The dialog starts with the default browser, which is currently always null, so the user
		// must pick one.
		DataBrowserChooserDialog dlg = new DataBrowserChooserDialog(Display.getCurrent().getActiveShell());
		dlg.setDataBrowser(targetDataBrowser);
		if (dlg.open() != Window.OK)
			return null;

		targetDataBrowser = dlg.getDataBrowser();

		assert targetDataBrowser != null;

		return targetDataBrowser;
	}

	/**
	 * Checks to see if current runtime has an extension for setting a table location
	 * 
	 * @return
	 */
	private static boolean isValidTarget()
	{
		// True as soon as any table-location data source offers an available browser; false when
		// the extension list is empty.
		Iterator it = DataSourceExtensionManager.getInstance().getTableLocationBrowsers().iterator();
		while (it.hasNext())
		{
			EDataSource es = (EDataSource) it.next();
			Iterator it2 = es.getDataBrowsers().iterator();
			while (it2.hasNext())
			{
				EDataBrowser ed = (EDataBrowser) it2.next();
				if (ed.isAvailable())
				{
					return true;
				}
			}
		}
		// At this point, no extensions have data browsers, so there is nothing
		// to do in the UI for this action
		return false;

	}

	/**
	 * Returns the default data browser to use for the target of application data
	 */
	private static EDataBrowser getDefaultTargetDataBrowser()
	{
		return null;
	}

}
