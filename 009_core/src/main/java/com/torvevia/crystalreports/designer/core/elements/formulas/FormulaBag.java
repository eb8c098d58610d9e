/*
 * Collects condition formula elements keyed by their property descriptor, so putting a second
 * element for the same descriptor replaces the first. getMap returns the backing map itself, not a
 * copy.
 */
package com.torvevia.crystalreports.designer.core.elements.formulas;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

import java.util.HashMap;
import java.util.Map;

class FormulaBag {
    private Map<PropertyIdentifier, ConditionFormulaElement> formulaList;

    FormulaBag() {
        formulaList = new HashMap<PropertyIdentifier, ConditionFormulaElement>();
    }

    public void put(ConditionFormulaElement conditionFormula) {
        formulaList.put(conditionFormula.getDescriptor(), conditionFormula);
    }

    public Map<PropertyIdentifier, ConditionFormulaElement> getMap() {
        return formulaList;
    }

}
