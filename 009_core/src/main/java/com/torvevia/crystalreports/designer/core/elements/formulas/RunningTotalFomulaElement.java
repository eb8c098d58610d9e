/*
 * Condition formula owned by a RunningTotalElement. It inherits all formula behaviour from
 * ConditionFormulaElement, but it returns null instead of an add command and reports itself as not
 * deletable, so it has no add or delete path of its own apart from its running total.
 */
package com.torvevia.crystalreports.designer.core.elements.formulas;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.fields.RunningTotalElement;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

class RunningTotalFomulaElement extends ConditionFormulaElement
{

    /**
     * @param parent
     * @param propertyDescriptor
     */
    RunningTotalFomulaElement(RunningTotalElement parent, PropertyIdentifier propertyDescriptor)
    {
        super(parent, propertyDescriptor);
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#createAddCommand()
     */
    public ReportCommand createAddCommand()
    {
        return null;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#isDeletable()
     */
    public boolean isDeletable()
    {
        return false;
    }
}
