/*
 * Inserts a new summary of the selected field object's field, placed in line with the object at
 * the top of a target area.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.design.FieldObjectElement;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

import org.eclipse.draw2d.geometry.Rectangle;

public class InsertSummaryHandler extends InsertISummaryHandler
{
	protected CoreCommand internalGenerateCommand(IFieldObjectElement fieldObjectElement)
	{
		// The summary takes the object's left edge, width and height at y 0; for example left 120,
		// width 80, height 20 gives (120, 0, 80, 20).
		Rectangle rect = new Rectangle(fieldObjectElement.getLeft(), 0, fieldObjectElement.getWidth(),
				fieldObjectElement.getHeight());
		FieldObjectElement summaryElement = DesignElementFactory.createNewSummary(fieldObjectElement.getFieldElement());
		// The third argument to the insert command is passed as null.
		return EditorCommandFactory.createInsertSummaryCommand(summaryElement, rect, null);
	}
}
