package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.commands.AddChartLabelFieldCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter;
import com.torvevia.crystalreports.designer.core.elements.fields.DefaultFields;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.IField;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Implementation Object to hold chart Label Fields.
 */

public final class ChartLabelFieldContainerElement extends AbstractChartDataContainerElement
{

	/** Adds the supplied child at the supplied index; a summary is replaced by its summarized field */
	@Override
	protected void internalAddChildAt(int index, IElement child)
	{
		// The container holds at most one label, so only index 0 or a negative index is accepted.
		assert index <= 0;
		if (child instanceof SummaryElement)
		{
			// A summary cannot be a label, so its summarized field is stored instead.
			child = ((SummaryElement) child).getSummarizedField();
		}
		// Setting the label replaces any existing one; there is no list to insert into.
		getChartDefinition().setLabelField(((FieldElement) child).getField());
	}

	/** Creates the children of this container */
	@Override
	protected List<ChartLabelFieldElement> internalCreateChildren()
	{
		List<ChartLabelFieldElement> kids = new ArrayList<ChartLabelFieldElement>();
		IField field = getChartDefinition().getLabelField();
		// An empty list when the chart has no label field.
		if (field != null)
		{
			ChartLabelFieldElement labelField = new ChartLabelFieldElement(field, this);
			kids.add(labelField);
		}
		return kids;

	}

	/** process a remove from the container by calling the SDK's setLabelField method with a null argument */
	@Override
	protected void internalRemoveChildAt(int index)
	{
		assert index == 0;
		// Clearing the label with null is the only way to remove it.
		getChartDefinition().setLabelField(null);
	}

	private final IFieldFilter	labelFilter			= new IFieldFilter()
													{

														public boolean isAllowed(FieldElement field)
														{
															// The filter checks validity against the chart's
															// current state, so the same field may be allowed or
															// refused as the chart type changes.
															return getRootMember().getState().isValidLabel(field);
														}
													};

	private final String		displayname			= CoreResources.chart_field_container_label_field;

	/*
	 * (non-Javadoc)
	 * @see
	 * com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartContainerElement#createAddCommand
	 * ()
	 */
	public ReportCommand createAddCommand()
	{

		FieldElement field = getDefaultLabelField();
		if (field == null)
		{
			// No add command when the document has no field valid as a label.
			return null;
		}
		return new AddChartLabelFieldCommand(this, field);
	}

	/**
	 * @return The first field of the document that is valid as a label, or null if there is none.
	 */
	private FieldElement getDefaultLabelField()
	{
		return DefaultFields.getValidField(getDocument(), labelFilter);
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.IElement#getDescription()
	 */
	public String getDescription()
	{
		return CoreResources.core_chart_container_description_label_field;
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

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.design.chart.IChartFieldContainerElement#
	 * getMaxChildren()
	 */
	public int getMaxChildren()
	{
		// At most one label, and none when the chart state cannot have a label.
		return getRootMember().getState().canHaveLabel() ? 1 : 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.design.chart.IChartFieldContainerElement#
	 * getMinChildren()
	 */
	public int getMinChildren()
	{
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.design.chart.IChartFieldContainerElement#
	 * isValidChild(com.torvevia.crystalreports.designer.core.elements.fields.FieldElement)
	 */
	public boolean isValidChild(FieldElement child)
	{
		return getRootMember().getState().isValidLabel(child);
	}

	/**
	 * @param parent
	 *            The parent object. Must not be null.
	 */
	ChartLabelFieldContainerElement(ChartElement parent)
	{
		super(parent);
	}

	@Override
	public ElementImageID getImageID()
	{
		return ElementImageID.field;
	}

}
