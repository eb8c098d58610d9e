package com.torvevia.crystalreports.designer.data.wizard;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.torvevia.crystalreports.designer.core.data.IDatabaseTable;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.data.wizard.addtables.AddTablesPage;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;
import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;

/**
 * Performs UI work for <code>AddTablesHandler</code>.
 * 
 * User chooses tables to create/destroy.
 * 
 * <br/>user selects tables to be deleted
 * <ul>
 * <li>{@link TableElement#createDeleteCommand()}
 * </ul>
 * <br/>user selects tables to be added
 * <ul>
 * <li>{@link IDatabaseTable#getTableElement(ReportDocument)}
 * <li>{@link TableElement#createAddCommand()}
 * </ul>
 * 
 * @see AddTablesHandler
 */
public class AddTablesWizard extends AbstractConnectionWizard
{
    /**
     * The report that receives new table elements when the wizard finishes.
     */
    private final ReportDocument doc;
    /**
     * The tables the connection had when the wizard opened, used as the baseline for the add and
     * delete difference.
     */
    private final List<TableElement> oldTables;

    /**
     * With no connection there is nothing to add tables to, so the whole dialog is closed.
     */
    private final AddTablesPage myAddTablesPage = new AddTablesPage()
    {
        @Override
        protected void handleNoConnection()
        {
            ((WizardDialog) getContainer()).close();
        }
    };

    /**
     * Creates the wizard, exploring a clone of the connection underlying {@code element}.
     * 
     * @param element The connection that will (potentially) get new tables
     * @return The wizard which can be opened directly without further setup.
     * @throws ReportSDKException Typically a database access error
     */
    public static AddTablesWizard createWizard(DataConnectionElement element) throws ReportSDKException
    {
        // Set up connection explorer with clone of underlying connection.
        DatabaseConnection conn = new DatabaseConnection((IConnection) element.getConnection().clone(true));
        // Exploring a clone leaves the report's connection untouched until performFinish runs its
        // commands.
        DatabaseConnectionExplorer dce = DatabaseConnectionExplorer.attachToConnection(conn);

        List<TableElement> existingTables = TypesafeGenerator.getList(element.getChildren(), TableElement.class, true);

        return new AddTablesWizard(element.getDocument(), existingTables, dce);
    }

    private AddTablesWizard(ReportDocument doc, List<TableElement> existingTables, DatabaseConnectionExplorer dce)
    {
        this.doc = doc;
        this.oldTables = existingTables;

        getWizardData().setConnectionExplorer(dce);
        // Preselects the current tables so that leaving a table unticked means deleting it.
        myAddTablesPage.setSelectedTables((List) oldTables);
        addPage(myAddTablesPage);
    }

    public String getWindowTitle()
    {
        return EditorResources.editor_data_wizard_add_tables_dialog_title;
    }

    /**
     * Combines every deletion and addition into one command so the change runs as a single
     * command.
     */
    public boolean performFinish()
    {
        List<IDatabaseTable> selectedTables = myAddTablesPage.getSelectedTables();

        // Tables that were present but are now unselected become deletions.
        List<TableElement> tableDeletionQueue = findMissingTables(oldTables, selectedTables);
        // Selected tables with no match among the originals become additions; tables present in
        // both lists are left alone.
        List<IDatabaseTable> tableAdditionQueue = findMissingTables(selectedTables, oldTables);

        CoreCommand command = null;
        for (TableElement table : tableDeletionQueue)
        {
            command = CoreCommandFactory.addCommand(command, table.createDeleteCommand());
        }
        for (IDatabaseTable table : tableAdditionQueue)
        {
            command = CoreCommandFactory.addCommand(command, table.getTableElement(doc).createAddCommand());
        }

        // Nothing to add or delete.
        if (command == null)
        {
            // Finishing with no changes still closes the wizard successfully.
            return true;
        }
        assert command.canExecute();

        command.execute();
        return true;
    }

    /**
     * Goes through <code>list1</code> and returns tables not found in <code>list2</code>, comparing qualified name and alias.
     */
    private static <K extends IDatabaseTable> List<K> findMissingTables(List<K> list1, List<? extends IDatabaseTable> list2)
    {
        List<K> missingTables = new ArrayList<K>();

        search: for (K element1 : list1)
        {
            for (IDatabaseTable element2 : list2)
            {
                if (element1.getQualifiedName().equals(element2.getQualifiedName())
                        && element1.getAlias().equals(element2.getAlias()))
                {
                    continue search;
                }
            }

            missingTables.add(element1);
        }
        return missingTables;
    }
}
