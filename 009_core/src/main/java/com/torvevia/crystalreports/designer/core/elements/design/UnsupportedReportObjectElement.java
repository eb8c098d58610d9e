package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IUnsupportedReportObjectElement;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.SimplePropertyValue;
import com.dranetor.sdk.occa.report.definition.IReportObject;

/**
 * Element class for Unsupported objects.
 */
public class UnsupportedReportObjectElement extends ReportObjectElement implements IUnsupportedReportObjectElement {

    /**
     * Constructs a new UnsupportedReportObjectElement
     * @param obj the underlying SDK object
     * @param parent the parent of the new element
     */
    protected UnsupportedReportObjectElement(IReportObject obj, IElement parent) {
        // Nothing beyond the base element is set up; this class only restricts what the base class
        // offers.
        super(obj, parent);
    }

    /**
     * Creates the property set of the new Element
     * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#createProperties()
     */
    @Override
    protected CorePropertyBag createProperties() {
        CorePropertyBag props = super.createProperties();

        // Ensure read-only behavior on the slightest chance that set will be called
        for (PropertyIdentifier id : props.getMap().keySet()) {
            // Each property is replaced by a constant holding its current value, so the property
            // stays visible but cannot change the report object.
            props.put(SimplePropertyValue.createConstantValue(id, props.get(id).getValue()));
        }

        return props;
    }

    /**
     * Always throws an UnsupportedOperationException 
     * @throws UnsupportedOperationException always
     */
    @Override
    protected void delete() {
        // Paired with isDeletable returning false, so callers are expected to check that before
        // deleting.
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported report objects cannot be deleted
     * @return false, always
     */
    @Override
    public boolean isDeletable() {
        return false;
    }
}
