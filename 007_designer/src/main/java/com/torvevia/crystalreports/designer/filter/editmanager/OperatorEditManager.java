/*
 * Shows an operator in the filter designer as an image combo whose items are the operator's own
 * choices, starting from the operator's string value.
 */
package com.torvevia.crystalreports.designer.filter.editmanager;

import com.torvevia.crystalreports.designer.core.filter.Operator;
import com.torvevia.crystalreports.rcputilities.jface.ImageComboCellEditor;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

public class OperatorEditManager extends ConditionEditManager {
	private Operator	operator;

	public OperatorEditManager(GraphicalEditPart source, CellEditorLocator locator, Operator op) {
		// The second argument is passed as null, and the operator's string form becomes the
		// editor's starting value.
		super(source, null, locator, op.getStringValue()/*value*/);
		operator = op;
	}

	protected CellEditor createCellEditorOn( Composite composite ) {
	       // The combo is built with false and 0 and then filled with the choices of the operator
	       // saved by the constructor.
	       ImageComboCellEditor editor = new ImageComboCellEditor(composite,false,0);
	       editor.setItems(operator.getChoices());
	       return editor;
	}
}
