/*
 * Static entry points that create the repository model nodes, so code outside this package can get
 * package-private node classes through the public folder and object interfaces. Each method wraps
 * its argument in a new node of one fixed class under the given parent. No state is kept between
 * calls.
 */
package com.torvevia.crystalreports.viewer.boe.ws.model;

import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;
import com.torvevia.enterprise.crystalreport.CrystalReport;
import com.torvevia.enterprise.folder.Folder;

/**
 * Factory class which helps to create models for Web Services based Repositories
 */
public class WebServiceRepositoryModelFactory
{

    /**
     * The private constructor prevents instances, because the class is only used through its
     * static methods.
     */
    private WebServiceRepositoryModelFactory()
    {

    }

    public static IRepositoryFolder createRootCatalogFolder()
    {
        return new RootFolder();
    }

    public static IRepositoryFolder createFolder(IRepositoryFolder parent, Folder folder)
    {
        // A real platform folder is wrapped here, unlike the virtual nodes, which pass null to the
        // same base constructor.
        return new EnterpriseFolder(parent, folder);
    }

    public static IRepositoryFolder createReportInstanceFolder(IRepositoryFolder parent,
            CrystalReport document)
    {
        return new ReportInstanceFolder(parent, document);
    }

    public static IRepositoryFolder createInbox(IRepositoryFolder parent)
    {
        return new InboxFolder(parent);
    }

    public static IRepositoryFolder createFavoriteFolder(IRepositoryFolder parent)
    {
        return new FavoritesFolder(parent);
    }

    public static IRepositoryObject createCrystalReport(IRepositoryFolder parent,
            CrystalReport document)
    {
        // ReportInstanceFolder uses this method both for each instance and for the report itself.
        return new CrystalReportObject(parent, document);
    }

    public static IRepositoryObject createObjectPackage(IRepositoryFolder parent,
            com.torvevia.enterprise.objectpackage.ObjectPackage document)
    {
        // The fully qualified parameter type is the platform package, which the returned model
        // node of the same simple name wraps.
        return new ObjectPackage(parent, document);
    }

}
