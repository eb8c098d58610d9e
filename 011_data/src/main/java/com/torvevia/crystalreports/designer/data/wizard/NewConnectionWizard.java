/*
 * Creates a connection in a three-page wizard: choose a connection, set its properties, then pick
 * tables. Finishing is allowed only on the tables page. It builds an add command for each chosen
 * table through CoreCommandFactory and executes the result once.
 */
package com.torvevia.crystalreports.designer.data.wizard;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.data.ConnectionNameValidator;
import com.torvevia.crystalreports.designer.core.data.IDatabaseTable;
import com.torvevia.crystalreports.designer.data.wizard.addtables.AddTablesPage;
import com.torvevia.crystalreports.designer.data.wizard.chooser.ConnectionChooserPage;
import com.torvevia.crystalreports.designer.data.wizard.properties.ConnectionPropertiesPage;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;

public class NewConnectionWizard extends AbstractConnectionWizard
{
	private final ReportDocument document;

	private final AddTablesPage myAddTablesPage = new AddTablesPage()
	{
		@Override
		protected void handleNoConnection()
		{
			// With no connection to explore, the user is sent back to the properties page instead
			// of the dialog closing.
			getContainer().showPage(getPage(ConnectionWizardConstants.Pages.CONNECTION_PROPERTIES.toString()));
		}

		@Override
		public void setVisible(boolean visible)
		{
			if (visible)
			{
				// Clearing the selection each time the page appears means tables picked on an
				// earlier visit are not kept.
				setSelectedTables(null);
			}

			super.setVisible(visible);
		}
	};

	public NewConnectionWizard(ReportDocument document)
	{
		assert document != null;

		this.document = document;

		addPage(new ConnectionChooserPage(null));
		addPage(new ConnectionPropertiesPage(new ConnectionNameValidator(document)));
		addPage(myAddTablesPage);
	}

	public String getWindowTitle()
	{
		return EditorResources.editor_data_wizard_new_connection_dialog_title;
	}

	@Override
	public boolean canFinish()
	{
		// Requiring the tables page keeps Finish disabled on the earlier pages, even when they are
		// complete.
		return (getContainer().getCurrentPage().equals(myAddTablesPage) && myAddTablesPage.isPageComplete());
	}

	@Override
	public boolean performFinish()
	{
		CoreCommand majorCommand = null;
		for (IDatabaseTable table : myAddTablesPage.getSelectedTables())
		{
			majorCommand = CoreCommandFactory.addCommand(majorCommand, table.getTableElement(document).createAddCommand());
		}
		
		// No tables to add.
		if (majorCommand == null)
		{
			// With no tables chosen, finishing still closes the wizard without running any
			// command.
			return true;
		}
		assert majorCommand.canExecute();

		majorCommand.execute();

		return true;
	}

}
