/*
 * Wraps a report group model (IGroup) as a designer element and exposes its grouping, hierarchy,
 * sorting and Top N settings as bridged properties. createProperties builds the property bag from
 * the group's current options and sort. Which entries appear therefore depends on that state: date
 * or time "for each", hierarchy indent, Top N count or percentage, and the others name. Every
 * bridge is a shared static instance that reaches the wrapped group through getElement().
 * Sort-changing bridges may replace the group's ISort outright, switching between a plain Sort and
 * a TopNSort. Subclasses supply the summary lookups that decide which sort choices are offered and
 * which summary a Top N sort falls back to.
 */
package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldFactory;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulasDelegate;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyValidator;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.data.DateCondition;
import com.dranetor.sdk.occa.report.data.DateGroupOptions;
import com.dranetor.sdk.occa.report.data.FieldKind;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Filters;
import com.dranetor.sdk.occa.report.data.GroupOptions;
import com.dranetor.sdk.occa.report.data.GroupOptionsConditionFormulaType;
import com.dranetor.sdk.occa.report.data.GroupOptionsConditionFormulas;
import com.dranetor.sdk.occa.report.data.HierarchicalOptions;
import com.dranetor.sdk.occa.report.data.IDataConditionFormula;
import com.dranetor.sdk.occa.report.data.IDateGroupOptions;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFilter;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.IGroupOptions;
import com.dranetor.sdk.occa.report.data.IHierarchicalOptions;
import com.dranetor.sdk.occa.report.data.ISort;
import com.dranetor.sdk.occa.report.data.ISpecifiedGroupOptions;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.data.ITopNSort;
import com.dranetor.sdk.occa.report.data.Sort;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.data.SpecifiedDateGroupOptions;
import com.dranetor.sdk.occa.report.data.SpecifiedGroupOptions;
import com.dranetor.sdk.occa.report.data.TopNConditionFormulaType;
import com.dranetor.sdk.occa.report.data.TopNSort;
import com.dranetor.sdk.occa.report.lib.IClone;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses provide the summary lookups (resolveSummaryElement and the two default getters) and
 * the extra Top N properties; all other grouping and sorting behaviour is shared here.
 */
public abstract class GroupElement extends Element implements ConditionallyFormattable
{
    /** all sorting possibilities **/
    private static final Sorting[] ALL_SORTING =
    {
        Sorting.ascendingOrder, Sorting.descendingOrder,
        Sorting.topNOrder, Sorting.bottomNOrder,
        Sorting.topNPercentage, Sorting.bottomNPercentage,
    };
    /** sort choices supporting Top N **/
    private static final Sorting[] TOP_N_SORTING =
    {
        Sorting.ascendingOrder, Sorting.descendingOrder,
        Sorting.topNOrder, Sorting.bottomNOrder,
    };
    /** sort choices not supporting Top N **/
    private static final Sorting[] BASIC_SORTING =
    {
        Sorting.ascendingOrder, Sorting.descendingOrder,
    };

    // ////////////////////////////////////////////////////
    //
    // Fields
    //
    // ////////////////////////////////////////////////////

    private IGroup group;

    // ////////////////////////////////////////////////////
    //
    // Constructors
    //
    // ////////////////////////////////////////////////////

    protected GroupElement(IGroup group, IElement parent)
    {
        super(parent);
        // Every accessor below dereferences the group without a null check, so the wrapped model
        // must exist from construction on.
        assert (group != null);
        this.group = group;
    }

    // ////////////////////////////////////////////////////
    //
    // Access to model
    //
    // ////////////////////////////////////////////////////

    public final IGroup getGroup()
    {
        return group;
    }

    /** @see com.torvevia.crystalreports.designer.core.elements.Element#getModel() **/
    @Override
    public IGroup getModel()
    {
        return getGroup();
    }

    /**
     * Read through the group on each call rather than cached, because the sort-order and based-on
     * bridges install a new ISort object on the group.
     */
    protected final ISort getSort()
    {
        return getGroup().getSort();
    }

    /** Get the summary element describing this group **/
    public final SummaryElement getSummaryElement()
    {
        ISummaryField sortBasedOn;
        // A missing sort field or one that is not a summary means the group is sorted on its own
        // condition field, so there is no summary element to report and null is returned.
        IField sortField = getSort().getSortField();
        if (sortField == null || sortField.getKind() != FieldKind.summaryField)
        {
            return null;
        }
        assert (sortField instanceof ISummaryField);
        sortBasedOn = (ISummaryField) sortField;
        // Mapping the model summary field back to a designer element is left to the subclass.
        return resolveSummaryElement(sortBasedOn);
    }

    /** Resolve the summary element from a summary field **/
    protected abstract SummaryElement resolveSummaryElement(ISummaryField summary);

    public final FieldElement getConditionField()
    {
        IField groupOnField = getGroup().getConditionField();
        // Both the condition field and the document are needed, because the FieldElement is found
        // by looking the IField up in the document; without either the result is null.
        if (groupOnField != null && getDocument() != null)
        {
            return getDocument().lookup(groupOnField, ElementLookups.fieldByIField);
        }
        return null;
    }

    public String getName()
    {
        // Without a condition field the prefix pattern receives the empty string; with a field
        // named Country it receives "_Country".
        String conditionName = StringUtil.EMPTY_STRING;
        if (getGroup().getConditionField() != null)
        {
            conditionName = "_" + getGroup().getConditionField().getName();
        }
        // The assembled suffix is the only argument given to the group prefix pattern.
        return MessageFormat.format(CoreResources.core_element_group_prefix, conditionName);
    }

    public final int getGroupIndex()
    {
        return getGroup().getGroupIndex();
    }

    public final boolean isHierarchical()
    {
        // The options object is expected to be present; hierarchy is decided by the options' own
        // sorted-hierarchically flag, not by whether hierarchical options exist.
        assert (getGroup().getOptions() != null);
        return getGroup().getOptions().isSortedHierarchically();
    }

    @Override
    public Object clone()
    {
        // The copy first carries the same group reference; reassigning it to the model's
        // clone(true) result gives the copy its own IGroup, so edits through the copy's bridges do
        // not reach the original's group.
        GroupElement groupClone = (GroupElement) super.clone();
        // clone the group object wrapped by this element
        groupClone.group = (IGroup) groupClone.getGroup().clone(true);
        return groupClone;
    }

    // ////////////////////////////////////////////////////
    //
    // Sorting Utilities
    //
    // ////////////////////////////////////////////////////

    /** Acquire the default summary element for Top N sorting **/
    protected abstract SummaryElement getDefaultSummaryElement();

    /** Acquire the default summary element for percentage sorting **/
    protected abstract SummaryElement getDefaultPercentageSummaryElement();

    /**
     * update the sort on this group based on the given summary element
     * 
     * @param summary
     *            the summary to sort based on, or null to use the default summary
     * @param keepSortDirection
     *            true if the sort direction should be kept, or false if only Top N sort types should be
     *            kept
     */
    protected void updateSortForSummary(SummaryElement summary, boolean keepSortDirection)
    {
        // Only Top N sorts take a summary as sort field; a plain Sort keeps its condition-field
        // sort field and the method returns without change.
        ISort s = getSort();
        if (!(s instanceof ITopNSort))
        {
            return;
        }
        // The current direction decides which default summary is suitable: percentage directions
        // need a numeric summary.
        SortDirection direction = s.getDirection();

        // now convert that to an actual field to sort on
        // and make sure the user gets a summary which is
        // good for percentages whenever possible
        if (summary == null
            || (!summary.isNumeric() && (direction == SortDirection.topNPercentage ||
            direction == SortDirection.bottomNPercentage)))
        {
            // get a suitable summary field
            if (direction != SortDirection.topNPercentage &&
                direction != SortDirection.bottomNPercentage)
            {
                // Example: with direction topNOrder and no summary passed, the default Top N
                // summary is used; a non-numeric summary passed with topNOrder is kept as is.
                summary = getDefaultSummaryElement();
            }
            else
            {
                // Example: with direction bottomNPercentage and a non-numeric summary, the summary
                // is replaced by the default percentage summary.
                summary = getDefaultPercentageSummaryElement();
            }
        }
        // The default getters can return null, as allowTopNSorting shows, so this depends on Top N
        // sorts only being chosen where the sort-order choices and the enabled Based On property
        // allowed them.
        assert (summary != null);
        // set the sort field
        ISummaryField summaryField = (ISummaryField) summary.getField();
        // The summary element's field is cast to ISummaryField and becomes the Top N sort's sort
        // field.
        s.setSortField(summaryField);
    }

    private boolean allowTopNSorting()
    {
        // A group with no default summary cannot be Top N sorted; this gates TOP_N_SORTING and
        // whether the Based On property is enabled.
        return getDefaultSummaryElement() != null;
    }

    /**
     * Gates the percentage choices: only with a default percentage summary is ALL_SORTING offered.
     */
    private boolean allowTopPercentageSorting()
    {
        return getDefaultPercentageSummaryElement() != null;
    }

    /** Is the sort based on a summary field? **/
    private static boolean isTopNSort(ISort sort)
    {
        // Judged by the sort field's kind, not by the sort's class: a TopNSort whose sort field is
        // the condition field counts as not Top N here. The sort field must be non-null.
        return sort.getSortField().getKind() == FieldKind.summaryField;
    }

    /** Is the sort direction a Top N sort direction? **/
    private static boolean isTopNSortDirection(SortDirection direction)
    {
        // Only these four directions count; any other, such as ascendingOrder or noSort, returns
        // false.
        return (direction == SortDirection.topNOrder || direction == SortDirection.bottomNOrder ||
            direction == SortDirection.topNPercentage || direction == SortDirection.bottomNPercentage);
    }

    // ////////////////////////////////////////////////////
    //
    // GroupBy modifications
    //
    // ////////////////////////////////////////////////////

    protected void setGroupBy(FieldElement field)
    {
        IField conditionField = field.getField();
        // The new condition field is stored first, because the date, time and hierarchy checks
        // below read it back from the group.
        getGroup().setConditionField(conditionField);

        // Custom (specified) options are replaced by plain options of the same date or non-date
        // kind; only the date condition, condition formulas and hierarchical options carry over.
        removeSpecifiedOptions(getGroup());

        // check date/time conditions
        if (getGroup().getOptions() instanceof IDateGroupOptions)
        {
            IDateGroupOptions dateOptions = (IDateGroupOptions) getGroup().getOptions();
            // dateTime fields are not checked, so they keep any condition, date or time.
            if (getGroup().getConditionField().getType() == FieldValueType.dateField)
            {
                // reset time condition if necessary
                if (isTimeCondition(dateOptions.getDateCondition()))
                {
                    // A date-only field cannot keep an amPm, hour, minute or second condition, so
                    // it falls back to daily.
                    dateOptions.setDateCondition(DateCondition.daily); // reset date condition property
                }
            }
            else if (getGroup().getConditionField().getType() == FieldValueType.timeField)
            {
                // reset date condition if necessary
                if (!isTimeCondition(dateOptions.getDateCondition()))
                {
                    // Example: moving a monthly date group onto a time field resets the condition
                    // to hour, because monthly is not a time condition.
                    dateOptions.setDateCondition(DateCondition.hour); // reset time condition property
                }
            }
        }

        // check hierarchy parent; the hierarchical options may not exist
        IField hpField = null;
        // Hierarchical options are optional, so the parent field stays null when they are absent.
        if (getGroup().getOptions().getHierarchicalOptions() != null)
        {
            hpField = getGroup().getOptions().getHierarchicalOptions().getParentIDField();
        }
        // The parent ID field must share the condition field's value type. Example: a string
        // condition field with a numeric parent field drops the hierarchy entirely.
        if (hpField != null && conditionField.getType() != hpField.getType())
        {
            getGroup().getOptions().setHierarchicalOptions(null); // disconnect hierarchical group
        }
    }

    // ////////////////////////////////////////////////////
    //
    // Properties
    //
    // ////////////////////////////////////////////////////

    @Override
    protected CorePropertyBag createProperties()
    {
        // The bag is filled in a fixed order: group-by, hierarchy, sort, then the subclass's Top N
        // entries, each reading the group's state at the time of the call.
        CorePropertyBag bag = super.createProperties();
        addGroupByProperties(bag);
        addHierarchicalProperties(bag);
        addSortProperties(bag);
        addTopNProperties(bag);
        return bag;
    }

    // ////////////////////////////////////////////////////
    //
    // Conditional Formatting and formulas support
    //
    // ////////////////////////////////////////////////////

    /**
     * the formulas interface
     */
    private ConditionallyFormattable.Formulas formulas = null;

    /**
     * returns the Formulas interface instance for this element
     * 
     * @return Formulas
     */
    public final ConditionallyFormattable.Formulas getFormulas()
    {
        // Built on first use and kept until updateProperties clears it. The bridge map depends on
        // the sort direction at creation time, so a later sort change needs that reset to be seen.
        if (null == formulas)
        {
            Map<PropertyIdentifier, IPropertyBridge> formulaBridges = getFormulaBridges();
            formulas = FormulasDelegate.create(this, formulaBridges);
        }
        return formulas;
    }

    @Override
    protected void updateProperties()
    {
        // Cleared before the base update so that the next getFormulas call rebuilds the map
        // against the current sort.
        formulas = null;    // reset now invalid interface
        super.updateProperties();
    }

    /**
     * Gets a Map of the PropertyIdentifiers of supported Formula properties, and the bridges associated with them
     * 
     * @return Map<PropertyIdentifier, ?>
     */
    protected Map<PropertyIdentifier, IPropertyBridge> getFormulaBridges()
    {
        // Sort order and group name formulas are always offered; the Top N entries are added only
        // for a TopNSort, and which one depends on its direction.
        Map<PropertyIdentifier, IPropertyBridge> formulaBridges = new HashMap<PropertyIdentifier, IPropertyBridge>();
        formulaBridges.put(PropertyIdentifier.sortOrder, GroupFormulaBridge.sortOrderFormulaBridge);
        formulaBridges.put(PropertyIdentifier.groupName, GroupFormulaBridge.groupNameFormulaBridge);
        // This tests the concrete TopNSort class, while other checks in this class test the
        // ITopNSort interface.
        if (getSort() instanceof TopNSort)
        {
            SortDirection dir = getSort().getDirection();
            // Count directions (top or bottom N) add the N formula; percentage directions add the
            // P entry; any other direction on a TopNSort adds neither.
            if ((dir == SortDirection.topNOrder) || (dir == SortDirection.bottomNOrder))
            {
                formulaBridges.put(PropertyIdentifier.topNWhereN, SortFormulaBridge.topNWhereNFormulaBridge);
            }
            else if ((dir == SortDirection.topNPercentage) || (dir == SortDirection.bottomNPercentage))
            {
                formulaBridges.put(PropertyIdentifier.topNWhereP, SortFormulaBridge.topNWhereNFormulaBridge);
            }
        }
        return formulaBridges;
    }


    /** add properties related to grouping by **/
    protected void addGroupByProperties(CorePropertyBag bag)
    {
        assert (bag != null);

        // Group By is always present, whatever the field type or options.
        bag.put(new BridgedPropertyValue(PropertyIdentifier.groupBy, groupByBridge, this));

        // add appropriate "each date" property if needed
        if (getGroup().getOptions() instanceof IDateGroupOptions)
        {
            // Only date options get a "for each" entry; the condition field's type picks which
            // one, and time fields use the offset bridge.
            if (getGroup().getConditionField().getType() == FieldValueType.timeField)
            {
                bag.put(new BridgedPropertyValue(PropertyIdentifier.forEachTime, forEachTimeBridge, this));
            }
            else if (getGroup().getConditionField().getType() == FieldValueType.dateTimeField)
            {
                // dateTime and date fields share forEachDateBridge, because both store the raw
                // date condition value.
                bag.put(new BridgedPropertyValue(PropertyIdentifier.forEachDateTime, forEachDateBridge, this));
            }
            else if (getGroup().getConditionField().getType() == FieldValueType.dateField)
            {
                bag.put(new BridgedPropertyValue(PropertyIdentifier.forEachDate, forEachDateBridge, this));
            }
            else
            {
                // Any other field type with date options is not expected here.
                assert (false);
            }
        }
    }

    /** add hierarchical properties **/
    protected void addHierarchicalProperties(CorePropertyBag bag)
    {
        // add hierarchical options
        assert (bag != null);
        // The parent property is always added so that a hierarchy can be started; its bridge
        // creates the hierarchical options on demand.
        bag.put(new BridgedPropertyValue(PropertyIdentifier.hierarchyParent, hierarchyParentBridge, this));
        // Indent is offered only when hierarchical options exist, since the indent bridge's set
        // dereferences them without a check.
        if (getGroup().getOptions().getHierarchicalOptions() != null)
        {
            bag.put(new BridgedPropertyValue(PropertyIdentifier.hierarchyIndent, hierarchyIndentBridge, this));
        }
    }

    /** add sort properties **/
    protected void addSortProperties(CorePropertyBag bag)
    {
        assert (bag != null);

        // add custom grouping support
        FieldElement conditionField = getConditionField();
        // Custom grouping needs a resolvable condition field and is not offered for boolean
        // fields.
        if (conditionField != null && conditionField.getType() != FieldType.booleanType)
        {
            bag.put(new BridgedPropertyValue(PropertyIdentifier.groupCustomGrouping, customGroupingBridge, this));
        }
        // add sorting options
        if (null != getSort())
        {
            bag.put(new BridgedPropertyValue(PropertyIdentifier.sortOrder, sortOrderBridge, this));
            // top n specific: add Based on list if allowed
            if (allowTopNSorting())
            {
                bag.put(new BridgedPropertyValue(PropertyIdentifier.topNBasedOn, topNBasedOnBridge, this));
            }
            else
            {
                bag.put(new BridgedPropertyValue(PropertyIdentifier.topNBasedOn, topNBasedOnBridge, this, true)); // disabled
            }

            // Count, others and ties settings appear only while the direction is one of the four
            // Top N directions.
            if (isTopNSortDirection(getSort().getDirection()))
            {
                // A Top N direction is expected to exist only on an ITopNSort, since the Top N
                // bridges cast the sort to that interface.
                assert (getSort() instanceof ITopNSort);
                // top N property
                SortDirection dir = getSort().getDirection();
                // Top or bottom N shows the whole-number N entry; the percentage directions show
                // the P entry instead.
                if ((dir == SortDirection.topNOrder) || (dir == SortDirection.bottomNOrder))
                {
                    bag.put(new BridgedPropertyValue(PropertyIdentifier.topNWhereN, topNWhereNBridge, this));
                }
                else
                {
                    bag.put(new BridgedPropertyValue(PropertyIdentifier.topNWhereP, topNWherePBridge, this));
                }
                bag.put(new BridgedPropertyValue(PropertyIdentifier.topNShowOthers, topNShowOthersBridge, this));
                // The others name is offered only while others are shown, which means
                // discardOthers is false.
                if (!((ITopNSort) getSort()).getDiscardOthers())
                {
                    bag.put(new BridgedPropertyValue(PropertyIdentifier.topNOthersName, topNOthersNameBridge, this));
                }
                bag.put(new BridgedPropertyValue(PropertyIdentifier.topNTies, topNTiesBridge, this));
            }
        }
    }

    /** add Top N properties **/
    protected abstract void addTopNProperties(CorePropertyBag bag);
    
    private static boolean isTimeCondition(DateCondition condition)
    {
        // These four conditions are the time conditions; setGroupBy treats every other condition
        // as a date condition.
        return (condition == DateCondition.amPm ||
                condition == DateCondition.hour ||
                condition == DateCondition.minute ||
                condition == DateCondition.second);
    }

    /**
     * Copies modifiable data from one IGroupOptions object to another
     * @param from source IGroupOptions
     * @param to destination IGroupOptions
     */
    private static void copyOptions(IGroupOptions from, IGroupOptions to)
    {
        // Copying is field by field into an existing object, so the destination keeps its own
        // class (specified or plain, date or not).
        assert (from != null && to != null);

        // if both are specified options, copy those
        if (from instanceof ISpecifiedGroupOptions && to instanceof ISpecifiedGroupOptions)
        {
            // The specified part (unspecified-values name and type, value filters) is copied only
            // when both sides are specified options.
            ISpecifiedGroupOptions specifiedFrom = (ISpecifiedGroupOptions) from;
            ISpecifiedGroupOptions specifiedTo = (ISpecifiedGroupOptions) to;
            specifiedTo.setUnspecifiedValuesName(specifiedFrom.getUnspecifiedValuesName());
            specifiedTo.setUnspecifiedValuesType(specifiedFrom.getUnspecifiedValuesType());

            if (specifiedFrom.getSpecifiedValueFilters() != null)
            {
                // Filters are deep-cloned so the two options objects do not share one filter list;
                // a null source sets null on the destination.
                specifiedTo.setSpecifiedValueFilters((Filters) specifiedFrom.getSpecifiedValueFilters().clone(true));
            }
            else
            {
                specifiedTo.setSpecifiedValueFilters(null);
            }
        }

        // if from and to are IDateGroupOptions, transfer the date condition
        if (from instanceof IDateGroupOptions && to instanceof IDateGroupOptions)
        {
            // The date condition moves only between two date options; a plain destination has
            // nowhere to hold it.
            IDateGroupOptions dateFrom = (IDateGroupOptions) from;
            IDateGroupOptions dateTo = (IDateGroupOptions) to;
            dateTo.setDateCondition(dateFrom.getDateCondition());
        }

        // copy condition formulas
        if (from.getConditionFormulas() != null)
        {
            // Formulas and hierarchical options are cloned when present and explicitly set to null
            // when absent, so the destination never keeps its own earlier values for them.
            to.setConditionFormulas((GroupOptionsConditionFormulas) from.getConditionFormulas().clone(true));
        }
        else
        {
            to.setConditionFormulas(null);
        }

        // copy hierarchical options
        if (from.getHierarchicalOptions() != null)
        {
            to.setHierarchicalOptions((IHierarchicalOptions) from.getHierarchicalOptions().clone(true));
        }
        else
        {
            to.setHierarchicalOptions(null);
        }
    }


    /** Convert a group to not using specified options anymore (but with non-specified option values copied over) **/
    private static void removeSpecifiedOptions(IGroup group)
    {
        // date groups keep a DateGroupOptions so that their date condition is preserved
        IGroupOptions specifiedOptions;
        IGroupOptions newOptions = null;
        // No-op unless the options are specified ones; plain options are left untouched.
        if (group.getOptions() instanceof ISpecifiedGroupOptions)
        {
            IGroupOptions options = group.getOptions();

            // Date kind is preserved. Example: a specified date group becomes a DateGroupOptions
            // with the same date condition, while a specified string group becomes a GroupOptions.
            if (options instanceof IDateGroupOptions)
            {
                specifiedOptions = new DateGroupOptions();
            }
            else
            {
                specifiedOptions = new GroupOptions();
            }

            copyOptions(options, specifiedOptions);
            newOptions = specifiedOptions;

            // The new plain options replace the specified ones on the group, dropping the custom
            // filters and unspecified-values settings.
            group.setOptions(newOptions);
        }
    }

    // ////////////////////////////////////////////////////
    //
    // Bridges
    //
    // ////////////////////////////////////////////////////

    // ////////////////////////////////////////////////////
    // Base group bridge class
    // ////////////////////////////////////////////////////

    /** Base class for all property bridges of Group elements **/
    private static abstract class GroupBridge extends TransactionalPropertyBridge
    {
        /** Get the group model **/
        protected IGroup getGroup()
        {
            // Bridges are only usable on GroupElement instances, since the element is cast without
            // a check.
            return ((GroupElement) getElement()).getGroup();
        }

        /**
         * copies all values of a sort to another sort but if the classes don't match, only the sort field and
         * a suitable sort direction are transferred.
         */
        protected static void copySort(ISort oldSort, ISort newSort)
        {
            // Same class means a full copy through copyTo. Between Sort and TopNSort only the
            // direction and sort field move, so Top N settings such as N, ties and others are not
            // carried over.
            if (oldSort.getClass() == newSort.getClass())
            {
                oldSort.copyTo(newSort, true);
            }
            else
            {
                // switching between Top N sorts and regular ones
                ISort clone = (ISort) ((IClone) oldSort).clone(true);
                // the new sort requires the sort direction to be set to something
                if (oldSort instanceof ITopNSort)
                {
                    // A TopNSort becoming a plain Sort gets ascendingOrder, whatever Top N
                    // direction it had.
                    newSort.setDirection(SortDirection.ascendingOrder);
                }
                else
                {
                    // A plain Sort becoming a TopNSort keeps the old direction, read from a clone
                    // of the old sort.
                    newSort.setDirection(clone.getDirection());
                }
                // The sort field is carried over unchanged; callers fix it up afterwards if it
                // must become a summary or the condition field.
                newSort.setSortField(oldSort.getSortField());
            }
        }

    }

    // ////////////////////////////////////////////////////
    // Sort Formula bridge
    // ////////////////////////////////////////////////////

    /** Bridge to get/set Top N sort formulas for the property defined by formulaType **/
    private static class SortFormulaBridge extends GroupBridge
    {

        /**
         * Single shared instance bound to the Top N count formula slot, used by getFormulaBridges.
         */
        private static final IPropertyBridge topNWhereNFormulaBridge =
            new SortFormulaBridge(TopNConditionFormulaType.topNCount);

        /**
         * Selects which of the Top N sort's condition formulas this bridge reads and writes.
         */
        private TopNConditionFormulaType formulaType;

        SortFormulaBridge(TopNConditionFormulaType formulaType)
        {
            super();
            assert (formulaType != null);
            this.formulaType = formulaType;
        }

        @Override
        protected Object get()
        {
            // Valid only while the group's sort is a Top N sort; getFormulaBridges adds this
            // bridge only for a TopNSort.
            ISort sort = getGroup().getSort();
            assert (sort instanceof ITopNSort);
            ITopNSort topNSort = (ITopNSort) sort;
            return topNSort.getConditionFormulas().getFormula(formulaType);
        }

        @Override
        protected void set(Object value)
        {
            ISort sort = getGroup().getSort();
            assert (sort instanceof ITopNSort);
            // null is accepted and passed straight to setFormula for the selected slot.
            assert (value instanceof IDataConditionFormula || value == null);
            ITopNSort topNSort = (ITopNSort) sort;
            topNSort.getConditionFormulas().setFormula(formulaType, (IDataConditionFormula) value);
        }
    }

    // ////////////////////////////////////////////////////
    // Group Formula bridge
    // ////////////////////////////////////////////////////

    /** Bridge to get/set group formulas for the property defined by formulaType **/
    private static class GroupFormulaBridge extends GroupBridge
    {

        /**
         * Shared instances for the sort-direction and group-name formula slots of the group
         * options.
         */
        private static final IPropertyBridge sortOrderFormulaBridge =
            new GroupFormulaBridge(GroupOptionsConditionFormulaType.sortDirection);

        private static final IPropertyBridge groupNameFormulaBridge =
            new GroupFormulaBridge(GroupOptionsConditionFormulaType.groupName);

        private GroupOptionsConditionFormulaType formulaType;

        GroupFormulaBridge(GroupOptionsConditionFormulaType formulaType)
        {
            super();
            assert (formulaType != null);
            this.formulaType = formulaType;
        }

        @Override
        protected void set(Object value)
        {
            assert (value instanceof IDataConditionFormula || value == null);
            // Writes into the options' condition formulas object, which must exist on the group's
            // current options.
            getGroup().getOptions().getConditionFormulas().setFormula(formulaType, (IDataConditionFormula) value);
        }

        @Override
        protected Object get()
        {
            return getGroup().getOptions().getConditionFormulas().getFormula(formulaType);
        }
    }

    // ////////////////////////////////////////////////////
    // Group By property
    // ////////////////////////////////////////////////////

    /** Bridge for 'Group By' property **/
    private static final IPropertyBridge groupByBridge = new GroupBridge()
    {
        // Delegates to setGroupBy, which also drops custom grouping and resets incompatible date
        // conditions and hierarchy.
        @Override
        protected void set(Object value)
        {
            ((GroupElement) getElement()).setGroupBy((FieldElement) value);
        }

        @Override
        protected Object get()
        {
            if (getGroup().getConditionField() != null)
            {
                // A new FieldElement is built from the condition field on each read; null when the
                // group has no condition field.
                return FieldFactory.createFieldElement(getGroup().getConditionField(), getElement().getDocument());
            }
            else
            {
                return null;
            }
        }
    };

    // ////////////////////////////////////////////////////
    // for each Date bridge
    // ////////////////////////////////////////////////////

    /** Bridge for Date Group For Each Date Property **/
    private static final IPropertyBridge forEachDateBridge = new GroupBridge()
    {
        @Override
        protected void set(Object value)
        {
            IDateGroupOptions dateOpts = (IDateGroupOptions) getGroup().getOptions();
            // The property value is the raw DateCondition integer, converted with from_int; get
            // returns the same integer, so round trips are exact.
            dateOpts.setDateCondition(DateCondition.from_int(((Integer) value).intValue()));
        }

        @Override
        protected Object get()
        {
            IDateGroupOptions dateOpts = (IDateGroupOptions) getGroup().getOptions();
            return Integer.valueOf(dateOpts.getDateCondition().value());
        }
    };

    // ////////////////////////////////////////////////////
    // for each Time bridge
    // ////////////////////////////////////////////////////

    /** Bridge for Date Group For Each Time Property; time conditions start at date condition value 8 **/
    private static final IPropertyBridge forEachTimeBridge = new GroupBridge()
    {
        @Override
        protected void set(Object value)
        {
            IDateGroupOptions dateOpts = (IDateGroupOptions) getGroup().getOptions();
            // Time choices are numbered from zero. Example: value 0 is stored as date condition 8,
            // and get subtracts 8 to return 0 again.
            dateOpts.setDateCondition(DateCondition.from_int(8 + ((Integer) value).intValue()));
        }

        @Override
        protected Object get()
        {
            IDateGroupOptions dateOpts = (IDateGroupOptions) getGroup().getOptions();
            return Integer.valueOf(dateOpts.getDateCondition().value() - 8);
        }
    };

    // ////////////////////////////////////////////////////
    // hierarchy parent bridge
    // ////////////////////////////////////////////////////

    /** Bridge for Hierarchy Parent Property **/
    private static final IPropertyBridge hierarchyParentBridge = new GroupBridge()
    {
        // The property holds either a FieldElement for the parent or a String meaning no parent.
        @Override
        protected void set(Object value)
        {
            // a field sets the parent; anything else removes the relationship
            if (value instanceof FieldElement)
            {
                // create the HierarchicalOptions if necessary
                if (getGroup().getOptions().getHierarchicalOptions() == null)
                {
                    // Hierarchical options are created on demand the first time a parent is set.
                    getGroup().getOptions().setHierarchicalOptions(new HierarchicalOptions());
                }
                getGroup().getOptions().getHierarchicalOptions().setParentIDField(((FieldElement) value).getField());
            }
            else
            {
                assert (value instanceof String);
                // no parent record, so no HierarchicalOptions.
                getGroup().getOptions().setHierarchicalOptions(null);
            }
        }

        @Override
        protected Object get()
        {
            IField field = null;
            if (getGroup().getOptions().getHierarchicalOptions() != null)
            {
                field = getGroup().getOptions().getHierarchicalOptions().getParentIDField();
            }
            if (field != null)
            {
                return FieldFactory.createFieldElement(field, getElement().getDocument());
            }
            else
            {
                // With no parent, the first combo value of the hierarchy parent property is
                // returned, matching the String form that set treats as "no parent".
                return PropertyIdentifier.hierarchyParent.getComboValues()[0];
            }
        }

        @Override
        public ResourceMessage isValid(Object value)
        {
            // Any String (the no-parent choice) is accepted.
            if (value instanceof String)
            {
                return null; // OK
            }
            else if (value instanceof FieldElement)
            {
                FieldElement field = (FieldElement) value;
                FieldElement groupingField = ((GroupElement) getElement()).getConditionField();
                // A parent field must have the same type as the grouping field and must not be
                // that field. Example: grouping on a numeric ID accepts another numeric field, but
                // rejects the ID itself and any string field.
                if (groupingField != null && groupingField.getType() == field.getType() &&
                    !groupingField.equals(field))
                {
                    return null; // OK
                }
            }
            // Anything else fails, including any field when the group has no resolvable condition
            // field.
            return new ResourceMessage(CoreResources.core_error_property_generic, value);
        }
    };

    // ////////////////////////////////////////////////////
    // hierarchy indent bridge
    // ////////////////////////////////////////////////////
    /** Bridge for Hierarchy Indent property **/
    private static final IPropertyBridge hierarchyIndentBridge = new GroupBridge()
    {
        // Bounds passed to PropertyValidator.isBetween for the indent value.
        static final float minValue = 0.0F;
        static final float maxValue = 5760.0F;

        @Override
        public ResourceMessage isValid(Object value)
        {
            return PropertyValidator.isBetween(value, minValue, true,
                maxValue, true, false);
        }

        @Override
        protected void set(Object value)
        {
            // The hierarchical options are expected here, since the indent property is only added
            // when they exist.
            getGroup().getOptions().getHierarchicalOptions().setGroupIndent(((Integer) value).intValue());
        }

        @Override
        protected Object get()
        {
            // Without a hierarchy there is no indent, and null is returned.
            if (getGroup().getOptions().getHierarchicalOptions() != null)
            {
                return Integer.valueOf(getGroup().getOptions().getHierarchicalOptions().getGroupIndent());
            }
            return null;
        }
    };

    // ////////////////////////////////////////////////////
    // custom grouping bridge
    // ////////////////////////////////////////////////////

    /** Bridge for Custom Grouping Property **/
    private static final IPropertyBridge customGroupingBridge = new GroupBridge()
    {
        @Override
        protected void set(Object value)
        {
            assert (value instanceof CustomGroupingOptions);
            // The property value wraps the ISpecifiedGroupOptions edited in the custom grouping
            // property.
            ISpecifiedGroupOptions specifiedOptions = ((CustomGroupingOptions) value).getInternalValue();

            // copy the properties from the property to the group
            IGroupOptions groupOptions = null;
            List<IFilter> filters = specifiedOptions.getSpecifiedValueFilters();
            // Do not create a specifiedGroupOptions object, if there are no filters to specify
            if (filters != null && filters.size() > 0)
            {
                groupOptions = specifiedOptions;
            }
            else
            {
                // custom groups must be non-null
                if (specifiedOptions instanceof IDateGroupOptions)
                {
                    groupOptions = new DateGroupOptions();
                }
                else
                {
                    groupOptions = new GroupOptions();
                }
                copyOptions(specifiedOptions, groupOptions);
            }

            // save it
            getGroup().setOptions(groupOptions);

            // set sort types correctly
            ISort sort = getGroup().getSort();
            // With filters, a plain sort is set to noSort; a Top N sort keeps its direction.
            if (filters != null && filters.size() > 0)
            {
                // Set sort direction to No Sort to create specified values without 
                // Custom Group Sort Order enabled.
                if (sort instanceof ITopNSort == false)
                {
                    sort.setDirection(SortDirection.noSort);
                }
            }
            else
            {
                // Without filters, a leftover noSort is turned back into ascendingOrder; other
                // directions are kept.
                if (sort.getDirection() == SortDirection.noSort)
                {
                    sort.setDirection(SortDirection.ascendingOrder); // reasonable
                }
            }
        }

        @Override
        protected Object get()
        {
            ISpecifiedGroupOptions specifiedOptions = null;
            IGroupOptions groupOptions = getGroup().getOptions();

            // Existing specified options are handed out directly.
            if (groupOptions instanceof ISpecifiedGroupOptions)
            {
                // if the group's options are already ISpecifiedGroupOptions, provide those 
                specifiedOptions = (ISpecifiedGroupOptions) groupOptions;
            }
            else
            {
                // otherwise, create a new ISpecifiedGroupOptions
                if (groupOptions instanceof IDateGroupOptions)
                {
                    specifiedOptions = new SpecifiedDateGroupOptions();
                }
                else
                {
                    specifiedOptions = new SpecifiedGroupOptions();
                }
                copyOptions(groupOptions, specifiedOptions);
            }

            // make the CustomGroupingOptions and return them
            return new CustomGroupingOptions(specifiedOptions, getGroup().getConditionField());
        }
    };

    // ////////////////////////////////////////////////////
    // sort order bridge
    // ////////////////////////////////////////////////////
    /** Bridge for Sort order property **/
    private static final IPropertyBridge sortOrderBridge = new GroupBridge()
    {
        // The offered choices grow with the available summaries: two basic choices, four with a
        // Top N default, or all six with a percentage default.
        @Override
        public List getValidValues(IElement element)
        {
            List<Sorting> list = null;
            GroupElement group = (GroupElement) element;

            // The percentage test comes first, so a group with a percentage default gets all six
            // choices even without a Top N default.
            if (group.allowTopPercentageSorting())
            {
                list = Arrays.asList(ALL_SORTING);
            }
            else if (group.allowTopNSorting())
            {
                list = Arrays.asList(TOP_N_SORTING);
            }
            else
            {
                list = Arrays.asList(BASIC_SORTING);
            }

            // insert OriginalOrder, except for CrossTabs 
            if (!(group instanceof CrossTabMember))
            {
                // Arrays.asList returns a fixed-size list backed by the static array, so a new
                // list is built rather than inserting into it. Example: a non-cross-tab group with
                // only a Top N default gets five choices, starting with originalOrder.
                List<Sorting> newList = new ArrayList<Sorting>(list.size() + 1);
                newList.add(0, Sorting.originalOrder);
                newList.addAll(list);
                list = newList;
            }
            return list;
        }

        // helpers
        private boolean nonTopNSort = false;

        // Returns the sort to install for the requested direction and records in nonTopNSort
        // whether the result is a plain sort. That flag lives on this shared bridge instance, so
        // set must call this first and read the flag right after.
        private ISort getModifiableSort(ISort oldSort, SortDirection value)
        {
            ISort newSort;

            // start from whether the old sort is a non Top N sort
            nonTopNSort = !isTopNSort(oldSort);

            // sorting switching from normal to top N
            if (!isTopNSort(oldSort) && isTopNSortDirection(value))
            {
                // clone the old sort into the new sort
                newSort = new TopNSort();
                copySort(oldSort, newSort);
                // new sort is a TopNSort...
                nonTopNSort = false;
            }
            // sorting switching from top N to No sort...
            else if (isTopNSort(oldSort) && value == SortDirection.noSort)
            {
                // create a regular order sort
                newSort = new Sort();
                // to None
                newSort.setDirection(value);
                // still sort based on a field...
                FieldElement conditionField = ((GroupElement) getElement()).getConditionField();
                // The resolved field element's IField is preferred; when the document lookup gives
                // nothing, the group's own condition field is used.
                if (conditionField != null)
                {
                    newSort.setSortField(conditionField.getField());
                }
                else
                {
                    newSort.setSortField(getGroup().getConditionField());
                }
                // new sort is a regular Sort...
                nonTopNSort = true;
            }
            // simple case
            else
            {
                // Any other change keeps the same sort object. For example, a TopNSort changed to
                // ascendingOrder stays a TopNSort, and the flag keeps the old sort's plain or Top
                // N status.
                newSort = oldSort;
            }

            return newSort;
        }

        @Override
        protected void set(Object value)
        {
            assert (value instanceof Sorting);
            SortDirection direction = ((Sorting) value).getDirection();
            // The possibly new sort is installed before the direction is applied, because copySort
            // may have given it a different direction.
            getGroup().setSort(getModifiableSort(getGroup().getSort(), direction));

            // if we're changing to a regular sort, remove the specified options if any
            if (nonTopNSort)
            {
                // Whenever the result counts as a plain sort, custom grouping is converted to
                // plain options. This includes a simple ascending-to-descending change on a plain
                // sort.
                removeSpecifiedOptions(getGroup());
            }

            // apply the new direction
            ISort s = getGroup().getSort();
            s.setDirection(direction);

            // update sort if necessary
            GroupElement groupElement = (GroupElement) getElement();
            // Example: ascending on the condition field changed to topNOrder gives a TopNSort
            // still sorted on the condition field. getSummaryElement then returns null, so the
            // default Top N summary becomes the sort field. Plain sorts are left unchanged by this
            // call.
            groupElement.updateSortForSummary(groupElement.getSummaryElement(), true);
        }

        @Override
        protected Object get()
        {
            // The current choice is derived from the group by Sorting.fromEROM rather than stored.
            return Sorting.fromEROM(getGroup());
        }
    };

    // ////////////////////////////////////////////////////
    // top N based on bridge
    // ////////////////////////////////////////////////////
    /** Bridge for Top N Based On property **/
    private static final IPropertyBridge topNBasedOnBridge = new GroupBridge()
    {

        // helpers
        private ISort getModifiableSort(ISort oldSort, SortBy value)
        {
            ISort newSort;

            // By Group always installs a new plain Sort and By Summary a new TopNSort, even if the
            // sort already has that class; copySort then does a full copy when the classes match.
            if (value == SortBy.byGroup)
            {
                newSort = new Sort();
            }
            else
            {
                newSort = new TopNSort();
            }
            copySort(oldSort, newSort);

            return newSort;
        }

        @Override
        protected void set(Object value)
        {
            // sort by group must happen with a regular Sort
            boolean isCustomGrouping = (getGroup().getOptions() instanceof ISpecifiedGroupOptions);
            getGroup().setSort(getModifiableSort(getGroup().getSort(), (SortBy) value));
            ISort s = getGroup().getSort();

            if (value == SortBy.byGroup)
            {
                // Sorting by group means sorting on the condition field again.
                s.setSortField(getGroup().getConditionField());
                // set correct direction if custom group, otherwise no change needed
                if (isCustomGrouping)
                {
                    // Custom groups are set to noSort; other groups keep ascending or descending,
                    // and any other direction becomes ascendingOrder.
                    s.setDirection(SortDirection.noSort);
                }
                else
                {
                    if (s.getDirection() != SortDirection.ascendingOrder &&
                        s.getDirection() != SortDirection.descendingOrder)
                    {
                        s.setDirection(SortDirection.ascendingOrder);
                    }
                }
            }
            else // we're basing on a summary
            {
                // A noSort carried over from a custom group becomes ascendingOrder before a
                // summary is chosen.
                if (s.getDirection() == SortDirection.noSort)
                {
                    s.setDirection(SortDirection.ascendingOrder);
                }
                GroupElement groupElement = (GroupElement) getElement();
                // Example: a plain ascending sort on the condition field becomes a TopNSort still
                // on that field. getSummaryElement returns null, so the default summary (the
                // percentage one for percentage directions) becomes the sort field.
                groupElement.updateSortForSummary(groupElement.getSummaryElement(), false);
            }

        }

        @Override
        protected Object get()
        {
            ISort s = getGroup().getSort();
            IField field = s.getSortField();
            assert (field != null);
            // The answer comes from the sort field's kind alone, not from the sort's class.
            if (field.getKind() == FieldKind.summaryField)
            {
                return SortBy.bySummary;
            }
            else
            {
                return SortBy.byGroup;
            }
        }

        @Override
        public List getValidValues(IElement element)
        {
            // Both choices are always listed; the bag entry itself is disabled when Top N is not
            // allowed.
            return Arrays.asList(new SortBy[] {
                SortBy.byGroup, 
                SortBy.bySummary,
                });
        }
    };

    // ////////////////////////////////////////////////////
    // topNWhereN bridge
    // ////////////////////////////////////////////////////
    /** Bridge for Top N Where N property. **/
    private static final IPropertyBridge topNWhereNBridge = new GroupBridge()
    {
        // Bounds passed to PropertyValidator.isBetween for the N value.
        static final float minValue = 1.0F;
        static final float maxValue = 32767.0F;

        @Override
        protected void set(Object value)
        {
            ITopNSort topNSort = (ITopNSort) getGroup().getSort();
            // The value must be an Integer, and the sort must be an ITopNSort, which holds
            // whenever this property is in the bag.
            topNSort.setNIndividualGroups(((Integer) value).intValue());
        }

        @Override
        protected Object get()
        {
            ITopNSort topNSort = (ITopNSort) getGroup().getSort();
            return Integer.valueOf(topNSort.getNIndividualGroups());
        }

        @Override
        public ResourceMessage isValid(Object value)
        {
            return PropertyValidator.isBetween(value, minValue, true, maxValue, true,
                false);
        }
    };

    // ////////////////////////////////////////////////////
    // topNWhereP bridge
    // ////////////////////////////////////////////////////
    /** Bridge for Top N Where P property. **/
    private static final IPropertyBridge topNWherePBridge = new GroupBridge()
    {
        // Bounds passed to PropertyValidator.isBetween for the percentage; the two bounds are
        // given different flags.
        static final float minValue = 0.0F;
        static final float maxValue = 100.0F;

        @Override
        public ResourceMessage isValid(Object value)
        {
            return PropertyValidator.isBetween(value, minValue, false, maxValue,
                true, false);
        }

        @Override
        protected void set(Object value)
        {
            ITopNSort topNSort = (ITopNSort) getGroup().getSort();
            // The value must be a Float; get narrows the stored percentage to float so the
            // property type matches.
            topNSort.setPercentageValue(((Float) value).floatValue());
        }

        @Override
        protected Object get()
        {
            ITopNSort topNSort = (ITopNSort) getGroup().getSort();
            return Float.valueOf((float) topNSort.getPercentageValue());
        }
    };

    // ////////////////////////////////////////////////////
    // topNShowOthers bridge
    // ////////////////////////////////////////////////////
    /** Bridge for Top N Where show All others property **/
    private static final IPropertyBridge topNShowOthersBridge = new GroupBridge()
    {
        @Override
        protected void set(Object value)
        {
            assert (value instanceof Boolean);
            // The property means "show others", the opposite of the model's discardOthers flag, so
            // both directions invert it. Turning it off hides the others name property on the next
            // rebuild.
            boolean discardOthers = !((Boolean) value).booleanValue();

            ITopNSort topNSort = (ITopNSort) getGroup().getSort();
            topNSort.setDiscardOthers(discardOthers);
        }

        @Override
        protected Object get()
        {
            ITopNSort topNSort = (ITopNSort) getGroup().getSort();
            boolean showOthers = !topNSort.getDiscardOthers();
            return Boolean.valueOf(showOthers);
        }
    };

    // ////////////////////////////////////////////////////
    // topNOthersName bridge
    // ////////////////////////////////////////////////////
    /** Bridge for Top N Bottom N Others Name property **/
    private static final IPropertyBridge topNOthersNameBridge = new GroupBridge()
    {
        @Override
        protected void set(Object value)
        {
            ITopNSort topNSort = (ITopNSort) getGroup().getSort();
            // The value must be a String; it sets the name of the group for records outside the
            // top or bottom N.
            topNSort.setNotInTopBottomName((String) value);
        }

        @Override
        protected Object get()
        {
            ITopNSort topNSort = (ITopNSort) getGroup().getSort();
            return topNSort.getNotInTopBottomName();
        }
    };

    // ////////////////////////////////////////////////////
    // Ties bridge
    // ////////////////////////////////////////////////////
    /** Bridge for TopN ties property */
    private static final IPropertyBridge topNTiesBridge = new GroupBridge()
    {
        @Override
        protected void set(Object value)
        {
            ITopNSort topNSort = (ITopNSort) getGroup().getSort();
            // The value must be a Boolean, stored as the sort's with-ties flag.
            topNSort.setWithTies(((Boolean) value).booleanValue());
        }

        @Override
        protected Object get()
        {
            ITopNSort topNSort = (ITopNSort) getGroup().getSort();
            return Boolean.valueOf(topNSort.getWithTies());
        }
    };

    // ////////////////////////////////////////////////////
    //
    // ElementImageID
    //
    // ////////////////////////////////////////////////////

    /** @see com.torvevia.crystalreports.designer.core.elements.Element#getImageID() **/
    @Override
    public ElementImageID getImageID()
    {
        // Every group element shows the same group image.
        return ElementImageID.group;
    }

}
