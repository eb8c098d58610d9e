package com.torvevia.crystalreports.examples.viewerhost;

import com.bobj.crystalreports.viewer.servers.IServer;
import com.bobj.crystalreports.viewer.servers.IServerManager;
import com.torvevia.crystalreports.viewer.boe.ws.WebServicesServerManager;
import com.torvevia.crystalreports.viewer.crdc.prefs.CRDCServer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.actions.CompoundContributionItem;

/**
 * The viewer host's stand-in (the desktop viewer is not here): its Open From and Save To menus, one entry per server
 * of the BI platform servers (042's server manager) and the online sharing server (044), calling IServer.openFrom()
 * or saveTo(). The class is registered as "ServersMenu:open" or "ServersMenu:save".
 */
public class ServersMenu extends CompoundContributionItem implements IExecutableExtension
{
	private boolean open;

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
	{
		// The data is the text after the colon in the registered class name. Anything but "open",
		// null included, gives the Save To menu.
		open = "open".equals(data); //$NON-NLS-1$
	}

	@Override
	protected IContributionItem[] getContributionItems()
	{
		// The list is rebuilt each time the items are asked for, with a new server manager.
		List<IServer> servers = new ArrayList<IServer>();
		IServerManager manager = new WebServicesServerManager();
		// A disabled manager adds no servers. The sharing server is always added, last.
		if (manager.isEnabled())
			servers.addAll(manager.getServers());
		servers.add(CRDCServer.getServerInstance());
		List<IContributionItem> items = new ArrayList<IContributionItem>();
		for (final IServer server : servers)
		{
			Action action = new Action(server.getName())
			{
				@Override
				public void run()
				{
					// The direction is fixed when the menu is created, not per entry.
					if (open)
						server.openFrom();
					else
						server.saveTo();
				}
			};
			// A server that cannot do the action is still listed, but its entry is disabled.
			action.setEnabled(open ? server.canOpenFrom() : server.canSaveTo());
			items.add(new ActionContributionItem(action));
		}
		return items.toArray(new IContributionItem[items.size()]);
	}
}
