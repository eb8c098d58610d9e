/*
 * Holds the report's summary fields as child elements. getFields reads the summary fields from the
 * data definition as a typed ISummaryField list, and createChild builds one SummaryElement per
 * field through SummaryElement.create, with this container as parent. The localized name and the
 * summary container image identify it in the element tree.
 */
package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.dranetor.sdk.occa.report.data.IDataDefinition;
import com.dranetor.sdk.occa.report.data.ISummaryField;

import java.util.List;

/**
 * This class provides the container for the summary fields.
 */
public class SummaryContainerElement extends AbstractFieldContainerElement
{
    /**
     * Constructor for SummaryContainerElement.
     * @param document
     */
    SummaryContainerElement(ReportDocument document)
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
        return CoreResources.core_element_name_summary_container_element;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SummaryElement createChild(Object modelChild)
    {
        // These assertions run only with -ea. Without them, a non-ISummaryField fails at the cast
        // and a null from create is returned to the caller.
        assert modelChild instanceof ISummaryField;
        SummaryElement element = SummaryElement.create((ISummaryField)modelChild, this);
        assert element != null;
        return element;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<ISummaryField> getFields(IDataDefinition dataDefinition)
    {
        // The definition's summary fields are converted to List<ISummaryField> so they match the
        // generic return type.
        return TypesafeGenerator.getList(dataDefinition.getSummaryFields(), ISummaryField.class, true);
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getImageID()
     */
    public ElementImageID getImageID()
    {
        // Fixed icon for the container, whatever summaries it holds.
        return ElementImageID.summaryContainer;
    }
}
