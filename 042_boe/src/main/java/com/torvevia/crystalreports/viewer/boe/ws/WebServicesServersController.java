package com.torvevia.crystalreports.viewer.boe.ws;

import com.torvevia.crystalreports.rcputilities.IPreferenceMigration;
import com.torvevia.crystalreports.rcputilities.IPreferenceSource;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.viewer.boe.Activator;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;

/**
 * Singleton owning the server list. The list is persisted as an XML string in the plugin
 * preference store under BOE_PREFERENCE_KEY.
 */
public class WebServicesServersController
{

    private static final String BOE_PREFERENCE_KEY = "com.torvevia.crystalreports.viewer.boe.webservices.prefs.BOEServers";
    private static final String TAG_BOEWSSERVERS = "BOEWSConfiguration";
    private static final String TAG_SERVER = "Server";
    private static final String TAG_VERSION = "version";
    private static final String CURRENT_VER = "1.0";

    private List<WebServicesServer> servers;

    /**
     * Created at class load, so the constructor reads the preference store then.
     * Activator.getDefault() must already be available.
     */
    private static final WebServicesServersController controller = new WebServicesServersController();
    static final String SAVE_PASSWD = "SavePwd";

    /**
     * Returns the singleton instance of the server controller.
     * 
     * @return the server controller
     */
    public static WebServicesServersController getServerController()
    {
        return controller;
    }

    /**
     * Create the WebServicesServersController.
     */
    private WebServicesServersController()
    {
        servers = new ArrayList<WebServicesServer>();
        String enc = Activator.getDefault().getPreferenceStore().getString(BOE_PREFERENCE_KEY);
        importServers(enc);
    }

    /**
     * Create a new Server and return the index
     * 
     * @return the index of the Server created
     */
    public int createNewServer()
    {
        WebServicesServer server = new WebServicesServer();
        server.setName("");
        this.servers.add(server);
        // The index stays valid only until the list changes. The new entry is invalid until a URL
        // and user name are set.
        return servers.size() - 1;
    }

    /**
     * Delete the given Server.
     * 
     * @param index
     *            is the index of the Server to delete
     */
    public void deleteServer(int index)
    {
        // Out-of-range indexes are ignored.
        if ((index >= 0) && (index < servers.size()))
        {
            this.servers.remove(index);
        }
    }

    /**
     * Export the servers
     * 
     * @param savePassword
     *            is a flag to indicate if the password should be saved
     * @return an encoded server list as a String
     */
    public String exportServers(boolean savePassword)
    {
        XMLMemento memento = XMLMemento.createWriteRoot(TAG_BOEWSSERVERS);
        memento.putString(TAG_VERSION, CURRENT_VER);
        for (WebServicesServer s : servers)
        {
            IMemento serverMemento = memento.createChild(TAG_SERVER);
            // Set on each child before saveState, because saveState reads this flag from the
            // memento it is given.
            serverMemento.putBoolean(SAVE_PASSWD, savePassword);
            s.saveState(serverMemento);
        }

        String enc = null;
        XMLMemento r = memento;
        try
        {
            StringWriter writer = new StringWriter();
            r.save(writer);
            StringBuffer buf = writer.getBuffer();
            enc = buf.toString();
        }
        catch (IOException e)
        {
            ErrorService.handleError(e);
        }
        // Returns null when writing fails, after the error has been reported.
        return enc;
    }

    /**
     * Import the server list to replace the current server list.
     * 
     * @param enc
     *            is the encoded server list
     * @return true if the servers where properly decoded, false otherwise (wrong
     *         format)
     */
    public boolean importServers(String enc)
    {
        // Null or empty input returns false and keeps the current list.
        if ((null != enc) && (enc.length() > 0))
        {
            try
            {
                IMemento root = XMLMemento.createReadRoot(new StringReader(enc));
                String version = root.getString(TAG_VERSION);
                if (null == version)
                    version = "";
                String rootType = root.getType();
                if (null == rootType)
                    rootType = "";
                // Only the expected root tag with version "1.0" (case-insensitive) is accepted.
                // Anything else returns false and leaves the list untouched.
                if (rootType.equalsIgnoreCase(TAG_BOEWSSERVERS) && version.equalsIgnoreCase(CURRENT_VER))
                {
                    // The list is cleared only after the format check passes, so rejected input
                    // never loses existing servers.
                    servers.clear();
                    // reload children
                    for (IMemento servMem : root.getChildren(TAG_SERVER))
                    {
                        // recreate server
                        WebServicesServer server = new WebServicesServer();
                        server.restoreState(servMem);
                        servers.add(server);
                    }

                    return true;
                }
            }
            catch (WorkbenchException e)
            {
            }
        }
        return false;
    }

    /**
     * Store the preference
     */
    public void store()
    {
        // Preferences are always stored with passwords included.
        String enc = exportServers(true);
        Activator.getDefault().getPreferenceStore().putValue(BOE_PREFERENCE_KEY, enc);
    }

    /**
     * Returns the current servers.
     * 
     * @return the current servers.
     */
    List<WebServicesServer> getServers()
    {
        // Returns the live list, not a copy. Changes made by callers are what store() writes.
        return servers;
    }

    /**
     * Updates the list of servers.
     * 
     * @param servers
     */
    void setServers(List<WebServicesServer> servers)
    {
        // Must not be given the list from getServers. That is the same object, so clear() would
        // empty it before addAll.
        this.servers.clear();
        this.servers.addAll(servers);
    }

    /**
     * Remove Invalid Servers from Server List.
     */
    public void validateServers()
    {
        // Walks backwards so that removing an entry does not shift the indexes still to be
        // visited.
        for (int count = servers.size() - 1; count >= 0; count--)
        {
            WebServicesServer server = servers.get(count);
            if (!server.isValid())
            {
                // remove
                servers.remove(count);
            }
        }
    }

    public static final class WebServicesServerMigration implements IPreferenceMigration
    {

        @Override
        public void migrate(IPreferenceSource source)
        {

            // Runs only for this source version. The imported list replaces the current one and is
            // stored only when the import succeeds.
            if (source.getVersion().equals("Crystal Reports Viewer XI"))
            {
                IPreferenceStore prefsStore = source.getPreferenceStore("com.torvevia.crystalreports.designer.BOEIntegration");
                if (prefsStore != null)
                {
                    final String XI_BOE_PREFERENCE_KEY = "com.torvevia.crystalreports.viewer.boe.webservices.prefs.BOEServers";
                    final String servers = prefsStore.getString(XI_BOE_PREFERENCE_KEY);
                    if (WebServicesServersController.getServerController().importServers(servers))
                    {
                        WebServicesServersController.getServerController().store();
                    }
                }

            }
        }

    }
}
