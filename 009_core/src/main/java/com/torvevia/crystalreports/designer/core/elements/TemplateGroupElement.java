package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.dranetor.sdk.occa.report.data.Group;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.ISummaryField;

/**
 * Element representing the Group object on per document basis; this allows
 * for declaring custom behavior (subclass overrides).
 */
public class TemplateGroupElement extends GroupElement
{

    /**
     * Creates a new template element reading internal Group state.
     * @param group The group.
     * @param doc The document.
     */
    public TemplateGroupElement(final IGroup group, final ReportDocument doc)
    {
        // Every summary lookup in this class returns null and no top N properties are added, so a
        // subclass must override these to supply any.
        super(group, doc);
    }

    /**
     * ctor
     * @param doc The document.
     */
    public TemplateGroupElement(final ReportDocument doc)
    {
        // The element is backed by a newly constructed Group, not by one read from the report.
        super(new Group(), doc);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SummaryElement getDefaultPercentageSummaryElement()
    {
        //subclasses may override
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SummaryElement getDefaultSummaryElement()
    {
        //subclasses may override
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SummaryElement resolveSummaryElement(final ISummaryField field)
    {
        //subclasses may override
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void addTopNProperties(final CorePropertyBag bag)
    {
        // no properties
    }

}
