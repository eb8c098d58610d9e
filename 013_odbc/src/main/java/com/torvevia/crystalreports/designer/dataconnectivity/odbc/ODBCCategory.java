/*
 * Describes ODBC as a connection category for the connection wizard: its name and icon, the data
 * sources it offers, the labels for those entries, a link that runs odbcad32.exe from the WinDir
 * system32 folder, and the property page for whichever entry is picked. The data-source names come
 * from the valid values of the dsn property on a newly created ODBC connection. The quick list
 * takes up to five of them, and the full list adds two fixed entries for file DSN and connection
 * string. getPropertiesUI maps each entry back to a page: the two fixed entries to FDSNUI and
 * ConnectionStringUI, any other string to DSNUI, and an existing connection to DSNUI when it has a
 * DSN attribute.
 */
package com.torvevia.crystalreports.designer.dataconnectivity.odbc;

import com.torvevia.crystalreports.designer.core.data.ConnectionPropertyValue;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.torvevia.crystalreports.designer.core.data.DatabasePropertyConstants;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.data.wizard.customui.AbstractConnectionCategory;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategoryExtension;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategoryExtension2;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUI;
import com.torvevia.crystalreports.designer.dataconnectivity.odbc.resources.Messages;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.data.ConnectionType;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * ODBC extension of {@link com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategoryExtension} for ODBC
 * databases.
 */
public class ODBCCategory extends AbstractConnectionCategory implements IConnectionCategoryExtension2
{
    // constants for plugin id and dsn property name
    private static final String PLUGIN_ID = "com.torvevia.crystalreports.designer.dataconnectivity.odbc";
    /**
     * Attribute key that getPropertiesUI checks to decide whether an existing connection is
     * DSN-based.
     */
    private static final String DSN = "DSN";

    // max number of items listed in quicklist
    private static final int QUICK_LIST_MAXSIZE = 5;
    
    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategory#getCategoryImage()
     */
    public ImageDescriptor getCategoryImage()
    {
        // The icon path is resolved inside the plug-in whose identifier is PLUGIN_ID.
        return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, "icons/odbc.png");
    }

    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategory#getCategoryName()
     */
    public String getCategoryName()
    {
        return Messages.odbc_category_name;
    }

    /**
     * @return the connection type of ODBC connections
     */
    public static ConnectionType getConnectionType()
    {
        return DatabasePropertyConstants.DatabaseDriver.odbc.getConnectionType();
    }
    
    /**
     * @return a List of all dsn names
     */
    private List<String> getDSNs() 
    {
        // Each failure path returns an empty list rather than null, so callers can iterate over
        // and copy the result directly; an SDK exception is reported discreetly.
        try
        {
            ConnectionType odbcType = getConnectionType();
            if (odbcType == null)
            {
                return Collections.emptyList();
            }
            
            // A new connection is created here only to read the list of valid values of its dsn
            // property.
            DatabaseConnectionExplorer explorer = DatabaseConnectionExplorer.createNewConnection(odbcType);
            if (explorer == null)
            {
                return Collections.emptyList();
            }
            
            List<ConnectionPropertyValue> props = explorer.getProperties();
            for (ConnectionPropertyValue property : props)
            {
                if (DatabasePropertyConstants.ODBCLogonUI.dsn.toString().equals(property.getProperty().getName()))
                {
                    // The first property named dsn decides the result, and its valid values are
                    // returned as a list of String.
                    return TypesafeGenerator.getList(property.getValidValues(), String.class, false);
                }
            }
        }
        catch (final ReportSDKException e)
        {
            ErrorService.handleErrorDiscreet(e);
        }

        return Collections.emptyList();
    }

    
    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategory#getQuickList()
     */
    public Object[] getQuickList()
    {
        List<String> quickList = new ArrayList<String>();
        // Stops at QUICK_LIST_MAXSIZE: with eight DSNs, five are added; with three, all three are
        // added.
        for (Iterator i = getDSNs().iterator(); i.hasNext() && quickList.size() < QUICK_LIST_MAXSIZE; )
        {
            quickList.add((String)i.next());
        }

        return quickList.toArray();
    }

    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategory#getFullList()
     */
    public Object[] getFullList()
    {
        List<String> fullList = new ArrayList<String>(getDSNs());

        // The two fixed entries follow the DSNs. getPropertiesUI and the label provider recognise
        // them by equality with these message strings, so a DSN whose name equals one of them is
        // handled as that fixed entry.
        fullList.add(Messages.file_dsn);
        fullList.add(Messages.connection_string);

        return fullList.toArray();
    }

    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategory#getLabelProvider()
     */
    public ITableLabelProvider getLabelProvider()
    {
        return new ITableLabelProvider ()
        {

            public Image getColumnImage(Object element, int columnIndex)
            {
                return null;
            }

            public String getColumnText(Object element, int columnIndex)
            {
                // Column 0 holds the entry name and any other column its description; a plain DSN
                // name gets text only in column 0 and an empty string elsewhere, and a non-string
                // element gets an empty string in every column.
                if (Messages.file_dsn.equals(element))
                {
                    if (columnIndex == 0)
                    {
                        return Messages.file_dsn;
                    }
                    else
                    {
                        return Messages.file_dsn_description;
                    }
                }
                else if (Messages.connection_string.equals(element))
                {
                    if (columnIndex == 0)
                    {
                        return Messages.connection_string;
                    }
                    else
                    {
                        return Messages.connection_string_description;
                    }
                }
                else if (element instanceof String && columnIndex == 0)
                {
                    return (String) element;
                }

                return StringUtil.EMPTY_STRING;
            }

            // Listeners are ignored and isLabelProperty always answers false, so viewers never
            // relabel an element because one of its properties changed.
            public void addListener(ILabelProviderListener listener)
            {
            }

            public void dispose()
            {
            }

            public boolean isLabelProperty(Object element, String property)
            {
                return false;
            }

            public void removeListener(ILabelProviderListener listener)
            {
            }
            
        };
    }

    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategoryExtension#getCategoryLinks()
     */
    public List<IConnectionCategoryExtension.LinkDescription> getCategoryLinks()
    {
        // If the WinDir environment variable is missing, or odbcad32.exe is absent from its
        // system32 folder, no link is offered.
        String windowsDir = System.getenv("WinDir"); //$NON-NLS-1$
        if (windowsDir == null)
        {
            return Collections.emptyList();
        }
        
        final File odbcMgr = new File(windowsDir + "/system32/odbcad32.exe"); //$NON-NLS-1$
        if (!odbcMgr.exists())
        {
            return Collections.emptyList();
        }
        
        IConnectionCategoryExtension.LinkDescription odbcMgrLink = new IConnectionCategoryExtension.LinkDescription() 
        {
            public String getLinkText()
            {
                return Messages.odbc_manager_link;
            }
            public void widgetSelected(SelectionEvent e)
            {
                // The program runs on a new thread because waitFor blocks until it exits, which
                // would otherwise hold up the thread that handled the click.
                new Thread(new Runnable() 
                {
                    public void run()
                    {
                        try
                        {
                            int code = Runtime.getRuntime().exec(odbcMgr.toString()).waitFor();
                            // The category update fires once the program exits, before the exit
                            // code is checked, so listeners are notified whatever the code.
                            fireCategoryUpdate();
                            if (code != 0)
                            {
                                // A non-zero exit code is reported through ErrorService with the
                                // program path and the code, by throwing into the catch below.
                                throw new Exception(NLS.bind(Messages.odbc_manager_crashed, odbcMgr.toString(), Integer.valueOf(code)));
                            }
                        }
                        catch (Throwable ex)
                        {
                            ErrorService.handleError(ex);
                        }
                    }
                }).start();
            }
        };
        
        return Arrays.asList(new IConnectionCategoryExtension.LinkDescription[]{odbcMgrLink});
    }

    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategory#getPropertiesUI(java.lang.Object)
     */
    public IConnectionPropertiesUI getPropertiesUI(Object connectionObject)
    {
        try
        {
            if (connectionObject instanceof DatabaseConnection)
            {
                AbstractODBCConnectionUI ui = null;

                DatabaseConnection connection = (DatabaseConnection)connectionObject;
                // An existing connection without a DSN attribute yields null, so no page is
                // offered for it.
                if (connection.getConnectionInfo().getAttributes().get(DSN) != null)
                {
                    ui = new DSNUI(connection);
                }

                return ui;
            }
            else if (Messages.file_dsn.equals(connectionObject))
            {
                return new FDSNUI(null);
            }
            else if (Messages.connection_string.equals(connectionObject))
            {
                return new ConnectionStringUI(null);
            }
            else
            {
                // Any other string is taken as a DSN name such as those from getDSNs; objects of
                // any other kind get no page.
                if (connectionObject instanceof String) 
                {
                    return new DSNUI((String) connectionObject);
                }
                else
                {
                    return null;
                }
            }
        }
        catch (ReportSDKException ex)
        {
            // A failure while building a page is reported, and null is returned.
            ErrorService.handleError(ex);
        }
        
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategoryExtension2#overrides(com.dranetor.sdk.occa.report.data.ConnectionType)
     */
    public boolean overrides(ConnectionType type)
    {
        // Delegates to hasContent on the ODBC connection type with the given type.
        return getConnectionType().hasContent(type);
    }
}
