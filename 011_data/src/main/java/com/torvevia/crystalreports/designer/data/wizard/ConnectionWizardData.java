/*
 * Holds the state shared by a connection wizard's pages: the chosen connection properties UI and a
 * database connection explorer. Changing the UI drops the explorer and notifies registered
 * listeners. On the next request the explorer is then fetched again from the new UI, unless one
 * was set directly.
 */
package com.torvevia.crystalreports.designer.data.wizard;

import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUI;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory representation of wizard actions, values, decisions, etc. Follows Model-View separation
 */
public class ConnectionWizardData
{
	private IConnectionPropertiesUI connectionUI;
	private DatabaseConnectionExplorer explorer = null;
	/**
	 * Copy-on-write lets a listener add or remove listeners during fireUpdate without disturbing
	 * the loop.
	 */
	private final List<IWizardListener> listeners = new CopyOnWriteArrayList<IWizardListener>();

	public void addListener(IWizardListener l)
	{
		if (!listeners.contains(l))
		{
			listeners.add(l);
		}
	}

	public void removeListener(IWizardListener l)
	{
		listeners.remove(l);
	}

	private void fireUpdate()
	{
		for (IWizardListener l : listeners)
		{
			l.updatePage(this);
		}
	}

	public void setPropertiesUI(IConnectionPropertiesUI ui)
	{
		// Setting the same UI again does nothing, so listeners are not told of a change that did
		// not happen.
		if (connectionUI == ui)
		{
			return;
		}

		connectionUI = ui;
		explorer = null;

		fireUpdate();
	}

	public IConnectionPropertiesUI getPropertiesUI()
	{
		return connectionUI;
	}

	public void setConnectionExplorer(DatabaseConnectionExplorer exp)
	{
		explorer = exp;
	}

	public DatabaseConnectionExplorer getConnectionExplorer()
	{
		if (explorer == null && getPropertiesUI() != null)
		{
			explorer = getPropertiesUI().getConnectionExplorer();
		}
		return explorer;
	}

}
