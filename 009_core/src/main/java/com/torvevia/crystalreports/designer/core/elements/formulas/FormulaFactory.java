/*
 * Picks the ConditionFormulaElement class to create for a parent. Running totals and groups get
 * their own types, and any other parent is first replaced by the owner its Formulas reports for
 * the property.
 */
package com.torvevia.crystalreports.designer.core.elements.formulas;

import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.fields.RunningTotalElement;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

public class FormulaFactory {

    private FormulaFactory() {
        // Throws, so the class is used only through its static create.
        throw new IllegalArgumentException();
    }

    public static ConditionFormulaElement create(ConditionallyFormattable parent, PropertyIdentifier property) {
        ConditionFormulaElement ret = null;
        if (parent instanceof RunningTotalElement) {
            ret = new RunningTotalFomulaElement((RunningTotalElement)parent, property);
        } else if (parent instanceof GroupElement) {
            ret = new DataConditionFormulaElement((GroupElement)parent, property);
        } else {
            // With FormulasDelegate this owner is the delegator itself; with CompoundFormulas it
            // is the owner from the first set that has a bridge for the property.
            parent = parent.getFormulas().getFormulaOwner(property);
            ret = new ConditionFormulaElement(parent, property);
        }
        return ret;
    }

}
