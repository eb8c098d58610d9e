package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.commands.AddChartGroupCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter;
import com.torvevia.crystalreports.designer.core.elements.fields.DefaultFields;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.Groups;

/**
 * An implementation of a container element to hold fields for a chart series.
 */
public final class ChartSeriesContainerElement extends AbstractChartGridConditionContainerElement
{

	/**
	 * @param parent The parent for this object
	 */
	ChartSeriesContainerElement(ChartElement parent)
	{
		super(parent);
	}

	/**
	 * @return The series groups of the chart
	 */
	@Override
	protected Groups getGroups()
	{
		// Series are stored as SDK groups, so series entries are group elements.
		return getChartDefinition().getSeries();
	}

	private final IFieldFilter	seriesFilter	= new IFieldFilter()
												{

													public boolean isAllowed(FieldElement field)
													{
														// Validity follows the chart's current state, so
														// allowed series fields change with the chart type.
														return getRootMember().getState().isValidSeries(field);
													}
												};

	private final String		displayname		= CoreResources.chart_field_container_series;

	/*
	 * (non-Javadoc)
	 * @see
	 * com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartContainerElement#createAddCommand
	 * ()
	 */
	public ReportCommand createAddCommand()
	{

		FieldElement field = getDefaultSeriesField();
		if (field == null)
		{
			// No add command when the document has no field valid as a series.
			return null;
		}

		// Index -1 is passed to the add command rather than a position in the series list.
		return new AddChartGroupCommand(this, field, -1);
	}

	/**
	 * @return The first field of the document that is valid as a series, or null if there is none.
	 */
	private FieldElement getDefaultSeriesField()
	{
		return DefaultFields.getValidField(getDocument(), seriesFilter);
	}

	/**
	 * @return The description
	 */
	public String getDescription()
	{
		return CoreResources.core_chart_container_description_series;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.IElement#getDisplayName()
	 */
	@Override
	public String getDisplayName()
	{
		return displayname;
	}

	/**
	 * @return The max number of series allowed for this object
	 */
	public int getMaxChildren()
	{
		// Both bounds come from the chart state and change with the chart type.
		return getRootMember().getState().getMaxSeriesCount();
	}

	/**
	 * @return The min number of series allowed for this object
	 */
	public int getMinChildren()
	{
		return getRootMember().getState().getMinSeriesCount();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.torvevia.crystalreports.designer.core.elements.design.chart.IChartFieldContainerElement#isValidChild
	 * (com.torvevia.crystalreports.designer.core.elements.fields.FieldElement)
	 */
	public boolean isValidChild(FieldElement child)
	{
		return getRootMember().getState().isValidSeries(child);
	}

	@Override
	public ElementImageID getImageID()
	{
		return ElementImageID.group;
	}

}
