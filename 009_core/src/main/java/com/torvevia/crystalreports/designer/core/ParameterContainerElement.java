/*
 * Designer-side container that mirrors the parameter fields of the report's data definition. Its
 * model list is read from the data definition controller, and createChild wraps each field through
 * ParameterFactory. getAllParameters returns those children as typed ParameterElements.
 */
package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.ParameterElement;
import com.torvevia.crystalreports.designer.core.elements.parameter.ParameterFactory;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.dranetor.sdk.occa.report.data.IParameterField;

import java.util.ArrayList;
import java.util.List;

public class ParameterContainerElement extends Element {

    ParameterContainerElement(ReportDocument document) {
        super(document);

    }

    @Override
    protected List getModelChildren() {
        // The list is fetched afresh from the data definition on each call, so it reflects the
        // current server model.
        return this.getDocument().getDataDefController().getDataDefinition().getParameterFields();
    }

    @Override
    protected IElement createChild(Object model) {
        // The cast assumes every model child is an IParameterField, which holds because it comes
        // from getParameterFields.
        ParameterElement element = ParameterFactory.createParameter((IParameterField) model, this);
        assert element != null;
        return element;
    }

    public String getName() {
        return CoreResources.core_element_name_parameter_container_element;
    }

    @Override
    public ElementImageID getImageID() {
        return ElementImageID.parameterContainer;
    }

    public List<ParameterElement> getAllParameters() {
        List<ParameterElement> fields = new ArrayList<ParameterElement>();

        // Children are filtered to ParameterElement and copied into a new list, so callers can
        // change the result without touching this container's children.
        fields.addAll(TypesafeGenerator.getList(getChildren(), ParameterElement.class, false));

        return fields;
    }
}
