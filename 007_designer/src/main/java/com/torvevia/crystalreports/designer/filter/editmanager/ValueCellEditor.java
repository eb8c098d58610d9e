/*
 * Edits a list of values in a table cell through a push button marked "..." that opens a
 * multi-value dialog for the current field element. The button's focus listener deactivates the
 * editor when focus leaves it.
 */
package com.torvevia.crystalreports.designer.filter.editmanager;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.property.ParameterValueKindFilter;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ValueCellEditor extends DialogCellEditor {   
	private FieldElement	element;

	
	public ValueCellEditor( Composite parent) {
		super(parent);		
	}

	public void setFieldElement(FieldElement el){
		element=el;
	}
	
	/**
	 * The cell value is cast to a List, so the editor must hold a list or null when the button is
	 * pressed; setFieldElement should be called first so the dialog gets a field.
	 */
	protected Object openDialogBox( Control cellEditorWindow ) {		
   		Object valueResult = getValue();		
		MultiValueDialog dlg = new MultiValueDialog(cellEditorWindow.getShell(), (List)valueResult,element,ParameterValueKindFilter.selectNone);	
		// Returning null tells DialogCellEditor to apply nothing. On OK, the same list object that
		// was handed to the dialog is returned as the new value.
		if (Dialog.OK != dlg.open()) return null;
        return valueResult;
	}

	protected Button createButton( Composite parent ) {
		Button result = new Button(parent, SWT.PUSH);        
        result.setText("..."); 
    	result.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				
			}
			// Losing focus from the button ends the edit, so clicking elsewhere closes an active
			// editor.
			public void focusLost(FocusEvent e) {
				ValueCellEditor.this.focusLost();
			}
    	});
    	return result;
	}
	
	/**
	 * Deactivates the editor when it loses focus while active.
	 */
	protected void focusLost() {
		if (isActivated()) {
			deactivate();
		}
	}

}
