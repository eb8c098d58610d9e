/*
 * Merges several ConditionallyFormattable.Formulas sets behind one interface. Bridge and owner
 * lookups walk the sets in constructor order and stop at the first set whose getFormulaBridge
 * returns non-null for the property. currentFormulas and possibleFormulas combine every set's
 * results into a new map or list, built on the first call and returned unchanged on every later
 * call.
 */
package com.torvevia.crystalreports.designer.core.elements.formulas;

import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Combines several formula sets into one; lookups go to the first set that knows the property.
 */
public class CompoundFormulas implements ConditionallyFormattable.Formulas {
    /**
     * Kept as passed, so the caller's argument order decides lookup priority.
     */
    private final ConditionallyFormattable.Formulas[] formulasList;
    private Map<PropertyIdentifier, ConditionFormulaElement> currentFormulas;
    private List<PropertyIdentifier> possibleFormulas;

    public CompoundFormulas(ConditionallyFormattable.Formulas... formulas) {
        assert formulas != null;
        formulasList = formulas;
    }

    public Map<PropertyIdentifier, ConditionFormulaElement> currentFormulas() {
        if (currentFormulas != null) {
            return currentFormulas;
        }

        currentFormulas = new HashMap<PropertyIdentifier, ConditionFormulaElement>();

        for (ConditionallyFormattable.Formulas formulas : formulasList) {
            // For a property present in two sets, the later set's entry overwrites the earlier
            // one, so here the last set wins while getFormulaBridge picks the first.
            currentFormulas.putAll(formulas.currentFormulas());
        }

        return currentFormulas;
    }

    public IPropertyBridge getFormulaBridge(PropertyIdentifier property) {
        for (ConditionallyFormattable.Formulas formulas : formulasList) {
            IPropertyBridge parent = formulas.getFormulaBridge(property);
            if (parent != null) {
                return parent;
            }
        }
        return null;

    }

    public ConditionallyFormattable getFormulaOwner(PropertyIdentifier property) {
        for (ConditionallyFormattable.Formulas formulas : formulasList) {
            IPropertyBridge parent = formulas.getFormulaBridge(property);
            // The owner follows the same first-set-with-a-bridge rule as getFormulaBridge, so it
            // belongs to the set whose bridge would be used.
            if (parent != null) {
                return formulas.getFormulaOwner(property);
            }
        }
        return null;
    }

    public List<PropertyIdentifier> possibleFormulas() {
        if (possibleFormulas != null) {
            return possibleFormulas;
        }

        possibleFormulas = new ArrayList<PropertyIdentifier>();

        for (ConditionallyFormattable.Formulas formulas : formulasList) {
            // The list is not deduplicated, so a property offered by two sets appears twice.
            possibleFormulas.addAll(formulas.possibleFormulas());
        }
        return possibleFormulas;
    }

}
