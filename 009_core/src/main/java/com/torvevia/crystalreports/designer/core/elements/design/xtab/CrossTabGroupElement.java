/*
 * Wraps the group of one cross-tab grid condition and reaches its grid and root cross-tab through
 * the parent element. Edits made through modify are handed to the parent grid's
 * internalModifyGroup. To pick summaries for top-N sorting, it scans the root cross-tab's summary
 * container and keeps only field elements that are SummaryElement instances. Under a
 * CrossTabColumnElement parent, every summary lookup returns null and the valid-value list is
 * empty.
 */
package com.torvevia.crystalreports.designer.core.elements.design.xtab;

import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.ICrossTabSummaryElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.FieldHelper;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.data.SummaryOperation;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Member group element of a cross-tab column or grid
 */
final class CrossTabGroupElement extends GroupElement implements CrossTabMember
{
    /**
     * Constructor.
     *
     * @param group The initial group
     * @param parent The parent grid condition element.
     */
    protected CrossTabGroupElement(IGroup group, CrossTabGridConditionElement parent)
    {
        super(group, parent);

    }

    /**
     * @see GroupElement#addTopNProperties(com.torvevia.crystalreports.designer.core.property.CorePropertyBag)
     */
    @Override
    protected void addTopNProperties(CorePropertyBag bag)
    {
        assert bag != null;

        // The top-N summarized-field property is offered only when a summary element is currently
        // resolved for this group; otherwise the bag gets no such entry.
        if (null != getSummaryElement())
        {
            bag.put(new BridgedPropertyValue(PropertyIdentifier.topNSummarizedField, summarizedFieldBridge, this));
        }
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.GroupElement#isDeletable()
     */
    @Override
    public boolean isDeletable()
    {
        // This group element itself is never deletable; the enclosing grid element answers
        // isDeletable on its own terms.
        return false;
    }

    /**
     * @see GroupElement#resolveSummaryElement(com.dranetor.sdk.occa.report.data.ISummaryField)
     */
    @Override
    protected SummaryElement resolveSummaryElement(ISummaryField summaryField)
    {
        assert summaryField != null;

        // We cannot sort on any summary contained in a column group.
        if (getParent() instanceof CrossTabColumnElement)
        {
            // No summary is resolved under a column parent, so the group's top-N sort has no
            // summary element there.
            return null;
        }

        // Iterate over all summaries in the grid summary container and return
        // the design element that corresponds to the summary field that we
        // are searching for.
        CrossTabSummaryContainerElement summaries = getRootMember().getSummaries();
        // Scans the summaries in container order and returns the first SummaryElement whose field
        // matches.
        Iterator iter = summaries.getChildren().iterator();
        while (iter.hasNext())
        {
            FieldElement element = ((ICrossTabSummaryElement)iter.next()).getFieldElement();
            if (element instanceof SummaryElement)
            {
                // Matching uses content equality rather than identity, so a copy of the summary
                // field still finds its design element.
                if (CloneUtil.equalContent(element.getField(), summaryField))
                {
                    return (SummaryElement)element;
                }
            }
        }
        // Reached when no summary in the container matches, or when the container holds no
        // SummaryElement at all.
        return null;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.GroupElement#modify(com.torvevia.crystalreports.designer.core.elements.IElement)
     */
    @Override
    protected void modify(IElement element) throws ReportSDKException
    {
        // Rather than changing its own state, this element passes the new IGroup to the parent
        // grid, which performs the change.
        IGroup newGroup = ((CrossTabGroupElement)element).getGroup();
        ((CrossTabGridConditionElement)getParent()).internalModifyGroup(newGroup);
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.GroupElement#getDisplayName()
     */
    @Override
    public String getDisplayName()
    {
        // Shows the condition field's name, or an empty name when the group has no condition
        // field.
        if (this.getGroup().getConditionField() != null)
        {
            return this.getGroup().getConditionField().getName();
        }
        return StringUtil.EMPTY_STRING;
    }

    /**
     * @see CrossTabMember#getRootMember()
     */
    public CrossTabElement getRootMember()
    {
        // The parent must be a CrossTabMember, since the cast fails for any other parent.
        return ((CrossTabMember)this.getParent()).getRootMember();
    }

    /**
     * @see GroupElement#internalValidate()
     */
    @Override
    protected void internalValidate()
    {
        super.internalValidate();
    }

    /**
     * @see GroupElement#postValidate()
     */
    @Override
    protected void postValidate()
    {
        super.postValidate();
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.GroupElement#getDefaultSummaryElement
     */
    @Override
    protected SummaryElement getDefaultSummaryElement()
    {
        // The default is simply the first SummaryElement in the root's summary container, or null
        // under a column parent or when none exists.
        if (getParent() instanceof CrossTabColumnElement)
        {
            return null;
        }

        CrossTabSummaryContainerElement summaries = getRootMember().getSummaries();
        Iterator iter = summaries.getChildren().iterator();
        while (iter.hasNext())
        {
            FieldElement element = ((ICrossTabSummaryElement)iter.next()).getFieldElement();
            if (element instanceof SummaryElement)
            {
                return (SummaryElement)element;
            }
        }
        return null;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.GroupElement#getDefaultPercentageSummaryElement
     */
    @SuppressWarnings( { "unchecked", "boxing" })
    @Override
    protected SummaryElement getDefaultPercentageSummaryElement()
    {
        if (getParent() instanceof CrossTabColumnElement)
        {
            return null;
        }

        CrossTabSummaryContainerElement summaries = getRootMember().getSummaries();
        Iterator iter = summaries.getChildren().iterator();
        while (iter.hasNext())
        {
            FieldElement element = ((ICrossTabSummaryElement)iter.next()).getFieldElement();
            if (element instanceof SummaryElement)
            {
                // The field is cast to ISummaryField on the basis of the SummaryElement test just
                // above.
                ISummaryField summaryField = (ISummaryField)element.getField();
                // A summary qualifies only if all of these hold: it is numeric or has a counting
                // operation, it is not already a percentage summary, and its operation is sum,
                // count or distinct count. For example, a plain sum over a numeric field
                // qualifies, while a percentage sum does not.
                if (element.isNumeric() || FieldHelper.hasCountingOperation(summaryField))
                {
                    if (!summaryField.isPercentageSummary())
                    {
                        SummaryOperation operation = summaryField.getOperation();
                        if (SummaryOperation.sum.equals(operation) || SummaryOperation.count.equals(operation)
                                        || SummaryOperation.distinctCount.equals(operation))
                        {
                            return (SummaryElement)element;
                        }
                    }
                }
            }
        }
        // Returned when no summary in the container passes every test.
        return null;
    }

    /**
     * summarizedFieldBridge#getValidValues makes sure that only summary fields are returned.
     */
    private static final IPropertyBridge summarizedFieldBridge = new TransactionalPropertyBridge()
    {
        /**
         * @see TransactionalPropertyBridge#get()
         */
        @Override
        protected Object get()
        {
            // Reports whichever summary element the group currently resolves for its sort, which
            // may be null.
            return ((CrossTabGroupElement)getElement()).getSummaryElement();
        }

        /**
         * @see com.torvevia.crystalreports.designer.core.property.IPropertyBridge#getValidValues
         */
        @SuppressWarnings( { "unchecked" })
        @Override
        public List getValidValues(IElement element)
        {
            CrossTabGroupElement group = (CrossTabGroupElement)element;

            // We cannot sort on summaries in a column group
            if (group.getParent() instanceof CrossTabColumnElement)
            {
                // An empty list means a group under a column parent offers no summary to sort on.
                return Collections.EMPTY_LIST;
            }

            // Get our sort
            SortDirection direction = group.getSort().getDirection();
            // Only the top-N and bottom-N percentage directions count as percentage sorts; every
            // other direction leaves the numeric filter below switched off.
            boolean isPercentageSort = SortDirection.topNPercentage.equals(direction)
                            || SortDirection.bottomNPercentage.equals(direction);

            // Iterate over all the summaries
            List<FieldElement> result = new ArrayList<FieldElement>();
            CrossTabSummaryContainerElement summaries = group.getRootMember().getSummaries();
            Iterator iter = summaries.getChildren().iterator();
            while (iter.hasNext())
            {
                // Ignore any elements that are not summary elements
                FieldElement elt = ((ICrossTabSummaryElement)iter.next()).getFieldElement();
                // Non-summary elements are always skipped. Under a percentage sort, non-numeric
                // summaries are skipped as well, so a non-numeric summary is listed only for
                // non-percentage directions.
                if (!(isPercentageSort && !elt.isNumeric()) && (elt instanceof SummaryElement))
                {
                    result.add(elt);
                }
            }

            // The caller gets a read-only view and cannot change the offered choices.
            return Collections.unmodifiableList(result);
        }

        /**
         * @see TransactionalPropertyBridge#set(java.lang.Object)
         */
        @Override
        protected void set(Object value)
        {
            assert value instanceof SummaryElement;
            CrossTabGroupElement group = (CrossTabGroupElement)getElement();
            // Only the sort field is replaced by the chosen summary's field; the sort direction
            // stays as it was.
            group.getSort().setSortField(((SummaryElement)value).getField());
        }
    };
}
