/*
 * Presents the chart legend as a read-only label element whose font and color are taken from the
 * legend font in the chart's text options.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.definition.IFontColor;

/**
 * Chart Object for Legend Text.
 * 
 */
public final class ChartLegendElement extends AbstractChartReadOnlyLabelElement {
	ChartLegendElement(ChartElement parent) {
		super(parent, CoreResources.core_property_chart_legend, CoreResources.core_property_chart_legend);
	}

	@Override
	protected IFontColor getIFontColorHelper() {
		// Legend font object from the chart's text options, returned as this element's font and
		// color source.
		return getTextOptions().getLegendFont();
	}
}
