/*
 * Supplies the category of bare connection types: every type from DatabaseConnectionManager except
 * those that an IConnectionCategoryExtension2 provider overrides, worked out once and cached. The
 * quick list keeps only the types matched by the JDBC driver's connection type through hasContent,
 * and the full list shows all of them. Rows show the description and the server type. Selecting a
 * type asks the UI providers in turn for a properties UI and falls back to DefaultPropertiesUI.
 */
package com.torvevia.crystalreports.designer.data.wizard.chooser;

import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionManager;
import com.torvevia.crystalreports.designer.core.data.DatabasePropertyConstants;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.data.ConnectionUIProviderManager;
import com.torvevia.crystalreports.designer.data.wizard.customui.AbstractConnectionCategory;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategoryExtension;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategoryExtension2;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUI;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUIProvider;
import com.torvevia.crystalreports.designer.data.wizard.properties.DefaultPropertiesUI;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.data.ConnectionType;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Has the list of all supported connection types that no extension overrides.
 */
class ConnectionTypeCategory extends AbstractConnectionCategory
{
    /**
     * Null until the first getConnectionTypes call; after that the list is reused and never
     * recomputed.
     */
    private List<ConnectionType> types = null;

    public ImageDescriptor getCategoryImage()
    {
        return Images.EditorImageID.connectionType.getDescriptor();
    }

    public String getCategoryName()
    {
        return EditorResources.editor_data_wizard_connection_type_category_name;
    }

    private List<ConnectionType> getConnectionTypes()
    {
        if (types == null)
        {
            types = new ArrayList<ConnectionType>();
            List<IConnectionCategoryExtension2> extensions = TypesafeGenerator.getList(
                ConnectionUIProviderManager.getUIProviders(), IConnectionCategoryExtension2.class, false);

            // The labelled continue skips to the next type as soon as any extension overrides it.
            // With types A, B, C where one extension overrides B, the list is A, C.
            types: for (ConnectionType type : DatabaseConnectionManager.getConnectionTypes())
            {
                for (IConnectionCategoryExtension2 extension : extensions)
                {
                    if (extension.overrides(type))
                    {
                        continue types;
                    }
                }

                types.add(type);
            }
        }
        return types;
    }

    private boolean belongsInQuickList(ConnectionType type)
    {
        // A type is in the quick list when the JDBC driver's connection type reports hasContent
        // for it.
        return DatabasePropertyConstants.DatabaseDriver.jdbc.getConnectionType().hasContent(type);
    }

    public Object[] getQuickList()
    {
        List<ConnectionType> quickConnectionTypes = new ArrayList<ConnectionType>();
        for (ConnectionType type : getConnectionTypes())
        {
            if (belongsInQuickList(type))
            {
                quickConnectionTypes.add(type);
            }
        }
        // If nothing matches, the quick view table is empty.
        return quickConnectionTypes.toArray();
    }

    public Object[] getFullList()
    {
        return getConnectionTypes().toArray();
    }

    public ITableLabelProvider getLabelProvider()
    {
        return new ITableLabelProvider()
        {
            /**
             * {@inheritDoc}
             * 
             * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
             */
            public Image getColumnImage(Object element, int columnIndex)
            {
                return null;
            }

            /**
             * {@inheritDoc}
             * 
             * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
             */
            public String getColumnText(Object element, int columnIndex)
            {
                assert element instanceof ConnectionType;
                // Column 0 shows the description and any other column shows the server type.
                if (columnIndex == 0)
                {
                    return ((ConnectionType) element).getDescription();
                }
                else
                {
                    return ((ConnectionType) element).getServerType();
                }
            }

            /**
             * {@inheritDoc}
             * 
             * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
             */
            public void addListener(ILabelProviderListener listener)
            {
            }

            /**
             * {@inheritDoc}
             * 
             * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
             */
            public void dispose()
            {
            }

            /**
             * {@inheritDoc}
             * 
             * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
             */
            public boolean isLabelProperty(Object element, String property)
            {
                return false;
            }

            /**
             * {@inheritDoc}
             * 
             * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
             */
            public void removeListener(ILabelProviderListener listener)
            {
            }
        };
    }

    public IConnectionPropertiesUI getPropertiesUI(Object connectionObject)
    {
        // The assert only checks when assertions are enabled; otherwise a wrong object fails at
        // the cast.
        assert connectionObject instanceof ConnectionType;
        return getPropertiesUIForConnectionType((ConnectionType) connectionObject);
    }

    private static IConnectionPropertiesUI getPropertiesUIForConnectionType(ConnectionType type)
    {
        try
        {
            // Providers are asked in order and the first non-null UI wins.
            for (IConnectionPropertiesUIProvider uiProvider : ConnectionUIProviderManager.getUIProviders())
            {
                IConnectionPropertiesUI ui = uiProvider.getPropertiesUI(type);
                if (ui != null)
                {
                    return ui;
                }
            }
            return DefaultPropertiesUI.showConnectionType(type);
        }
        catch (ReportSDKException ex)
        {
            // The error is reported and null is returned, so the chooser page stays incomplete.
            ErrorService.handleError(ex);
            return null;
        }
    }

    public List<IConnectionCategoryExtension.LinkDescription> getCategoryLinks()
    {
        // Null means full view adds no extra links for this category.
        return null;
    }
}
