/*
 * Decides which report fields may be used as chart values, categories, series and labels, and how
 * many of each the chart may hold, based mainly on the group type stored in the chart definition.
 * The constructor captures the chart object and document from a ChartElement, and the getters read
 * group type and subtype from that chart object on each call. Category, label and series checks
 * all go through isGroupable. createValueFrom first runs isValidValue and then returns the field
 * as is, unwraps a summary, or wraps a plain field in a new summary. Subclasses such as the
 * bar/line/area and bubble strategies supply the value-count limits.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldFactory;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldHelper;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IRunningTotalField;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.data.ISummaryFieldBase;
import com.dranetor.sdk.occa.report.definition.IChartObject;

/**
 * This class can be used as a base class for any strategy.
 */
abstract class AbstractChartDataValueStrategy
	implements IChartDataValueStrategy
{
	
	/**
	 * getValidGroupTypes hands out this same array instance, so callers must treat it as
	 * read-only.
	 */
	private static final ChartGroupType[] GROUP_TYPES = {
		ChartGroupType.ON_CHANGE_OF_GROUP,
		ChartGroupType.FOR_EACH_RECORD,
		ChartGroupType.FOR_ALL_RECORDS
	};

	private final IChartObject chart;
	private final ReportDocument document;
	
	public AbstractChartDataValueStrategy(ChartElement chartElement)
	{
		assert chartElement != null;
		chart = (IChartObject) chartElement.getReportObject();
		document = chartElement.getDocument();
	}
	
	protected final IChartObject getChartObject()
	{
		return chart;
	}
	
	protected final ReportDocument getDocument()
	{
		return document;
	}
	
	protected final ChartGroupType getGroupType()
	{
		// The group type is read from the chart definition on every call, so a change of group
		// type on the chart is seen without building a new strategy.
		return ChartGroupType.valueOf(chart.getChartDefinition().getGroupType());
	}
	
	/**
	 * @return the current style subtype
	 */
	protected final ChartStyleSubtype getSubtype()
	{
		return ChartStyleSubtype.valueOf(chart.getChartStyle().getSubtype());
	}
	
	protected final boolean isGroupable(IField field)
	{
		if (field == null)
			return false;
		// A summary is judged by the field it summarizes, so a summary of a groupable field counts
		// as groupable.
		if (field instanceof ISummaryField)
			field = ((ISummaryField) field).getSummarizedField();
		return FieldHelper.isGroupable(field, getDocument());
	}
	
	/*
	 * @see IChartDataValueStrategy#isValidValueType(FieldValueType)
	 */
	public boolean isValidValueType(FieldValueType valueType)
	{
		return FieldHelper.isNumeric(valueType);
	}
	
	/*
	 * @see IChartDataValueStrategy#canHaveLabel()
	 */
	public boolean canHaveLabel()
	{
		// Labels are allowed only when the chart plots each record; both grouped types return
		// false.
		return getGroupType().equals(ChartGroupType.FOR_EACH_RECORD);
	}

	public final IField createValueFrom(IField field)
	{
		if (!isValidValue(field))
			return null;
		
		// A running total reaching this point has passed isValidValue, which rejects it under
		// FOR_ALL_RECORDS, so it is returned unwrapped for the other two group types.
		if (field instanceof IRunningTotalField)
			return field;
		
		ChartGroupType chartType = ChartGroupType.valueOf(getChartObject().getChartDefinition().getGroupType());
		// In a per-record chart a summary is replaced by the field it summarizes. For example, a
		// sum of a numeric field recurses once and comes back as the plain numeric field from the
		// check below.
		if (field instanceof ISummaryField && chartType.equals(ChartGroupType.FOR_EACH_RECORD))
			return createValueFrom(((ISummaryField) field).getSummarizedField());

		if (chartType == ChartGroupType.FOR_EACH_RECORD)
			return field;
		
		// otherwise wrap the field in a summary
		FieldElement fieldElement = FieldFactory.createFieldElement(field, getDocument());
		// Grouped charts get the field wrapped in a new summary; if no summary can be built from
		// it, the result is null, as it is for an invalid field.
		SummaryElement summary = SummaryElement.createFrom(fieldElement);
		if (summary == null)
			return null;
		return summary.getField();
	}
	
	/*
	 * @see IChartDataValueStrategy#getMaxCategoryCount()
	 */
	public int getMaxCategoryCount()
	{
		// Only ON_CHANGE_OF_GROUP returns a limit of 1; the other group types return 0.
		if (getGroupType().equals(ChartGroupType.ON_CHANGE_OF_GROUP))
			return 1;
		
		return 0;
	}

	/*
	 * @see IChartDataValueStrategy#getMaxSeriesCount()
	 */
	public int getMaxSeriesCount()
	{
		if (getGroupType().equals(ChartGroupType.ON_CHANGE_OF_GROUP))
			return 1;
		
		return 0;
	}
	
	public int getMinCategoryCount()
	{
		// Under ON_CHANGE_OF_GROUP a category is required only while there are no series, and
		// getMinSeriesCount requires a series only while there are no groups. With none of either,
		// both return 1; with one series, this returns 0.
		if (getGroupType().equals(ChartGroupType.ON_CHANGE_OF_GROUP) &&
		    getChartObject().getChartDefinition().getSeries().size() < 1)
			return 1;
		
		return 0;
	}

	public int getMinSeriesCount()
	{
		if (getGroupType().equals(ChartGroupType.ON_CHANGE_OF_GROUP) &&
		    getChartObject().getChartDefinition().getGroups().size() < 1)
			return 1;
		
		return 0;
	}
	
	/*
	 * @see IChartDataValueStrategy#getValidGroupTypes()
	 */
	public ChartGroupType[] getValidGroupTypes()
	{
		return GROUP_TYPES;
	}

	/*
	 * @see IChartDataValueStrategy#isValidCategory(IField)
	 */
	public boolean isValidCategory(IField category)
	{
		return isGroupable(category);
	}
	
	/*
	 * @see IChartDataValueStrategy#isValidLabel(IField)
	 */
	public boolean isValidLabel(IField label)
	{
		return isGroupable(label);
	}
	
	/*
	 * @see IChartDataValueStrategy#isValidSeries(IField)
	 */
	public boolean isValidSeries(IField series)
	{
		return isGroupable(series);
	}
	
	/*
	 * @see IChartDataValueStrategy#isValidValue(IField)
	 */
	public final boolean isValidValue(IField value)
	{
		if (value == null)
			return false;
		
		// The checks run in order. A per-record summary is checked as its summarized field, a
		// running total is rejected for FOR_ALL_RECORDS, and any other summary base recurses into
		// its field.
		ChartGroupType chartType = getGroupType();
		
		if (value instanceof ISummaryField && chartType.equals(ChartGroupType.FOR_EACH_RECORD))
			return isValidValue(((ISummaryField) value).getSummarizedField());
		
		if (value instanceof IRunningTotalField && chartType.equals(ChartGroupType.FOR_ALL_RECORDS))
			return false;
		
		if (value instanceof ISummaryFieldBase)
			return isValidValue(((ISummaryFieldBase) value).getSummarizedField());
		
		// The numeric type check applies only to per-record charts, so grouped charts accept any
		// summarizable field, numeric or not.
		if (chartType.equals(ChartGroupType.FOR_EACH_RECORD) && !isValidValueType(value.getType()))
			return false;
			
		return FieldHelper.isSummarizable(value, getDocument());
	}

}
