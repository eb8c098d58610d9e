package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;

import java.util.Map;

/**
 * Sets the location (data source) in the main report.
 */
public class SetLocationCommand extends CompoundReportCommand {

	public SetLocationCommand(DataConnectionElement conn) {
		super(CoreResources.core_command_set_location, conn.getDocument());
	}

	/**
	 * Adds a table mapping: when executed, this command will replace srcTable
	 * by newTable and substitute fields according to the given map.
	 * @param srcTable
	 * @param newTable
	 * @param fieldMapping ColumnElement => String
	 */
	public void addTableMapping(TableElement srcTable, TableElement newTable, Map fieldMapping) {
		// Each table command is built with isUndoable true, so it leaves the stacks alone; this
		// compound command resets them once, at the end.
		addCommand(new SetTableLocationCommand(srcTable, newTable, fieldMapping, true));
	}
	
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.commands.ReportCommand#doCommand()
	 */
	protected void doCommand() throws Throwable {
		try {
			super.doCommand();
			// The main document's client document is the one flagged as modified.
			getDocument().getMainDocument().getClientDocument().setIsModifiedUntilSaved();
		}
		catch (Throwable exc) {
			throw exc;
		}
		finally {
			// This is in finally, so the undo and redo stacks are reset whether the table changes
			// succeed or fail.
			getDocument().getUndoStackService().resetStacks();
		}
	}
}
