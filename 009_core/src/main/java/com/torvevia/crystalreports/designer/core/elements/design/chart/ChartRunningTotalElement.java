package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IChartFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.RunningTotalElement;
import com.torvevia.crystalreports.designer.core.problems.ElementProblem;
import com.torvevia.crystalreports.designer.core.problems.IProblem;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.IRunningTotalField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation object for a running total element in a chart
 */
final class ChartRunningTotalElement extends RunningTotalElement implements IChartDataFieldElement
{

	/** this object's index */
	private int	index	= -1;

	/** Create this object with the supplied parent and running total object */
	ChartRunningTotalElement(ChartValueFieldsContainerElement parent, IRunningTotalField runningTotal)
	{
		super(parent, runningTotal);
	}

	@Override
	protected CorePropertyBag createProperties()
	{
		CorePropertyBag bag = super.createProperties();
		// The name property is dropped because a chart running total takes its name from the chart
		// data field helper.
		bag.remove(getNameIdentifier());
		return bag;
	}

	/** Notify the parent to delete this object */
	@Override
	protected void delete() throws ReportSDKException
	{
		((IChartFieldContainerElement) getParent()).removeChildAt(ChartDataFieldHelper.getRealFieldIndex((IChartFieldContainerElement) getParent(), this));
	}

	/**
	 * @return The root chart object that is parent of this object's parent or null if there is none.
	 */
	public ChartElement getRootMember()
	{
		return ((ChartMember) getParent()).getRootMember();
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.IElement#getDisplayName()
	 */
	@Override
	public String getDisplayName()
	{
		// Display name is the running total's own field name, unlike getName, which goes through
		// the helper with the index.
		return getField().getName();
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.ModificationListener#getProblems()
	 */
	@Override
	public List<IProblem> getProblems()
	{
		List<IProblem> errors = super.getProblems();

		IChartFieldContainerElement container = (IChartFieldContainerElement)getParent();

		// An invalid running total is reported as a problem, not removed.
		if (!container.isValidChild(this))
		{
			// The base class may return null when it has no problems, so the list is created on
			// demand.
			if (errors == null)
			{
				errors = new ArrayList<IProblem>();
			}
			Object[] args = {getFormulaForm()};
			ElementProblem error = new ElementProblem(
					MessageFormat.format(CoreResources.core_chart_warning_invalid_field, args));
			errors.add(error);
		}

		return errors;
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.design.chart.IChartDataFieldElement#getFieldElement()
	 */
	public FieldElement getFieldElement()
	{
		return this;
	}

	/**
	 * @return Any index associated with this object. -1 if there is no index.
	 */
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.design.chart.IChartDataFieldElement#getIndex()
	 */
	public int getIndex()
	{
		return index;
	}

	/**
	 * @return The display name for this object
	 */
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.design.chart.IChartDataFieldElement#getName()
	 */
	@SuppressWarnings("boxing")
	@Override
	public String getName()
	{
		return ChartDataFieldHelper.getName(this, index);
	}

	/**
	 * set the index for this object
	 * @param index The index for this object.
	 */
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.design.chart.IChartDataFieldElement#setIndex(int)
	 */
	public void setIndex(int index)
	{
		this.index = index;
	}
}
