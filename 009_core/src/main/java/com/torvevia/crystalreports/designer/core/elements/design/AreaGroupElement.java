package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IGroupFilter;
import com.torvevia.crystalreports.designer.core.elements.fields.DefaultFields;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElementModifier;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.client.helper.FieldHelper;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.application.DataDefController;
import com.dranetor.sdk.occa.report.application.GroupController;
import com.dranetor.sdk.occa.report.application.GroupSortController;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.ISort;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.data.ITopNSort;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.data.SummaryOperation;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Design-tree element for one report group. Its header and footer areas are found by position
 * among the report element's children, using the group index.
 */
public class AreaGroupElement extends GroupElement implements IGroupFilter, SummaryElementModifier
{
    // local properties specific to the group
    private CorePropertyBag groupProperties;

    public AreaGroupElement(IGroup group, IElement parent)
    {
        super(group, parent);
    }

    /* returns the header area of this group */
    public AreaElement getHeader()
    {
        // Area order puts group headers right after the report header, in group order, so group
        // 0's header is at index 1. When areas.get(1) is a page header, every header moves one
        // further; with a page header, group 0 maps to index 2.
        int ret = getGroupIndex() + 1;
        List<IElement> areas = getDocument().getReportElement().getChildren();
        // This assumes the report has at least two areas and that index 1 is an AreaElement; a
        // short list throws IndexOutOfBoundsException.
        if (((AreaElement) areas.get(1)).isPageHeader())
        {
            ret++;
        }
        return (AreaElement) areas.get(ret);
    }

    public AreaElement getFooter()
    {
        List<IElement> areas = getDocument().getReportElement().getChildren();
        // Footers are nested in reverse order before the last two areas. With 10 areas and group
        // 0, the footer is at 10 - 2 - 0 = 8, or 7 when a page header takes index 1.
        int ret = areas.size() - 2 - getGroupIndex();
        if (((AreaElement) areas.get(1)).isPageHeader())
        {
            ret--;
        }
        return (AreaElement) areas.get(ret);
    }

    /**
     * Returns the next group element that resides within this area.
     *
     * @return Returns null if there is no next group.
     */
    public AreaGroupElement getNextGroup()
    {
        List<IElement> siblings = getParent().getChildren();
        // This relies on sibling position in the parent matching the group index; otherwise the
        // wrong group, or a ClassCastException, results.
        int lookup = getGroupIndex() + 1;
        if (lookup < siblings.size())
        {
            return (AreaGroupElement) siblings.get(lookup);
        }
        return null;
    }

    /**
     * Returns the previous group element that resides within this area.
     *
     * @return Returns null if there is no previous group.
     */
    public AreaGroupElement getPreviousGroup()
    {
        int lookup = getGroupIndex() - 1;
        if (lookup >= 0)
        {
            return (AreaGroupElement) getParent().getChildren().get(lookup);
        }
        return null;
    }

    /**
     * The height is the sum of every area from this group's header through its footer, inner
     * groups' areas included, because they sit between the two.
     */
    public int getHeight()
    {
        int h = 0;

        List<IElement> areas = getDocument().getReportElement().getChildren();
        AreaElement header = getHeader();
        AreaElement footer = getFooter();
        boolean started = false;
        for (IElement area : areas)
        {
            // Areas before the header are skipped, and summing stops at the footer.
            if (started || area == header)
            {
                // group starts
                if (area == header)
                {
                    started = true;
                }
                h += ((AreaElement) area).getHeight();
                if (area == footer)
                {
                    return h;
                }
            }
        }
        // this return code should never be used
        return h;
    }

    @SuppressWarnings("unchecked")
    CorePropertyBag getGroupProperties()
    {
        // The bag is built lazily from the base class and cached until setDirtyProperties clears
        // it.
        if (groupProperties == null)
        {
            groupProperties = super.createProperties();
        }
        return groupProperties;
    }

    /**
     * This method adds the header properties of the group area into the
     * Group element properties. This is required so that when property values
     * are changed in the group element, we also modify the appropriate header
     * property.
     */
    @SuppressWarnings("unchecked")
    protected CorePropertyBag createProperties()
    {
        // Header and footer property values are shared into this bag, so edits made through the
        // group change the areas' own values.
        CorePropertyBag bag = getGroupProperties();

        // getHeader and getFooter are resolved by index here, so they must already match the
        // current group layout.
        Map headerPropertyMap = getHeader().getProperties();
        if (headerPropertyMap != null)
        {
            IPropertyValue keepTogether = (IPropertyValue) headerPropertyMap.get(PropertyIdentifier.groupKeepTogether);
            IPropertyValue repeatHeader = (IPropertyValue) headerPropertyMap.get(PropertyIdentifier.groupRepeatHeader);
            IPropertyValue areaHeaderName = (IPropertyValue) headerPropertyMap.get(PropertyIdentifier.headerName);
            if (keepTogether != null)
            {
                bag.put(keepTogether);
            }
            if (repeatHeader != null)
            {
                bag.put(repeatHeader);
            }
            if (areaHeaderName != null)
            {
                bag.put(areaHeaderName);
            }
        }

        Map footerPropertyMap = getFooter().getProperties();
        if (footerPropertyMap != null)
        {
            IPropertyValue areaFooterName = (IPropertyValue) footerPropertyMap.get(PropertyIdentifier.footerName);
            if (areaFooterName != null)
            {
                bag.put(areaFooterName);
            }
        }

        return bag;
    }

    protected void addTopNProperties(CorePropertyBag bag)
    {
        SummaryElement sum = getSummaryElement();
        if (sum != null)
        {
            // Summary properties come first, so the removals below apply to what putAll just
            // added.
            bag.putAll(sum.getProperties());

            // If a summary is used, these properties can't be set
            bag.remove(PropertyIdentifier.summaryPercentageOf);
            bag.remove(PropertyIdentifier.summaryEnablePercentageOf);
        }
    }

    public void setDirtyProperties(boolean dirty)
    {
        // Recreate property bags
        super.setDirtyProperties(dirty);

        // The cached bag holds header and footer values, so both areas are marked dirty too.
        // Otherwise they would keep serving stale shared values.
        groupProperties = null;
        getHeader().setDirtyProperties(dirty);
        getFooter().setDirtyProperties(dirty);
    }

    /**
     * Filter subgroups out of the group list.  This method will find any groups
     * that reside in areas below this element.
     *
     * @return List Returns a list of group elements that should be viewable to
     *         the user.
     */
    @SuppressWarnings("unchecked")
    public List<? extends GroupElement> getFilteredGroups()
    {
        // get all groups
        List<IElement> groups = getDocument().getAreaGroupContainer().getChildren();
        // The result is the list of groups before the header's group in container order; it stops
        // when that group is reached. It is null when the header has no group or the container has
        // no children list.
        GroupElement summaryGroup = getHeader().getGroup();

        if (summaryGroup == null || groups == null)
        {
            return null;
        }

        List<GroupElement> newGroups = new ArrayList<GroupElement>(groups.size());
        Iterator it = groups.iterator();
        while (it.hasNext())
        {
            GroupElement element = (GroupElement) it.next();
            if (element.equals(summaryGroup))
            {
                // Everything from this group onward is left out, so only outer groups are
                // returned.
                return newGroups;
            }
            newGroups.add(element);
        }

        return newGroups;
    }

    /**
     * @return true
     */
    public boolean isDeletable()
    {
        return true;
    }

    /**
     * This method does a remove and sends the information to the engine.
     */
    protected void delete() throws ReportSDKException
    {
        try
        {
            DataDefController dataDefCtr = getDocument().getDataDefController();
            // A negative index means the group is no longer in the data definition, and then
            // nothing is removed.
            int gpLevel = this.getGroupIndex();
            if (gpLevel >= 0)
            {
                dataDefCtr.getGroupController().remove(gpLevel);
            }
        }
        catch (ReportSDKException e)
        {
            // The SDK error is rethrown wrapped in a group-delete message resource.
            ReportSDKException.throwReportSDKException(CoreResources.core_group_delete_exception, e);
        }
    }

    protected void modify(IElement element) throws ReportSDKException
    {
        AreaGroupElement modifiedGroup = (AreaGroupElement) element;
        DataDefController dataDefController = getDocument().getDataDefController();

        GroupController groupController = dataDefController.getGroupController();
        // The engine's group at this element's index is replaced with the given element's group;
        // the element must be an AreaGroupElement.
        groupController.modify(getGroupIndex(), modifiedGroup.getGroup());
    }

    /**
     * Clones this group, updates the clone's sort for the new summary and
     * applies it as a modification of this group.
     */
    public void modifySummary(SummaryElement oldSummary, SummaryElement newSummary)
    throws ReportSDKException
    {
        // The change is made on a clone so this group keeps its state if modify throws. The new
        // summary's sort direction is not kept (false).
        AreaGroupElement newGroup = (AreaGroupElement) clone();
        newGroup.updateSortForSummary(newSummary, false);
        modify(newGroup);
    }

    protected SummaryElement resolveSummaryElement(ISummaryField summaryField)
    {
        assert summaryField != null;
        return SummaryElement.create(summaryField, this);
    }

    protected SummaryElement getDefaultSummaryElement()
    {
        List summaries = getDocument().getSummaryContainer().getChildren();
        GroupSortController ctr = getDocument().getDataDefController()
                .getGroupSortController();

        SummaryElement tempField = null;
        // find a summary we can sort by
        for (int i = 0; i < summaries.size(); ++i)
        {
            tempField = (SummaryElement) summaries.get(i);
            // The first summary the engine accepts for Top N sorting is returned as a clone, so
            // callers may edit it freely.
            if (ctr.canTopNSortOn(tempField.getField()))
            {
                return (SummaryElement) tempField.clone();
            }
        }
        // default to an available summary if nothing is valid
        return DefaultFields.getDefaultSummaryElement(getDocument());
    }

    /**
     * Returns a default summary element for percentage summaries.
     *
     * The following criteria is used for finding a default summary.
     * 1. The summary must be able to sort by.
     * 2. The summary must be numeric or have a counting operation.
     *
     * If no summary is found matching the above criteria, a default summary
     * is returned.
     *
     * @return Returns a summary element for use by the top N sort style
     * dialogs.
     */
    protected SummaryElement getDefaultPercentageSummaryElement()
    {
        List summaries = getDocument().getSummaryContainer().getChildren();
        GroupSortController ctr = getDocument().getDataDefController()
                .getGroupSortController();

        ISummaryField summaryField;
        SummaryElement summaryElement;
        // find a summary we can sort by
        for (int i = 0; i < summaries.size(); ++i)
        {
            summaryElement = (SummaryElement) summaries.get(i);

            summaryField = (ISummaryField) summaryElement.getField();

            // Ensure we can sort on the field.
            if (ctr.canTopNSortOn(summaryField) &&
                (summaryElement.isNumeric() || FieldHelper.hasCountingOperation(summaryField)))
            {
                return (SummaryElement) summaryElement.clone();
            }
        }

        // default to an available summary if nothing is valid
        return DefaultFields.getDefaultSummaryElement(getDocument());
    }

    /**
     * If the user decides to add or remove the percentages type for a summary
     * we need to update the sort on the summary that is linked to this group
     *
     * @param summary summary element
     * @param keepSortDirection true if the sort direction needs to stay same
     */
    protected void updateSortForSummary(SummaryElement summary, boolean keepSortDirection)
    {
        super.updateSortForSummary(summary, keepSortDirection);

        ISort s = getSort();
        // Only Top N sorts carry a summary field and the percentage directions, so other sorts are
        // left as the base class set them.
        if (!(s instanceof ITopNSort))
        {
            return;
        }

        ISummaryField summaryField = (ISummaryField) s.getSortField();
        SortDirection direction = s.getDirection();
        // if we remove the Show Percentage of Summary we should also update
        //  the direction of the sort
        if (summaryField.isPercentageSummary())
        {
            if (direction == SortDirection.topNPercentage)
            {
                // we want to preserve the sort direction
                // if we are applying this for a new summary
                if (keepSortDirection)
                {
                    // we need to remove the Percentage of Summary
                    summaryField.setPercentageSummary(false);
                }
                else
                {
                    s.setDirection(SortDirection.topNOrder);
                }
            }
            else if (direction == SortDirection.bottomNPercentage)
            {
                // we want to preserve the sort direction
                // if we are applying this for a new summary
                if (keepSortDirection)
                {
                    // we need to remove the Percentage of Summary
                    summaryField.setPercentageSummary(false);
                }
                else
                {
                    s.setDirection(SortDirection.bottomNOrder);
                }
            }
        }

        // If the summary field supports a percentage summary then we can now
        // get these direction types
        direction = s.getDirection();
        if (direction == SortDirection.topNPercentage ||
            direction == SortDirection.bottomNPercentage)
        {
            SummaryOperation operation = summaryField.getOperation();
            // Percentage directions need a sum, count or distinct count operation. Either the
            // operation becomes count, or the sort drops to ascending order.
            if (operation != SummaryOperation.sum &&
                operation != SummaryOperation.count &&
                operation != SummaryOperation.distinctCount)
            {
                // we need the summary operation to support percentage sort
                if (keepSortDirection)
                {
                    summaryField.setOperation(SummaryOperation.count);
                }
                else
                {
                    // we need to remove the percentage sort direction
                    s.setDirection(SortDirection.ascendingOrder);
                }
            }
        }
    }

    public String getDisplayName()
    {
        String conditionName = StringUtil.EMPTY_STRING;
        if (getGroup().getConditionField() != null)
        {
            conditionName = getGroup().getConditionField().getName();
        }

        // note: index + 1
        int groupIndex = getGroupIndex() + 1;

        Object[] args =
        {
            String.valueOf(groupIndex), conditionName
        };
        return MessageFormat
                .format(CoreResources.core_element_name_group_element, args);

    }
}
