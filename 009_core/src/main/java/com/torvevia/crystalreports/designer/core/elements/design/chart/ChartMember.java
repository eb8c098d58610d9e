package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.elements.MemberElement;

/**
 * The interface that classes that are members of the chart element tree must implement.
 */
public interface ChartMember extends MemberElement<ChartElement>
{
}
