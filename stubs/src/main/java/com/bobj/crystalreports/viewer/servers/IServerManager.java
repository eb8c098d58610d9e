// Stand-in for the viewer host's server framework (com.bobj.crystalreports.viewer.servers), not served by any registry.
package com.bobj.crystalreports.viewer.servers;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceNode;

/**
 * Contributed by a plug-in to list its servers and the preference page that edits them.
 */
public interface IServerManager
{
    IPreferenceNode getPreferenceNode();

    List<IServer> getServers();

    boolean isEnabled();
}
