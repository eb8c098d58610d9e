package com.torvevia.crystalreports.viewer.crdc.prefs;

import com.bobj.crystalreports.viewer.servers.IServer;
import com.torvevia.crystalreports.rcputilities.AdapterHelper;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.viewer.crdc.Activator;
import com.torvevia.crystalreports.viewer.crdc.Messages;
import com.torvevia.crystalreports.viewer.crdc.internal.CRDCHandler;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.PlatformUI;

/**
 * The online sharing server: its account and proxy settings, kept in the plug-in's preference
 * store, and the origin of the reports taken offline from it. The password is kept for the
 * session only and never written to the store.
 */
public class CRDCServer implements IServer
{
	public static final String FACTORY_ID = "com.torvevia.crystalreports.viewer.crdc.server.factory"; //$NON-NLS-1$

	/**
	 * Gives the one server back when an editor input naming it as origin is restored.
	 */
	public static class Factory implements IElementFactory
	{
		public IAdaptable createElement(IMemento memento)
		{
			// The memento is ignored, so every restored input gets the same singleton.
			return getServerInstance();
		}
	}

	private static final String PREFIX = "com.torvevia.crystalreports.viewer.crdc.prefs."; //$NON-NLS-1$
	private static final String USER = PREFIX + "user"; //$NON-NLS-1$
	private static final String PROXY_USE_SYSTEM_DEFAULT = PREFIX + "proxyUseSystemDefault"; //$NON-NLS-1$
	private static final String PROXY_HOST = PREFIX + "proxyHost"; //$NON-NLS-1$
	private static final String PROXY_PORT = PREFIX + "proxyPort"; //$NON-NLS-1$
	private static final String PROXY_USER = PREFIX + "proxyUser"; //$NON-NLS-1$

	/**
	 * Created lazily by getServerInstance. That method is synchronized so that concurrent first
	 * calls share one instance.
	 */
	private static CRDCServer instance;

	private String userName;
	/**
	 * Session only and null at start, so getPassword returns null until a logon sets it.
	 */
	private String password;

	private CRDCServer()
	{
		IPreferenceStore store = getStore();
		// These defaults apply only while the store holds no value: the system proxy is used and
		// port -1 means none.
		store.setDefault(PROXY_USE_SYSTEM_DEFAULT, true);
		store.setDefault(PROXY_PORT, -1);
		// Read once here. Later changes go through setUserName and reach the store only through
		// store.
		userName = store.getString(USER);
	}

	public static synchronized CRDCServer getServerInstance()
	{
		if (instance == null)
		{
			instance = new CRDCServer();
		}
		return instance;
	}

	private static IPreferenceStore getStore()
	{
		// Needs the bundle to be started, since Activator.getDefault is null otherwise.
		return Activator.getDefault().getPreferenceStore();
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public boolean isProxyUseSystemDefault()
	{
		return getStore().getBoolean(PROXY_USE_SYSTEM_DEFAULT);
	}

	public String getProxyHost()
	{
		return getStore().getString(PROXY_HOST);
	}

	/**
	 * @return the proxy port, -1 when none is set
	 */
	public int getProxyPort()
	{
		return getStore().getInt(PROXY_PORT);
	}

	public String getProxyUser()
	{
		return getStore().getString(PROXY_USER);
	}

	/**
	 * @return no proxy password is kept, so always null
	 */
	public String getProxyPassword()
	{
		return null;
	}

	public String getName()
	{
		return Messages.repository_name;
	}

	public String getFactoryId()
	{
		return FACTORY_ID;
	}

	/**
	 * The settings live in the preference store, so the memento holds nothing.
	 */
	public void saveState(IMemento memento)
	{
	}

	public void restoreState(IMemento memento)
	{
	}

	public boolean canOpenFrom()
	{
		return true;
	}

	public boolean canSaveTo()
	{
		return true;
	}

	public void openFrom()
	{
		CRDCHandler handler = CRDCHandler.getHandler();
		// The handler's dialogs are parented on the active window's shell.
		handler.setShell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		handler.openFrom();
	}

	/**
	 * Uploads the report of the active editor.
	 */
	public void saveTo()
	{
		IEditorPart editor = Utilities.getActiveEditor();
		// Nothing happens when there is no active editor, or when its input has no path.
		if (editor != null)
		{
			IPathEditorInput pathInput = AdapterHelper.getAdapter(editor.getEditorInput(), IPathEditorInput.class);
			if (pathInput != null)
			{
				CRDCHandler handler = CRDCHandler.getHandler();
				handler.setShell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				handler.saveTo(pathInput);
			}
		}
	}

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter)
	{
		// Returns itself for any type it is an instance of, such as IServer. Any other type gives
		// null.
		return adapter.isInstance(this) ? this : null;
	}

	/**
	 * Writes the user name to the preference store.
	 */
	public void store()
	{
		// A null user name is written as the empty string.
		getStore().setValue(USER, userName == null ? "" : userName); //$NON-NLS-1$
	}
}
