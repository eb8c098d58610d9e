package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IChartFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.IChartGridConditionContainerElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldFactory;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.torvevia.crystalreports.designer.core.problems.ElementProblem;
import com.torvevia.crystalreports.designer.core.problems.IProblem;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.FieldHelper;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.data.SummaryOperation;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implementation object for a group element in a chart
 */
public final class ChartGroupElement extends GroupElement implements IChartDataFieldElement
{
	/** this object's index */
	private int index = -1;

	/** group == condition field under SDK terminology */
	ChartGroupElement(IGroup group, IChartGridConditionContainerElement parent)
	{
		super(group, parent);
	}

	@Override
	protected void setGroupBy(FieldElement field)
	{
		super.setGroupBy(field);
		// The group's sort field is kept equal to its condition field, so changing the group-by
		// also changes what the group sorts on.
		getGroup().getSort().setSortField(field.getField());
	}

	/**
	 * This function is a no-op for the supplied bag in this overridden version.
	 * 
	 * @param bag Must not be null
	 */
	@SuppressWarnings("unused")
	@Override
	protected void addHierarchicalProperties(CorePropertyBag bag)
	{
	}

	@Override
	protected void addTopNProperties(CorePropertyBag bag)
	{
		assert bag != null;

		if (getSummaryElement() != null)
		{
			// Top N summarized-field property is offered only when a summary exists; with none,
			// the bag gets no top N entry.
			bag.put(new BridgedPropertyValue(PropertyIdentifier.topNSummarizedField, summarizedFieldBridge, this));
		}
	}

	@Override
	protected SummaryElement resolveSummaryElement(ISummaryField summaryField)
	{
		assert summaryField != null;

		// A summary is matched by content against the chart's data fields, not by identity, so an
		// equal copy of the SDK field still resolves to the existing element.
		List<IChartDataFieldElement> dataFields = getRootMember().getDataFields();

		for (IChartDataFieldElement element : dataFields)
		{
			FieldElement fieldElement = element.getFieldElement();
			if (element instanceof SummaryElement && CloneUtil.equalContent(fieldElement.getField(), summaryField))
			{
				return (SummaryElement) element;
			}
		}

		// Null when no data field is a summary with equal content.
		return null;
	}

	@Override
	protected SummaryElement getDefaultPercentageSummaryElement()
	{

		List dataFields = getRootMember().getDataFields();
		Iterator iter = dataFields.iterator();

		while (iter.hasNext())
		{
			// The cast assumes every data field is a FieldElement; non-summary entries are skipped
			// below.
			FieldElement element = (FieldElement) iter.next();
			if (!(element instanceof SummaryElement))
			{
				continue;
			}

			ISummaryField summaryField = (ISummaryField) element.getField();

			// Only numeric or counting summaries qualify, and among those only sum, count and
			// distinct count; the first match in data-field order wins.
			if (element.isNumeric() || FieldHelper.hasCountingOperation(summaryField))
			{
				SummaryOperation operation = summaryField.getOperation();

				if (SummaryOperation.sum.equals(operation) || SummaryOperation.count.equals(operation) || SummaryOperation.distinctCount.equals(operation))
				{
					return (SummaryElement) element;
				}
			}
		}
		// Null when no data field fits a percentage summary.
		return null;
	}

	@Override
	protected SummaryElement getDefaultSummaryElement()
	{
		List<IChartDataFieldElement> dataFields = getRootMember().getDataFields();

		Iterator<IChartDataFieldElement> iter = dataFields.iterator();

		while (iter.hasNext())
		{
			IChartDataFieldElement element = iter.next();
			if (element instanceof SummaryElement)
			{
				// The first summary in data-field order is the default; later summaries are never
				// chosen here.
				return (SummaryElement) element;
			}
		}
		return null;
	}

	/**
	 * Chart groups have no formula bridges.
	 * @return an empty Map
	 */
	@Override
	protected Map<PropertyIdentifier, IPropertyBridge> getFormulaBridges()
	{
		// A fresh map each call, so callers may change it without touching other groups.
		return new HashMap<PropertyIdentifier, IPropertyBridge>();
	}

	/** Notify the parent of the replacement */
	@Override
	protected void modify(IElement element) throws ReportSDKException
	{
		// Replacement is delegated to the parent container, which owns the SDK list of groups.
		assert element instanceof ChartGroupElement;
		assert getParent() instanceof IChartFieldContainerElement;

		((IChartFieldContainerElement) getParent()).replaceChild(this, element);
	}

	/**
	 * The parent's real field index is used rather than this element's own index field, which may
	 * still be -1.
	 */
	@Override
	protected void delete() throws ReportSDKException
	{
		((IChartFieldContainerElement) getParent()).removeChildAt(ChartDataFieldHelper.getRealFieldIndex((IChartFieldContainerElement) getParent(), this));
	}

	/**
	 * @return the root chart object that is parent of this object's parent or null if there is none.
	 */
	public ChartElement getRootMember()
	{
		return ((ChartMember) getParent()).getRootMember();
	}

	@Override
	public String getDisplayName()
	{
		// Without a condition field the display name is the empty string rather than null.
		if (getGroup().getConditionField() != null)
		{
			return getGroup().getConditionField().getFormulaForm();
		}
		return StringUtil.EMPTY_STRING;
	}

	/**
	 * @return The Group By as a FieldElement Object
	 */
	public FieldElement getFieldElement()
	{
		IField field = getGroup().getConditionField();
		// A new FieldElement is built on every call; callers should not rely on identity between
		// calls.
		return FieldFactory.createFieldElement(field, getDocument());
	}

	/**
	 * @return Any index associated with this object. -1 if there is no index.
	 */
	public int getIndex()
	{
		return index;
	}

	@SuppressWarnings("boxing")
	@Override
	public String getName()
	{
		return ChartDataFieldHelper.getName(this, index);
	}

	/**
	 * Adds a problem to the base class problems when the group field is not valid for the parent container.
	 * 
	 * @return the list of problems, possibly null if there are none.
	 */
	@Override
	public List<IProblem> getProblems()
	{
		List<IProblem> errors = super.getProblems();

		IChartFieldContainerElement container = (IChartFieldContainerElement) getParent();

		// An invalid group field is reported as a problem, not rejected, so the element stays in
		// the tree.
		if (!container.isValidChild(getFieldElement()))
		{
			// The base class may return null when it has no problems, so the list is created on
			// demand.
			if (errors == null)
			{
				errors = new ArrayList<IProblem>();
			}
			Object[] args =
			{
				getFieldElement().getFormulaForm()
			};
			ElementProblem error = new ElementProblem(MessageFormat.format(CoreResources.core_chart_warning_invalid_field, args));
			errors.add(error);
		}

		return errors;
	}

	/**
	 * @return True since chart groups can be deleted
	 */
	@Override
	public boolean isDeletable()
	{
		return true;
	}

	/**
	 * set the index for this object
	 * @param index The index for this object.
	 */
	public void setIndex(int index)
	{
		this.index = index;
	}

	/**
	 * Bridge for the top N summarized field. The valid values are the summary fields among the chart's data fields,
	 * and setting a value makes it the sort field of the group.
	 */
	private final static IPropertyBridge	summarizedFieldBridge	= new TransactionalPropertyBridge()
																	{

																		@Override
																		protected Object get()
																		{
																			return ((ChartGroupElement) getElement()).getSummaryElement();
																		}

																		@SuppressWarnings("unchecked")
																		@Override
																		public List<SummaryElement> getValidValues(IElement element)
																		{
																			ChartGroupElement group = (ChartGroupElement) element;
																			// Percentage sorts narrow the choices to numeric
																			// summaries.
																			SortDirection direction = group.getSort().getDirection();
																			boolean isPercentageSort =
																				SortDirection.topNPercentage.equals(direction)
																					|| SortDirection.bottomNPercentage.equals(direction);

																			List<SummaryElement> result = new ArrayList<SummaryElement>();
																			List<IChartDataFieldElement> dataFields = group.getRootMember().getDataFields();
																			Iterator<IChartDataFieldElement> iter = dataFields.iterator();
																			while (iter.hasNext())
																			{
																				FieldElement elt = (FieldElement) iter.next();

																				// percentage sorts only accept numeric fields
																				if (isPercentageSort && !elt.isNumeric())
																				{
																					continue;
																				}

																				if (!(elt instanceof SummaryElement))
																				{
																					continue;
																				}

																				result.add((SummaryElement) elt);
																			}

																			// Read-only so callers cannot change the offered
																			// choices.
																			return Collections.unmodifiableList(result);
																		}

																		@Override
																		protected void set(Object value)
																		{
																			assert value instanceof SummaryElement;
																			ChartGroupElement group = (ChartGroupElement) getElement();
																			// Choosing a summary replaces the group's sort
																			// field, which setGroupBy otherwise keeps on the
																			// condition field.
																			group.getSort().setSortField(((SummaryElement) value).getField());
																		}
																	};
}
