/*
 * A tree node for a platform object package: it wraps the package, takes its name and id from it,
 * and fetches the package's child info objects from the web-services logon adapter by CUID. The
 * result is kept per mode in the inherited cache. Child counting first reads the count stored on
 * the package and builds the child list only when that count is positive.
 */
package com.torvevia.crystalreports.viewer.boe.ws.model;

import com.torvevia.crystalreports.viewer.boe.Images;
import com.torvevia.crystalreports.viewer.boe.ws.WebServicesHandler;
import com.torvevia.crystalreports.viewer.boe.ws.WebServicesLogonAdapter;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.enterprise.infoobject.InfoObject;

import org.eclipse.swt.graphics.Image;

class ObjectPackage extends EnterpriseFolder implements IRepositoryFolder
{

    /**
     * The platform package that is wrapped; the fully qualified name keeps it apart from this
     * model class, which has the same simple name.
     */
    private final com.torvevia.enterprise.objectpackage.ObjectPackage objectPackage;

    ObjectPackage(IRepositoryFolder parent,
            com.torvevia.enterprise.objectpackage.ObjectPackage objectPackage)
    {
        // Null is passed as the folder because the node's data comes from the package field.
        super(parent, null);
        this.objectPackage = objectPackage;
    }

    @Override
    protected synchronized InfoObject[] getInfoObjects(MODE mode)
    {
        InfoObject[] infoObjects = infoObjectsCache.get(mode);
        if (infoObjects == null)
        {
            WebServicesLogonAdapter logonAdapter =
                    WebServicesHandler.getHandler().getLogonAdapter();
            // The request depends only on the package CUID and not on the mode, so each mode
            // fetches separately the first time it is used.
            infoObjects = logonAdapter.getInfoObjectChildren(objectPackage.getCUID());
            infoObjectsCache.put(mode, infoObjects);
        }
        return infoObjects;
    }

    @Override
    protected int getChildCount(MODE mode)
    {
        // The count stored on the package decides whether any fetch happens: zero or less is
        // returned at once, and a positive value is replaced by the size of the child list built
        // for the mode.
        int numChild = getNumChildrenInInfoObject(objectPackage);
        if (numChild > 0)
        {
            numChild = getChildren(mode).size();
        }
        return numChild;
    }

    public Image getIcon()
    {
        return Images.getImage("icons/package.gif");
    }

    public String getName()
    {
        return objectPackage.getName();
    }

    public Object getId()
    {
        return objectPackage.getCUID();
    }

}
