/*
 * Wraps an SDK formula field as a designer field element and keeps it in step with the formula
 * field controller of the document's data definition. Adding, modifying, deleting and duplicating
 * each call that controller after or instead of the base field element behaviour. Formula editing
 * goes through a lazily built Formula delegate that reads and writes the wrapped field via one
 * shared property bridge, and the delegate's properties are merged into the element's property
 * bag.
 */
package com.torvevia.crystalreports.designer.core.elements.fields;

import com.torvevia.crystalreports.designer.core.commands.AddFieldCommand;
import com.torvevia.crystalreports.designer.core.commands.DuplicateCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IDuplicatableElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaDelegate;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.application.FormulaFieldController;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.FormulaField;
import com.dranetor.sdk.occa.report.data.FormulaNullTreatment;
import com.dranetor.sdk.occa.report.data.FormulaSyntax;
import com.dranetor.sdk.occa.report.data.IFormulaField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class FormulaFieldElement extends FieldElement implements FormulaEditable, IDuplicatableElement {
    /**
     * Stays null until the first call to getFormula.
     */
    private Formula formula = null;

    public static FormulaFieldElement create(IFormulaField formula, IElement parent) {

        // Without a given field a new one is built: string result, empty description, the default
        // new-formula text from resources, nulls treated as default values, and Crystal syntax.
        if (formula == null) {
            formula = new FormulaField();
            formula.setType(FieldValueType.stringField);
            formula.setDescription(StringUtil.EMPTY_STRING);
            formula.setText(CoreResources.core_new_formula_field_text);
            formula.setFormulaNullTreatment(FormulaNullTreatment.asDefaultValue);
            formula.setSyntax(FormulaSyntax.crystal);
        }

        return new FormulaFieldElement(parent, formula);
    }

    protected FormulaFieldElement(IElement parent, IFormulaField formulaField) {
        super(formulaField, parent);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("deprecation")
    protected void modify(IElement element) throws ReportSDKException {
        // The base modification runs first, then the controller swaps this element's formula field
        // for the one held by the modified element, which must also be a FormulaFieldElement.
        super.modify(element);
        FormulaFieldElement modifiedField = (FormulaFieldElement) element;
        FormulaFieldController controller = getDocument().getDataDefController().getFormulaFieldController();
        controller.modify((IFormulaField) getField(), (IFormulaField) modifiedField.getField());
    }

    public Formula getFormula() {
    	if( null == formula ) {
    		// The delegate is created once and cached, so later calls return the same instance
    		// bound to this element.
    		formula = FormulaDelegate.create( this, formulaBridge );
    	}
    	return formula;
    }
    
    @Override
    protected String getBaseNameResource() {
        return CoreResources.core_formula_field_element_my_formula;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDeletable() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void delete() throws ReportSDKException {
        // Removes the field from the formula field controller only; no base-class delete is called
        // here.
        final FormulaFieldController controller = getDocument().getDataDefController().getFormulaFieldController();
        controller.remove((IFormulaField) getField());
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("deprecation")
    public void duplicate() throws ReportSDKException {
        final FormulaFieldController controller = getDocument().getDataDefController().getFormulaFieldController();
        // The copy comes from the base class, and registering its field with the controller is
        // what adds the duplicate to the report.
        final FieldElement duplicate = getDuplicate();
        controller.add((IFormulaField) duplicate.getField());
    }

    /**
     * @see IDuplicatableElement#createDuplicateCommand
     */
    public ReportCommand createDuplicateCommand() {
        return new DuplicateCommand(this);
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.Element#createAddCommand
     */
    public ReportCommand createAddCommand() {
        return new AddFieldCommand(this);
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.Element#add
     */
    @SuppressWarnings("deprecation")
    public void add() throws ReportSDKException {
        // The base add runs before registration; a controller failure is rethrown as a
        // ReportSDKException carrying the add-field message and the original cause.
        super.add();

        // Add to DataDefController
        try {
            FormulaFieldController ctrl = getDocument().getDataDefController().getFormulaFieldController();
            ctrl.add(((IFormulaField) getField()));
        } catch (ReportSDKException exc) {
            ReportSDKException.throwReportSDKException(CoreResources.core_add_field, exc);
        }
    }

    protected CorePropertyBag createProperties() {
    	// Base properties go in first, then the formula delegate's properties are added to the
    	// same bag.
    	CorePropertyBag bag = super.createProperties();
    	bag.putAll(getFormula().createProperties());
    	return bag;
    }
    
	/**
	 * One static bridge serves every instance; the element it acts on comes from getElement, so
	 * the bridge holds no per-element state.
	 */
	private static final IPropertyBridge formulaBridge =
		new TransactionalPropertyBridge() {
			// Copies the new formula's contents into the element's existing field instead of
			// replacing it, so the element keeps the same field object.
			protected void set( Object newFormula ) {
				assert( getElement() instanceof FormulaFieldElement );
				((IFormulaField)newFormula).copyTo( ((FormulaFieldElement)getElement()).getField(), true );
			}

			// Returns the element's own field object for the delegate to read.
			protected Object get() {
				assert( getElement() instanceof FormulaFieldElement );
				return ((FormulaFieldElement)getElement()).getField();
			}
		};    
	
	public ElementImageID getImageID() {
		return ElementImageID.formula;
	}

}
