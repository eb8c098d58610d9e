package com.torvevia.crystalreports.designer.core.elements.formulas;

import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.sdk.occa.report.data.DataConditionFormula;
import com.dranetor.sdk.occa.report.data.IFormula;

/*
 * Condition formula element of a group; adds data condition formulas.
 */
class DataConditionFormulaElement extends ConditionFormulaElement {

    /**
     * Create a new conditional formula in the given group for the given property.
     */
    DataConditionFormulaElement(GroupElement parent, PropertyIdentifier propertyDescriptor) {
        super(parent, propertyDescriptor);
    }

    /**
     * Groups store data condition formulas instead of plain condition formulas, so only the
     * created formula type differs.
     */
    protected IFormula createNewInnerFormula() {
        return new DataConditionFormula();
    }
}
