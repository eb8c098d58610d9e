/*
 * Chooses the in-place editor for a condition's value from the operator currently on the parent
 * condition. In-period operators get a combo of business functions, and all other operators get
 * the editor that FieldValueCellFactory builds for the field element and value-kind filter.
 */
package com.torvevia.crystalreports.designer.filter.editmanager;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.filter.BusinessFunction;
import com.torvevia.crystalreports.designer.core.filter.ConditionStatement;
import com.torvevia.crystalreports.designer.core.filter.Operator;
import com.torvevia.crystalreports.designer.property.FieldValueCellFactory;
import com.torvevia.crystalreports.designer.property.ParameterValueKindFilter;
import com.torvevia.crystalreports.rcputilities.jface.ImageComboCellEditor;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

public class ValueEditManager extends ConditionEditManager {
	private final FieldElement element;
	private final ParameterValueKindFilter parameterValueKindFilter;
	
	/**
	 * The field element and filter are stored here and used only when the cell editor is created,
	 * not when the value is set.
	 */
	public ValueEditManager(GraphicalEditPart source, CellEditorLocator locator, Object value,FieldElement element,ParameterValueKindFilter parameterValueKindFilter) {
		super(source, null, locator, value);
		this.element = element;
		this.parameterValueKindFilter = parameterValueKindFilter;
	}

	protected CellEditor createCellEditorOn( Composite composite ) {
       // This assumes the edited part's parent model is a ConditionStatement; any other model
       // fails the cast. The operator is read each time an editor is made, so changing the
       // operator changes the next editor.
       ConditionStatement condition = (ConditionStatement)getEditPart().getParent().getModel();	   	   	   
       int opType=condition.getOperator().getValue();
       // The in-period operators get a combo of business functions instead of field values.
       if (Operator.IN_PERIOD == opType  ||   Operator.NOT_IN_PERIOD == opType ) 
       {
		       ImageComboCellEditor editor = new ImageComboCellEditor(composite,false,0);
		       editor.setItems(BusinessFunction.values());
		       return editor;	    	   
       }
       else {
		   // Non-period operators defer to the shared factory, and the combo's drop-down is always
		   // shown.
		   return FieldValueCellFactory.create(composite, element, parameterValueKindFilter, ImageComboCellEditor.DROP_DOWN_ALWAYS);
       }
	}
}
