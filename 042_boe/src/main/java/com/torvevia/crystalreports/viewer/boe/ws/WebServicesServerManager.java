/*
 * Exposes the configured web-services servers to the server framework and acts as the element
 * factory that rebuilds single servers from mementos. Server data lives in the shared controller;
 * this class only copies it out or creates new servers from saved state.
 */
package com.torvevia.crystalreports.viewer.boe.ws;

import com.bobj.crystalreports.viewer.servers.IServer;
import com.bobj.crystalreports.viewer.servers.IServerManager;
import com.torvevia.crystalreports.rcputilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * 
 * <code>WebServicesServerManager</code> is responsible for returning the
 * servers known into the Eclipse environment
 * 
 */
public class WebServicesServerManager implements IServerManager, IElementFactory
{

    private static final String ROOT_PREFERENCE_KEY = "com.torvevia.crystalreports.viewer.boe.webservices";
    /**
     * Must match the value WebServicesServer.getFactoryId returns, so the workbench finds this
     * factory when restoring a saved server.
     */
    public static final String FACTORY_ID = "com.torvevia.crystalreports.viewer.boe.ws.server.factory";

    public WebServicesServerManager()
    {

    }

    @Override
    public IPreferenceNode getPreferenceNode()
    {
        return new PreferenceNode(ROOT_PREFERENCE_KEY, new WebServicesPreferencePage());
    }

    @Override
    public List<IServer> getServers()
    {
        List<IServer> servers = new ArrayList<IServer>();
        WebServicesServersController controller = WebServicesServersController.getServerController();
        // Copied element by element into a fresh list, so adding or removing entries in the
        // returned list leaves the controller's list untouched; the server objects themselves are
        // shared.
        for (WebServicesServer ds : controller.getServers())
        {
            servers.add(ds);
        }
        return servers;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.bobj.crystalreports.viewer.servers.IServerManager#isEnabled()
     */
    @Override
    public boolean isEnabled()
    {
        // The manager reports itself disabled when running on OS X.
        return !Utilities.isOSX();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IElementFactory#createElement(org.eclipse.ui.IMemento)
     */
    @Override
    public IAdaptable createElement(IMemento memento)
    {
        // The new server starts with empty fields; restoreState fills those present in the memento
        // and decrypts the stored passwords.
        WebServicesServer server = new WebServicesServer();
        server.restoreState(memento);
        return server;
    }

}
