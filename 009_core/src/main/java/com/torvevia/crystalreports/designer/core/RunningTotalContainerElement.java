/*
 * Holds the report's running total fields as child elements. getFields reads the running total
 * fields from the data definition as a typed IRunningTotalField list, and createChild builds one
 * RunningTotalElement per field through RunningTotalElement.create, with this container as parent.
 * The image ID and the localized name identify the container in the element tree.
 */
package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.fields.RunningTotalElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.dranetor.sdk.occa.report.data.IDataDefinition;
import com.dranetor.sdk.occa.report.data.IRunningTotalField;

import java.util.List;

/**
 * This class provides the container for the running total fields.
 */
public class RunningTotalContainerElement extends AbstractFieldContainerElement
{

    /**
     * @param document
     */
    RunningTotalContainerElement(ReportDocument document)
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
        return CoreResources.core_element_name_runningtotal_container_element;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected RunningTotalElement createChild(Object modelChild)
    {
        // Both assertions run only with -ea. Without them, a wrong type fails at the cast and a
        // null from create is returned as is.
        assert modelChild instanceof IRunningTotalField;
        RunningTotalElement element = RunningTotalElement.create((IRunningTotalField)modelChild, this);
        assert element != null;
        return element;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<IRunningTotalField> getFields(IDataDefinition dataDefinition)
    {
        // Running totals come from the data definition passed in, converted to
        // List<IRunningTotalField> for the generic signature.
        return TypesafeGenerator.getList(dataDefinition.getRunningTotalFields(), IRunningTotalField.class, true);
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getImageID()
     */
    public ElementImageID getImageID()
    {
        // Fixed icon for this container, independent of how many running totals it holds.
        return ElementImageID.runningTotalContainer;
    }
}
