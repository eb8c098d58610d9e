package com.torvevia.crystalreports.designer.core.elements.formulas;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

import java.util.List;
import java.util.Map;

/**
 * supports conditional formatting for an IReportObject or a group.
 */
public interface ConditionallyFormattable extends IElement {

    /**
     * Set of conditional formulas of an element; implementations may combine sets or delegate
     * ownership to another element.
     */
    interface Formulas {

        /**
         * 
         * @return map of properties that have condition formulas
         */
        Map<PropertyIdentifier, ConditionFormulaElement> currentFormulas();

        /**
         * 
         * @return a list of IDs that have possible conditional formatting
         */
        List<PropertyIdentifier> possibleFormulas();

        /**
         * @return the bridge
         */
        IPropertyBridge getFormulaBridge(PropertyIdentifier prop);

        /**
         * Gets the object that owns the formula for the given property
         * 
         * @param property the property descriptor
         * @return the corresponding model object
         */
        ConditionallyFormattable getFormulaOwner(PropertyIdentifier property);

    }

    /**
     * Entry point used by formula elements to find bridges and owners for their properties.
     */
    public Formulas getFormulas();

}
