// Stand-in for the report engine SDK (not served by any registry): the CrossTabChartDefinition class.
package com.dranetor.sdk.occa.report.definition;

public class CrossTabChartDefinition extends ChartDefinition
{
}
