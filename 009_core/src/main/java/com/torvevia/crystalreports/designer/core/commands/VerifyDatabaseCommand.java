package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;

/**
 * Basic implementation for a verify database command.
 */
public class VerifyDatabaseCommand extends ReportCommand<ReportDocument> {

	/**
	 * Constructor.
	 * @param doc Must not be <code>null</code>.
	 */
	public VerifyDatabaseCommand(ReportDocument doc) {
		// The element is the document itself, and the undo manager is taken from it.
		super(doc, CoreResources.core_database_verify_database);
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.commands.ReportCommand#doCommand()
	 */
	protected void doCommand() throws Throwable {
		// The check runs inside the undo unit that execute opens, as with any other command.
		getDocument().getClientDocument().checkDatabaseAndUpdate();
	}

}
