/*
 * Puts a report's formula fields into the element tree under one container. getFields lists the
 * formula fields of a data definition, and createChild wraps each such model object in a
 * FormulaFieldElement whose parent is this container.
 */
package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.dranetor.sdk.occa.report.data.IDataDefinition;
import com.dranetor.sdk.occa.report.data.IFormulaField;

import java.util.List;

/**
 * This class provides the container for the formula fields.
 */
public class FormulaContainerElement extends AbstractFieldContainerElement
{
    /**
     * Package-private, so only code in this package creates the container for a document.
     */
    FormulaContainerElement(ReportDocument document)
    {
        super(document);
    }

    public String getName()
    {
        return CoreResources.core_element_name_formula_container_element;
    }

    @Override
    protected FormulaFieldElement createChild(Object modelChild)
    {
        // The assert runs only with assertions enabled; otherwise an object that is not an
        // IFormulaField fails at the cast with a ClassCastException.
        assert modelChild instanceof IFormulaField;
        return FormulaFieldElement.create((IFormulaField) modelChild, this);
    }

    /**
     * The children follow the formula fields of the data definition.
     */
    @Override
    protected List<IFormulaField> getFields(IDataDefinition dataDefinition)
    {
        return TypesafeGenerator.getList(dataDefinition.getFormulaFields(), IFormulaField.class, true);
    }

    public ElementImageID getImageID()
    {
        return ElementImageID.formulaContainer;
    }
}
