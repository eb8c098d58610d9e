package com.torvevia.crystalreports.designer.core.elements;

/**
 * Contains chart data items for the chart grid element.
 * The grid does not support group elements.
 */
public interface IChartGridConditionContainerElement extends IChartFieldContainerElement {

}
