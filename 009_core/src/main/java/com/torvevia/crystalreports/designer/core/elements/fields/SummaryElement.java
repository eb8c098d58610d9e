package com.torvevia.crystalreports.designer.core.elements.fields;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IGroupFilter;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.IGroupOptions;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.data.SummaryField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The document element for a summary field
 */
public class SummaryElement extends SummaryBaseElement implements IGroupFilter
{
    /**
     * Creates an empty summary without a field defined
     * @param doc the report document to which this element will belong
     * @return new summary
     */
    public static SummaryElement createEmptySummary(ReportDocument doc)
    {
        // Starts from a new SDK SummaryField with no summarized field; the document itself becomes
        // the parent.
        return new SummaryElement(new SummaryField(), doc);
    }

    /**
     * Creates a summary element wrapping an existing ISummaryField
     * @param field the ISummaryField summary field
     * @param parent the IElement that parents this element
     * @return the new SummaryElement
     */
    public static SummaryElement create(ISummaryField field, IElement parent)
    {
        return new SummaryElement(field, parent);
    }

    /**
     * Create summary element based on a field
     * @param initField the field from which to extract the summary
     * @return null if this field is not summarizable
     */
    static public SummaryElement createFrom(FieldElement initField)
    {
        // Returns null when the field cannot be summarized; callers have to handle that case.
        ISummaryField sum = createISummaryField(initField);
        if (sum == null)
        {
            return null;
        }

        return new SummaryElement(sum, initField.getDocument());
    }

    /**
     * Constructor
     * @param summary the ISummaryField that this SummaryElement will wrap
     * @param parent The parent of this SummaryElement. Should be a SummaryElementModifier or null.
     * @see com.torvevia.crystalreports.designer.core.elements.fields.SummaryElementModifier
     */
    protected SummaryElement(ISummaryField summary, IElement parent)
    {
        super(summary, parent);
        assert (summary != null);
    }

    // builds an ISummaryField given a FieldElement to base it on
    // returns null if the field cannot be summarized
    protected static ISummaryField createISummaryField(FieldElement initField)
    {
        if (initField == null)
        {
            return null;
        }
        IField basedOn = initField.getField();
        if (basedOn instanceof ISummaryField)
        {
            // just make a copy of the input
            return (ISummaryField) basedOn.clone(true);
        }
        if (!initField.canSummarizeField())
        {
            return null;
        }

        // make a new summary that summarizes this field
        ISummaryField summary =
            (ISummaryField) new SummaryField();
        // A numeric field defaults to sum and anything else to count, because count works on every
        // type that can be summarized.
        summary.setSummarizedField(basedOn);
        // if field is numeric, default operation is sum, else count

        SummaryOperation operation =
            FieldHelper.isNumeric(basedOn) ? SummaryOperation.sum : SummaryOperation.count;

        summary.setOperation(operation.getInternalValue());
        return summary;
    }

    /**
     * Notifies SummaryElementModifier that we changed
     * @param modified the modified version of this element
     * @exception ReportSDKException in case of SDK error
     */
    protected void modify(IElement modified) throws ReportSDKException
    {
        // Only a SummaryElementModifier parent is told about the change; with any other parent,
        // including none, nothing happens.
        if (getParent() instanceof SummaryElementModifier)
        {
            ((SummaryElementModifier) getParent()).modifySummary(this, (SummaryElement) modified);
        }
    }

    // the area group that this summary's group refers to, or null if it has none
    public final AreaGroupElement getGroup()
    {
        ISummaryField summaryField = (ISummaryField) getField();
        return resolveAreaGroup(summaryField.getGroup());
    }

    private AreaGroupElement resolveAreaGroup(IGroup group)
    {
        if (group == null)
        {
            return null;
        }
        int index = group.getGroupIndex();
        // The group index is used directly as a position in the area group container, so group
        // order must match child order there.
        return (AreaGroupElement) getDocument().getAreaGroupContainer().getChildren().get(index);
    }

    /**
     * Returns summary formula form
     * @return the formula form for the summary
     */
    public String getName()
    {
        return getField().getFormulaForm();
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.elements.fields.SummaryBaseElement#createProperties()
     */
    protected CorePropertyBag createProperties()
    {
        CorePropertyBag bag = super.createProperties();

        // The name property is removed because the name is the formula form, which comes from the
        // summary itself.
        bag.remove(getNameIdentifier());

        ISummaryField summaryField = (ISummaryField) getField();
        // The percentage-of toggle appears only when the SDK controller allows it for this
        // summary.
        if (canShowPercentageOfSummary(summaryField))
        {
            bag.put(
                new BridgedPropertyValue(
                    PropertyIdentifier.summaryEnablePercentageOf,
                    SummaryPropertyBridge.summaryEnablePercentageOfBridge,
                    this));
        }
        if (canSummarizedAcrossHierarchy(summaryField))
        {
            bag.put(
                new BridgedPropertyValue(
                    PropertyIdentifier.summarizeAcrossHierarchy,
                    SummaryPropertyBridge.isSortedHierarchicallyBridge,
                    this));

        }
        if (summaryField.isPercentageSummary())
        {
            bag.put(
                new BridgedPropertyValue(
                    PropertyIdentifier.summaryPercentageOf,
                    SummaryPropertyBridge.summaryPercentageOfBridge,
                    this));
        }
        return bag;
    }

    private boolean canSummarizedAcrossHierarchy(ISummaryField summaryField)
    {
        IGroup group = summaryField.getGroup();
        if (group == null)
        {
            return false;
        }
        IGroupOptions groupOptions = group.getOptions();
        // The across-hierarchy option applies only when the summary's group is sorted
        // hierarchically.
        return (groupOptions != null && groupOptions.isSortedHierarchically());
    }

    private static abstract class SummaryPropertyBridge extends SummaryBasePropertyBridge
    {
        protected ISummaryField getField()
        {
            return (ISummaryField) super.getField();
        }

        private static final IPropertyBridge summaryEnablePercentageOfBridge = new SummaryPropertyBridge()
        {
            protected Object get()
            {
                return Boolean.valueOf(getField().isPercentageSummary());
            }

            protected void set(Object value)
            {
                assert value instanceof Boolean;
                getField().setPercentageSummary(((Boolean) value).booleanValue());
                // Switching percentage on or off clears the second group, so the denominator falls
                // back to the grand total.
                getField().setSecondGroupForPercentage(null);
            }
        };

        private static final IPropertyBridge summaryPercentageOfBridge = new SummaryPropertyBridge()
        {
            protected Object get()
            {
                IGroup group = getField().getSecondGroupForPercentage();
                if (group != null)
                {
                    assert (getElement() instanceof SummaryElement);
                    return (((SummaryElement) getElement()).resolveSummaryGroup(group));
                }
                else
                {
                    // A null second group means percentage of the grand total; a new
                    // GrandTotalElement stands for it on each get.
                    return new GrandTotalElement(getElement().getDocument());
                }
            }

            protected void set(Object value)
            {
                if (value instanceof GroupElement)
                {
                    getField().setSecondGroupForPercentage(((GroupElement) value).getGroup());
                }
                else if (value instanceof GrandTotalElement)
                {
                    // Choosing the grand total is stored as a null second group.
                    getField().setSecondGroupForPercentage(null);
                }
                else
                {
                    assert (false);
                }
            }
        };

        private static final IPropertyBridge isSortedHierarchicallyBridge = new SummaryPropertyBridge()
        {
            protected Object get()
            {
                return Boolean.valueOf(getField().isSummarizedAcrossHierarchy());
            }

            protected void set(Object value)
            {
                assert value instanceof Boolean;
                getField().setSummarizedAcrossHierarchy(((Boolean) value).booleanValue());
            }
        };
    }

    protected boolean canShowPercentageOfSummary(ISummaryField summaryField)
    {
        return getDocument().getDataDefController().getSummaryFieldController().allowPercentageSummary(summaryField);
    }

    protected GroupElement resolveSummaryGroup(IGroup group)
    {
        return resolveAreaGroup(group);
    }

    /*
     * Returns the groups that come before this summary's group,
     * or null if the summary has no group.
     */
    public List<? extends GroupElement> getFilteredGroups()
    {
        // Collects the groups before the summary's group in container order; if the summary's
        // group is not found, every group is returned.
        List<IElement> groups = getDocument().getAreaGroupContainer().getChildren();
        GroupElement summaryGroup = getGroup();

        if (summaryGroup == null || groups == null)
        {
            return null;
        }

        List<GroupElement> newGroups = new ArrayList<GroupElement>(groups.size());

        Iterator<IElement> itr = groups.iterator();
        while (itr.hasNext())
        {
            GroupElement element = (GroupElement) itr.next();
            if (element.equals(summaryGroup))
            {
                break;
            }
            newGroups.add(element);
        }

        return newGroups;
    }

    public boolean isValid()
    {
        ISummaryField fld = (ISummaryField) getField();
        if (fld == null)
        {
            return false;
        }
        // A summary with an empty formula form counts as incomplete.
        if (fld.getFormulaForm().length() <= 0)
        {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.elements.fields.SummaryBaseElement#getValidOperations()
     */
    public SummaryOperation[] getValidOperations(IField summarizedField)
    {
        return SummaryHelper.getValidSummaryOperations(this, summarizedField);

    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.elements.fields.SummaryBaseElement#setOperation(com.torvevia.crystalreports.designer.core.elements.fields.SummaryOperation)
     */
    protected void setOperation(SummaryOperation operation)
    {
        // The percentage flag is cleared when the new operation does not allow it, because the
        // valid operations depend on that flag.
        super.setOperation(operation);
        //turn off percentage of summaries if its not ok to have on.
        if (!canShowPercentageOfSummary((ISummaryField) getField()))
        {
            ((ISummaryField) getField()).setPercentageSummary(false);
        }
    }
    
    @Override
	public ElementImageID getImageID() {
		return ElementImageID.summary;
	}


}
