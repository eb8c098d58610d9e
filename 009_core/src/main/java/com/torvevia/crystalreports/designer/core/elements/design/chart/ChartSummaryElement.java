/*
 * Wraps a summary field placed among a chart's value fields and adapts the general summary element
 * to the chart container that holds it. Edits and deletions go through the parent
 * IChartFieldContainerElement instead of acting on the element alone. The chart, reached through
 * the parent's getRootMember, supplies the category and series groups used to resolve and filter
 * summary groups. The position index is kept separately: it starts at -1 until setIndex is called,
 * and it feeds getName.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IChartFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldFactory;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.torvevia.crystalreports.designer.core.problems.ElementProblem;
import com.torvevia.crystalreports.designer.core.problems.IProblem;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.client.helper.CloneUtil;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFormulaField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a summarized field in the values of a chart.
 */
public final class ChartSummaryElement extends SummaryElement implements IChartDataFieldElement
{
    /**
     * @see #getIndex()
     */
    private int index = - 1;

    /**
     * Creates a new instance of <code>ChartSummaryElement</code>
     * 
     * @param parent The parent of this FieldElement (must be the {@link ChartValueFieldsContainerElement})
     * @param summary The chart summary field
     */
    ChartSummaryElement(ChartValueFieldsContainerElement parent, ISummaryField summary)
    {
        super(summary, parent);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected GroupElement resolveSummaryGroup(IGroup group)
    {
        // Categories are added before series, so when a group matches in both lists the category
        // element wins.
        List<ChartGroupElement> groups = new ArrayList<ChartGroupElement>();
        groups.addAll(this.getRootMember().getCategories());
        groups.addAll(this.getRootMember().getSeries());
        
        Iterator<ChartGroupElement> iter = groups.iterator();
        while(iter.hasNext())
        {
            ChartGroupElement element = iter.next();
            // Matches by content through CloneUtil.equalContent, not by reference, so an equal
            // copy of a chart group still resolves.
            if(CloneUtil.equalContent(element.getGroup(), group))
            {
                return element;
            }
        }
        
        // When no chart group matches, a run with assertions enabled fails here; otherwise the
        // method returns null, which callers must tolerate.
        assert(false);
        return null;
    }

	@Override
	protected void modify(IElement element) throws ReportSDKException
	{
		// These asserts only state expectations; the cast below throws ClassCastException anyway
		// if the parent is not a field container.
		assert(element instanceof ChartSummaryElement);
		assert(this.getParent() instanceof IChartFieldContainerElement);
		((IChartFieldContainerElement)this.getParent()).replaceChild(this, element);
	}

    /**
     * {@inheritDoc}
     */
    @Override
    protected void delete() throws ReportSDKException
    {
        ((IChartFieldContainerElement)this.getParent()).removeChildAt(
        		ChartDataFieldHelper.getRealFieldIndex((IChartFieldContainerElement)this.getParent(), this));  
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<? extends GroupElement> getFilteredGroups()
    {
        ChartElement chart = getRootMember();
        // If either dimension is empty there are no groups. For example, two categories and no
        // series gives an empty list, while two categories and one series gives both categories.
        if (chart.getCategories().size() == 0 || chart.getSeries().size() == 0)
        {
            return Collections.emptyList();
        }

        // Only categories are returned; series groups are never part of the result.
        return chart.getCategories();
    }

    /**
     * {@inheritDoc}
     */
    public ChartElement getRootMember()
    {
        // Delegates up the parent chain; the parent must be a ChartMember or this cast fails.
        return ((ChartMember)getParent()).getRootMember();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDisplayName()
    {
    	// Shows the formula form, the same text used in the invalid-field warning below.
    	return this.getFormulaForm();
    }
    
    /**
     * {@inheritDoc}
     */
    public FieldElement getFieldElement()
    {
        // Asks FieldFactory, on each call, for an element for the field being summarized, not for
        // the summary itself.
        ISummaryField field = (ISummaryField)getField();
        IField fld = field.getSummarizedField();
        return FieldFactory.createFieldElement(fld, getDocument());
    }
    
    /**
	 * {@inheritDoc}
	 */
	public int getIndex() 
	{
		return this.index;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName()
	{
		// Passes the current index, which is -1 if setIndex has not been called.
		return ChartDataFieldHelper.getName(this, this.index);
	}

	/**
     * {@inheritDoc}
     */
    @Override
    public List<IProblem> getProblems()
    {
        List<IProblem> errors = super.getProblems();

        IChartFieldContainerElement container = (IChartFieldContainerElement)getParent();
        // If the container accepts this child, the inherited problems are returned unchanged, and
        // they may be null.
        if (container.isValidChild(this))
        {
            return errors;
        }

        // The inherited result can be null, so a list is created before the warning is added.
        if (errors == null)
        {
            errors = new ArrayList<IProblem>();
        }

        Object[] args = new Object[] { getFormulaForm() };
        ElementProblem error = new ElementProblem(MessageFormat.format(CoreResources.core_chart_warning_invalid_field, args));
        errors.add(error);

        return errors;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected CorePropertyBag createProperties()
    {
        CorePropertyBag bag = super.createProperties();
        // The across-hierarchy option is always removed for chart summaries, before any of the
        // checks below.
        bag.remove(PropertyIdentifier.summarizeAcrossHierarchy);

        ChartGroupType groupType = getRootMember().getGroupType();
        // The do-not-summarize property is added only when all three checks pass: the chart groups
        // on change of group, the summarized field is a formula, and the chart accepts its type as
        // a value. Any failed check returns the bag without it.
        if(!ChartGroupType.ON_CHANGE_OF_GROUP.equals(groupType))
        {
            return bag;
        }
        
        IField summarizedField = ((ISummaryField) getField()).getSummarizedField();
        if (!(summarizedField instanceof IFormulaField))
        {
            return bag;
        }

        if (!getRootMember().isValidValueType(summarizedField.getType()))
        {
            return bag;
        }

        // The bridge is built around this element, and the parent container is passed alongside it
        // to the property value.
        bag.put(new BridgedPropertyValue(PropertyIdentifier.chartFieldDoNotSummarize,
                new ChartValueFieldsContainerElement.DoNotSummarizeBridge(this), getParent()));
        
        return bag;
    }
    
    /**
     * Sets the index of this field in the chart data.
     * 
     * @param index
     *			the new field index
     */
    public void setIndex(int index)
    {
    	// There is no range check; getName receives whatever value is set here.
    	this.index = index;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDeletable()
    {
        // Always reports deletable, whatever the element's position or state.
        return true;
    }
}
