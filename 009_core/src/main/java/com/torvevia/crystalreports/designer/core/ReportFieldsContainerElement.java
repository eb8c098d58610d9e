/*
 * Holds the report's result fields as child elements. getFields turns the data definition's result
 * fields into a typed IField list. createChild reuses the element the document already has for
 * each IField, found through the fieldByIField lookup. It falls back to an UnsupportedFieldElement
 * only when that lookup finds nothing.
 */
package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.UnsupportedFieldElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.dranetor.sdk.occa.report.data.IDataDefinition;
import com.dranetor.sdk.occa.report.data.IField;

import java.util.List;

/**
 * This class provides the container for the report's result fields.
 */
public class ReportFieldsContainerElement extends AbstractFieldContainerElement
{
    /**
     * Constructor.
     *
     * @param document
     */
    ReportFieldsContainerElement(ReportDocument document)
    {
        super(document);
    }

    /**
     * Returns the name of the container.
     *
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getName()
     */
    public String getName()
    {
        return CoreResources.core_element_name_reportfields_container_element;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected FieldElement createChild(Object modelChild)
    {
        // The cast throws ClassCastException for any model child that is not an IField, since no
        // assertion guards it here.
        FieldElement element = getDocument().lookup((IField)modelChild, ElementLookups.fieldByIField);
        if (element == null)
        {
            // The fallback means this method never returns null, even for a field with no known
            // element type.
            element = new UnsupportedFieldElement((IField)modelChild, this);
        }
        return element;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<IField> getFields(IDataDefinition dataDefinition)
    {
        // The definition's result field collection is converted into a List<IField> so it matches
        // the generic signature.
        return TypesafeGenerator.getList(dataDefinition.getResultFields(), IField.class, true);
    }
}
