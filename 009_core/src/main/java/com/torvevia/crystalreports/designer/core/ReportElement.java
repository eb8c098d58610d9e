/*
 * Exposes the report itself as the root design element, taking its name from the owning
 * ReportDocument. getModelChildren reads the report definition's areas through the document's
 * report definition controller, and createChild wraps one such area in an AreaElement by way of
 * DesignElementFactory, with this element as its parent. Properties start from the base element's
 * bag and have the document-level report properties added to it.
 */
package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IReportElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaElement;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.dranetor.sdk.occa.report.definition.IArea;

import java.util.List;

/**
 * This class models the report.
 */
public class ReportElement extends Element
    implements IReportElement
{

    /**
     * @param document
     */
    protected ReportElement(ReportDocument document)
    {
        super(document);
        // Checked only when assertions are enabled. It runs after super(document), so the base
        // constructor has already received the value.
        assert document != null;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.torvevia.crystalreports.designer.core.elements.IElement#getName
     * ()
     */
    public String getName()
    {
        return getDocument().getName();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.torvevia.crystalreports.designer.core.elements.IElement#getModelChildren
     * ()
     */
    @Override
    @SuppressWarnings("unchecked")
    protected List<IArea> getModelChildren()
    {
        // The unchecked suppression covers treating the list returned by getAreas() as a
        // List<IArea>.
        return getDocument().getReportDefController().getReportDefinition().getAreas();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.torvevia.crystalreports.designer.core.elements.IElement#createChild
     * (java.lang.Object)
     */
    @Override
    protected AreaElement createChild(Object modelChild)
    {
        // With assertions disabled, a non-IArea argument instead fails at the cast below with a
        // ClassCastException.
        assert modelChild instanceof IArea;
        return DesignElementFactory.createArea((IArea)modelChild, this);
    }

    /**
     * Creates the properties for this element.
     *
     * @return The properties that should be displayed for this element.
     */
    @Override
    protected CorePropertyBag createProperties()
    {
        // The base bag is built first and then passed, with the document, to the properties
        // manager. Its return value is what this element shows.
        return ReportDocumentPropertiesManager.addProperties(super.createProperties(), getDocument());
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getImageID()
     */
    public ElementImageID getImageID()
    {
        return ElementImageID.report;
    }
}
