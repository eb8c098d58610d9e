/*
 * Edits an existing connection: the user picks and configures a new connection on the chooser and
 * properties pages, and finishing remaps the connection's tables to it. The chooser starts from a
 * DatabaseConnection wrapping the current connection, and the name validator is built for the
 * connection's document.
 */
package com.torvevia.crystalreports.designer.data.wizard;

import com.torvevia.crystalreports.designer.core.commands.SetLocationCommand;
import com.torvevia.crystalreports.designer.core.data.ConnectionNameValidator;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionElement;
import com.torvevia.crystalreports.designer.data.wizard.chooser.ConnectionChooserPage;
import com.torvevia.crystalreports.designer.data.wizard.properties.ConnectionPropertiesPage;
import com.torvevia.crystalreports.designer.data.wizard.setlocation.ConnectionBrowser;
import com.torvevia.crystalreports.designer.dialog.SetTableLocationHelper;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.data.DataMappingInfo;
import com.torvevia.crystalreports.designer.uibase.edam.EDataBrowser;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

public class EditConnectionWizard extends AbstractConnectionWizard
{
    private final DataConnectionElement connection;

    public EditConnectionWizard(DataConnectionElement connection)
    {
        this.connection = connection;

        addPage(new ConnectionChooserPage(new DatabaseConnection(connection.getConnection())));
        addPage(new ConnectionPropertiesPage(new ConnectionNameValidator(connection.getDocument())));
    }

    public String getWindowTitle()
    {
        return EditorResources.editor_data_wizard_edit_connection_dialog_title;
    }

    public boolean performFinish()
    {
        // The explorer comes from the shared wizard data, normally derived from the properties UI
        // that the pages selected.
        EDataBrowser dataBrowser = new ConnectionBrowser(getWizardData().getConnectionExplorer());

        // Set Tables Location
        if (dataBrowser != null && dataBrowser.isAvailable())
        {
            DataMappingInfo mappingInfo = SetTableLocationHelper.getDataMappingFromUser(connection, dataBrowser, null);
            // A null mapping returns false, which keeps the wizard dialog open so the user can
            // revise the connection.
            if (mappingInfo == null)
            {
                return false;
            }

            assert mappingInfo.getSourceTables().size() > 0;

            SetLocationCommand cmd = SetTableLocationHelper.createSetLocationCommand(connection, mappingInfo);
            if (cmd != null)
            {
                try
                {
                    // Throwable is caught, so any failure, errors included, is reported through
                    // ErrorService and the wizard stays open.
                    cmd.execute();
                }
                catch (Throwable e)
                {
                    ErrorService.handleError(e);
                    return false;
                }
            }
            else{
            	return false;
            }

            return true;
        }

        // An unavailable browser also returns false, so finishing cannot close the dialog in that
        // case.
        return false;
    }

}
