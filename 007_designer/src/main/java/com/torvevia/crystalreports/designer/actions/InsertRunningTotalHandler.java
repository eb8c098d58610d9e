/*
 * Inserts a running total for the selected field object, with both extra arguments to the command
 * factory left null.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

public class InsertRunningTotalHandler extends InsertISummaryHandler
{
	protected CoreCommand internalGenerateCommand(IFieldObjectElement fieldObjectElement)
	{
		return EditorCommandFactory.createInsertRunningTotalCommand(fieldObjectElement, null, null);
	}
}
