/*
 * Supplies the category of connections stored in ConnectionTemplateManager. Its quick list is
 * capped at QUICK_VIEW_MAX and always starts with the connection being edited. Selecting an entry
 * builds a properties UI on a clone of the connection, from the first provider that answers or the
 * default UI. In full view, one link opens the connection manager preference page and then signals
 * an update.
 */
package com.torvevia.crystalreports.designer.data.wizard.chooser;

import com.torvevia.crystalreports.designer.core.data.ConnectionTemplateManager;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.data.ConnectionUIProviderManager;
import com.torvevia.crystalreports.designer.data.wizard.customui.AbstractConnectionCategory;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategoryExtension;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUI;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUIProvider;
import com.torvevia.crystalreports.designer.data.wizard.properties.DefaultPropertiesUI;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.data.DatabaseConnectionLabelProvider;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Has a list of previously created connections.
 */
class PreviousConnectionsCategory extends AbstractConnectionCategory
{
    /** The maximum number of wizard items in the quick list of previous connections. */
    private static final int QUICK_VIEW_MAX = 5;

    /**
     * Preference page id handed to PreferencesUtil.
     */
    private static final String CONNECTION_MANAGER_PREFERENCES = "com.torvevia.crystalreports.designer.preferencepage.connectionmanager"; //$NON-NLS-1$

    private static final String CONNECTION_MANAGER_LINK = EditorResources.editor_data_wizard_previous_connections_show_connection_manager;

    /**
     * Null when a new connection is being created.
     */
    private final DatabaseConnection connectionToShow;

    public PreviousConnectionsCategory(DatabaseConnection connectionToShow)
    {
        this.connectionToShow = connectionToShow;
    }

    public ImageDescriptor getCategoryImage()
    {
        return Images.EditorImageID.database.getDescriptor();
    }

    public String getCategoryName()
    {
        return EditorResources.editor_data_wizard_previous_connections_category_name;
    }

    public Object[] getFullList()
    {
        // Every stored connection, in the manager's order.
        return ConnectionTemplateManager.getConnections().toArray();
    }

    public Object[] getQuickList()
    {
        List<DatabaseConnection> templates = ConnectionTemplateManager.getConnections();
        // The cap counts the edited connection, so the quick list never holds more than
        // QUICK_VIEW_MAX entries.
        int size = templates.size();
        if (size > QUICK_VIEW_MAX)
        {
            size = QUICK_VIEW_MAX;
        }
        List<DatabaseConnection> quickList = new ArrayList<DatabaseConnection>();

        // The edited connection comes first even when the manager does not hold it.
        if (connectionToShow != null)
        {
            quickList.add(connectionToShow);
        }

        // Only the first size templates are examined. With 8 templates and the edited one equal to
        // the third, the list is the edited one plus the 1st, 2nd, 4th and 5th templates. With no
        // templates, it holds only the edited connection.
        for (int i = 0; i < size && quickList.size() < size; i++)
        {
            DatabaseConnection conn = templates.get(i);
            // Templates that match the edited connection by hasContent are skipped, so it is not
            // listed twice.
            if (connectionToShow == null || conn.getConnection().hasContent(connectionToShow.getConnection()) == false)
            {
                quickList.add(conn);
            }
        }

        return quickList.toArray();
    }

    public ITableLabelProvider getLabelProvider()
    {
        return new DatabaseConnectionLabelProvider();
    }

    public IConnectionPropertiesUI getPropertiesUI(Object connectionObject)
    {
        assert connectionObject instanceof DatabaseConnection;
        return getPropertiesUIForConnection((DatabaseConnection) connectionObject);
    }

    private static IConnectionPropertiesUI getPropertiesUIForConnection(DatabaseConnection connection)
    {
        try
        {
            // work on a copy so the connection held by the manager stays untouched
            DatabaseConnection newConnection = new DatabaseConnection((IConnection) connection.getConnection().clone(true));
            // Providers receive the copy, and the first non-null UI wins.
            for (IConnectionPropertiesUIProvider uiProvider : ConnectionUIProviderManager.getUIProviders())
            {
                IConnectionPropertiesUI ui = uiProvider.getPropertiesUI(newConnection);
                if (ui != null)
                {
                    return ui;
                }
            }
            return DefaultPropertiesUI.showConnectionProperties(newConnection);
        }
        catch (ReportSDKException ex)
        {
            // On an SDK error the error is reported and null is returned, which leaves the chooser
            // page incomplete.
            ErrorService.handleError(ex);
            return null;
        }
    }

    public List<IConnectionCategoryExtension.LinkDescription> getCategoryLinks()
    {
        IConnectionCategoryExtension.LinkDescription connectionManagerLink = new IConnectionCategoryExtension.LinkDescription()
        {
            @Override
            public String getLinkText()
            {
                return CONNECTION_MANAGER_LINK;
            }

            public void widgetSelected(SelectionEvent e)
            {
                // open blocks until the preference dialog closes, and fireCategoryUpdate then lets
                // registered listeners reload a list the dialog may have changed.
                PreferencesUtil.createPreferenceDialogOn(e.widget.getDisplay().getActiveShell(), CONNECTION_MANAGER_PREFERENCES, null,
                    null).open();
                fireCategoryUpdate();
            }
        };

        // A single link, so full view adds exactly one extra link.
        return Arrays.asList(new IConnectionCategoryExtension.LinkDescription[]
            { connectionManagerLink });
    }

}
