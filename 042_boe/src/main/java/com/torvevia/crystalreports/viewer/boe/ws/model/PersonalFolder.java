/*
 * Represents a per-user folder that has no Folder object. Its CUID is found by querying the server
 * for an infoobject of the given kind whose name equals the logged-on user's name. Once found, the
 * CUID is cached, and the folder's contents are read by it, cached per mode, through the same
 * adapter calls the base class uses.
 */
package com.torvevia.crystalreports.viewer.boe.ws.model;

import com.torvevia.crystalreports.viewer.boe.ws.WebServicesHandler;
import com.torvevia.crystalreports.viewer.boe.ws.WebServicesLogonAdapter;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.enterprise.infoobject.InfoObject;

/**
 * A folder of the logged-on user's own (favorites, inbox), found on the server by its kind and
 * the user's name.
 */
abstract class PersonalFolder extends EnterpriseFolder
{
    private final String kind;
    /**
     * Stays null until a lookup finds a folder, so a failed lookup is retried on each later call.
     */
    private String cuid;

    PersonalFolder(IRepositoryFolder parent, String kind)
    {
        super(parent, null);
        this.kind = kind;
    }

    @Override
    protected synchronized InfoObject[] getInfoObjects(MODE mode)
    {
        InfoObject[] infoObjects = infoObjectsCache.get(mode);
        if (infoObjects == null)
        {
            WebServicesLogonAdapter logonAdapter = WebServicesHandler.getHandler().getLogonAdapter();
            String cuid = (String) getId();
            // When the user has no such folder, an empty array is cached for this mode and the
            // server is not asked again.
            if (cuid == null)
            {
                infoObjects = new InfoObject[0];
            }
            else
            {
                infoObjects = mode == MODE.FOLDERS_ONLY ? logonAdapter.getFolderInfoObjectChildren(cuid)
                        : logonAdapter.getInfoObjectChildren(cuid);
            }
            infoObjectsCache.put(mode, infoObjects);
        }
        return infoObjects;
    }

    /**
     * @return the CUID of the user's folder of this kind, null when the server has none
     */
    @Override
    public synchronized Object getId()
    {
        if (cuid == null)
        {
            WebServicesLogonAdapter logonAdapter = WebServicesHandler.getHandler().getLogonAdapter();
            // Doubling single quotes keeps the name inside the quoted literal of the query. For
            // example, a'b becomes a''b.
            String user = logonAdapter.getUserName().replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
            InfoObject[] found = logonAdapter.getInfoObjectByQuery(
                    "query://{select SI_NAME, SI_GUID, SI_KIND, SI_CHILDREN from ci_infoobjects where SI_KIND='" //$NON-NLS-1$
                    + kind + "' and SI_NAME='" + user + "'}").getInfoObjects().getInfoObject(); //$NON-NLS-1$ //$NON-NLS-2$
            // Only the first match is used. An empty or null result leaves cuid null.
            if (found != null && found.length > 0)
            {
                cuid = found[0].getCUID();
            }
        }
        return cuid;
    }

    @Override
    public String getKind()
    {
        return kind;
    }

    @Override
    public String getPath()
    {
        // Same path rule as the base class, built from the localized name.
        return getParent().getPath() + '/' + getName();
    }
}
