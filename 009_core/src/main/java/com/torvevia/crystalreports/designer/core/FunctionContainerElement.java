/*
 * Puts a report's custom functions into the element tree under one container. getModelChildren
 * reads the list from the client document's custom function controller, and createChild wraps each
 * function in a FunctionElement whose parent is this container.
 */
package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.FunctionElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.dranetor.sdk.occa.report.data.ICustomFunction;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;

/**
 * This class provides the container for the report's custom functions.
 */
public class FunctionContainerElement extends Element
{
    /**
     * Package-private, so only code in this package creates the container for a document.
     */
    FunctionContainerElement(ReportDocument document)
    {
        super(document);
    }

    public String getName()
    {
        return CoreResources.core_element_name_function_container_element;
    }

    /**
     * The children follow the custom functions of the report.
     */
    @Override
    protected List<ICustomFunction> getModelChildren()
    {
        try
        {
            // The list is read fresh from the engine on each call, going from this element's
            // document through its client document.
            return TypesafeGenerator.getList(getDocument().getClientDocument().getCustomFunctionController().getCustomFunctions(),
                    ICustomFunction.class, true);
        }
        catch (ReportSDKException e)
        {
            // The checked ReportSDKException is wrapped as its cause, so the override declares no
            // checked exception and callers see an unchecked failure instead.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected IElement createChild(Object modelChild)
    {
        // Checked only with assertions enabled; a wrong model object otherwise fails at the cast
        // below.
        assert modelChild instanceof ICustomFunction;
        // Unlike FormulaFieldElement.create, this factory takes the parent container first and the
        // model object second.
        return FunctionElement.create(this, (ICustomFunction) modelChild);
    }

    @Override
    public ElementImageID getImageID()
    {
        return ElementImageID.functionContainer;
    }
}
