/*
 * Data rules a chart type state receives through its constructor. They cover the minimum and
 * maximum counts of categories, series and values, which fields fit each role, which value types
 * and group types are allowed, label support, and building a value field from a summary.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IField;

interface IChartDataValueStrategy
{
	public boolean canHaveLabel();
	
	public IField createValueFrom(IField summary);
	
	public int getMaxCategoryCount();
	
	public int getMaxSeriesCount();
	
	public int getMaxValueCount();
	
	public int getMinCategoryCount();
	
	public int getMinSeriesCount();
	
	public int getMinValueCount();
	
	public boolean isValidCategory(IField category);

	public boolean isValidLabel(IField label);
	
	public boolean isValidSeries(IField series);
	
	public boolean isValidValue(IField value);
	
	public boolean isValidValueType(FieldValueType type);
	
	public ChartGroupType[] getValidGroupTypes();
}
