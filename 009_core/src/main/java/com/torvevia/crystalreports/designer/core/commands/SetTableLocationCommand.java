package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.application.DatabaseController;
import com.dranetor.sdk.occa.report.data.FieldMappingInfo;
import com.dranetor.sdk.occa.report.data.FieldMappingInfos;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;

/**
 * Replaces a TableElement by another table.
 */
public class SetTableLocationCommand extends ReportCommand<TableElement> {

	private TableElement newElement;
	private Map fieldMapping;
	private boolean isUndoable = false;
	
	public SetTableLocationCommand(TableElement oldElement, TableElement newElement, Map fieldMapping, boolean isUndoable) {
		super(oldElement, CoreResources.core_command_set_location);
		this.newElement = newElement;
		this.fieldMapping = fieldMapping;
		this.isUndoable = isUndoable;
	}
	
	/**
	 * Replaces the old table by the new one, or just removes the old table when there is no new one.
	 * @see com.torvevia.crystalreports.designer.core.commands.ReportCommand#doCommand()
	 */
	protected void doCommand() throws Throwable {
		TableElement oldElement = getElement();
		
		// Without a new table, the old one is only deleted. This return skips the stack reset at
		// the end, even when isUndoable is false.
		if (newElement == null) {
			deleteTable(oldElement);
			return;
		}
		
		ITable oldTable = oldElement.getTable();
		String oldAlias = oldTable.getAlias();
		
		ITable newTable = newElement.getTable();
		// This is read before the old table is deleted further down.
		boolean keepAlias = oldElement.isAliasModified();
		
		// We set the table alias to a unique one before adding the table
		String newAlias = TableElement.createUniqueAlias(newTable.getName(), getDocument().getDatabaseController());
		// The unique alias is set before adding, so the new table does not clash with the old one,
		// which is still in the report.
		newTable.setAlias(newAlias);
		// This is a nested command with its own undo unit; its ReportSDKException propagates and
		// triggers this command's rollback.
		addTable(newElement);
		
		// We copy the bounds
		newElement.setBounds((Rectangle) oldElement.getBounds().clone());

		// We move the fields before removing oldElement
		mapFields(oldElement);
		deleteTable(oldElement);
		
		// We may restore the old alias if it was modified or matches the unique alias
		newAlias = TableElement.createUniqueAlias(newTable.getName(), getDocument().getDatabaseController());
		// The alias is recomputed after the deletion. The old alias is restored if the user had
		// changed it, or if it matches, ignoring case, the alias now computed.
		if (keepAlias || oldAlias.equalsIgnoreCase(newAlias)) {
			// The alias is changed on a clone and applied through doModify rather than set
			// directly on the added table.
			TableElement newElementClone = (TableElement)newElement.clone();
			newElementClone.getTable().setAlias(oldAlias);
			newElement.doModify(newElementClone);
		}
		
		// Replacements built as non-undoable clear both stacks once all steps succeed.
		if (!isUndoable) {
			getDocument().getUndoStackService().resetStacks();
		}
	}

	/**
	 * Maps the fields of the old table to the new field names.
	 * @param oldElement
	 * @throws ReportSDKException 
	 */
	void mapFields(TableElement oldElement) throws ReportSDKException {
		FieldMappingInfos mappingInfo = new FieldMappingInfos();
		for (Iterator i = oldElement.getChildren().iterator(); i.hasNext(); ) {
			//old field => new field name
			ColumnElement sourceField = (ColumnElement)i.next();
			// For example: (old FF:FF) => "Orders"."Qty"
			String targetName = (String)fieldMapping.get(sourceField);
			// Columns with no entry in the map get a null target, so every column of the old table
			// appears in the mapping.
			if (targetName != null) {
				mappingInfo.add(new FieldMappingInfo(sourceField.getFormulaForm(), targetName));
			}
			else {
				mappingInfo.add(new FieldMappingInfo(sourceField.getFormulaForm(), null));
			}
		}
		DatabaseController dbCtr = getDocument().getDatabaseController();
		dbCtr.mapFields(mappingInfo);
	}

	/**
	 * @param newTable
	 * @throws Throwable 
	 */
	private void addTable(TableElement newTable) throws Throwable {
		ReportCommand cmd = newTable.createAddCommand();
		cmd.execute();
	}

	/**
	 * @param oldTable
	 * @throws Throwable 
	 */
	void deleteTable(TableElement oldTable) throws Throwable {
		// This runs as a nested command; a failure throws and aborts the rest of doCommand.
		ReportCommand cmd = oldTable.createDeleteCommand();
		cmd.execute();
	}
}
