/*
 * Mirrors each SDK chart style subtype with a local constant that holds the SDK value plus a
 * localized display name from CoreResources. Conversion runs both ways: valueOf(sdkValue) picks a
 * local constant by switching on the SDK value's integer, and getInternalValue returns the SDK
 * object stored at construction. toString is overridden to return the display name, so any code
 * that turns a constant into text shows the localized label, while name() still gives the Java
 * identifier. Constants are declared in alphabetical order, so ordinal() follows that order and
 * not the SDK integers: BAR has ordinal 2 but maps from integer 0.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;

/**
 * Thin wrapper around the SDK ChartStyleSubtype enum to be able to provide sensible display names.
 */
public enum ChartStyleSubtype
{
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#areaPercent
     */
    AREA_PERCENT(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.areaPercent, CoreResources.core_property_chart_style_subtype_area_percent),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#areaStacked
     */
    AREA_STACKED(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.areaStacked, CoreResources.core_property_chart_style_subtype_area_stacked),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#bar
     */
    BAR(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.bar, CoreResources.core_property_chart_style_subtype_bar),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#barPercent
     */
    BAR_PERCENT(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.barPercent, CoreResources.core_property_chart_style_subtype_bar_percent),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#barStacked
     */
    BAR_STACKED(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.barStacked, CoreResources.core_property_chart_style_subtype_bar_stacked),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#bubble
     */
    BUBBLE(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.bubble, CoreResources.core_property_chart_style_subtype_bubble),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#doughnut
     */
    DOUGHNUT(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.doughnut, CoreResources.core_property_chart_style_subtype_doughnut),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#doughnutMultiple
     */
    DOUGHNUT_MULTIPLE(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.doughnutMultiple, CoreResources.core_property_chart_style_subtype_doughnut_multiple),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#doughnutProportionalMultiple
     */
    DOUGHNUT_PROPORTIONAL_MULTIPLE(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.doughnutProportionalMultiple, CoreResources.core_property_chart_style_subtype_doughnut_proportional_multiple),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#funnel
     */
    FUNNEL(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.funnel, CoreResources.core_property_chart_style_subtype_funnel),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#gantt
     */
	GANTT(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.gantt, CoreResources.core_property_chart_style_subtype_gantt),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#gauge
     */
    GAUGE(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.gauge, CoreResources.core_property_chart_style_subtype_gauge),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#histogram
     */
    HISTOGRAM(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.histogram, CoreResources.core_property_chart_style_type_histogram),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#line
     */
    LINE(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.line, CoreResources.core_property_chart_style_subtype_line),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#linePercent
     */
    LINE_PERCENT(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.linePercent, CoreResources.core_property_chart_style_subtype_line_percent),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#lineStacked
     */
    LINE_STACKED(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.lineStacked, CoreResources.core_property_chart_style_subtype_line_stacked),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#numericArea
     */
    NUMERIC_AREA(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.numericArea, CoreResources.core_property_chart_style_subtype_numeric_axis_area),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#numericBar
     */
    NUMERIC_BAR(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.numericBar, CoreResources.core_property_chart_style_subtype_numeric_axis_bar),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#numericdateArea
     */
    NUMERIC_DATE_AREA(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.numericdateArea, CoreResources.core_property_chart_style_subtype_date_axis_area),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#numericdateBar
     */
    NUMERIC_DATE_BAR(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.numericdateBar, CoreResources.core_property_chart_style_subtype_date_axis_bar),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#numericdateLine
     */
    NUMERIC_DATE_LINE(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.numericdateLine, CoreResources.core_property_chart_style_subtype_date_axis_line),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#numericLine
     */
    NUMERIC_LINE(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.numericLine, CoreResources.core_property_chart_style_subtype_numeric_axis_line),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#pie
     */
    PIE(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.pie, CoreResources.core_property_chart_style_subtype_pie),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#pieMultiple
     */
    PIE_MULTIPLE(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.pieMultiple, CoreResources.core_property_chart_style_subtype_pie_multiple),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#pieProportionalMultiple
     */
    PIE_PROPORTIONAL_MULTIPLE(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.pieProportionalMultiple, CoreResources.core_property_chart_style_subtype_pie_multiple_proportional),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#radar
     */
    RADAR(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.radar, CoreResources.core_property_chart_style_subtype_radar),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#radarStacked
     */
    RADAR_STACKED(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.radarStacked, CoreResources.core_property_chart_style_subtype_radar_stacked),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#scatter
     */
    SCATTER(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.scatter, CoreResources.core_property_chart_style_subtype_scatter),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#stockHighLow
     */
    STOCK_HIGH_LOW(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.stockHighLow, CoreResources.core_property_chart_style_subtype_stock_high_low),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#stockhighLowOpenClose
     */
    STOCK_HIGH_LOW_OPEN_CLOSE(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.stockhighLowOpenClose, CoreResources.core_property_chart_style_subtype_stock_high_low_open),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#threeDBar
     */
    THREED_BAR(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.threeDBar, CoreResources.core_property_chart_style_subtype_3d_bar),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#threeDCutCorners
     */
    THREED_CUT_CORNERS(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.threeDCutCorners, CoreResources.core_property_chart_style_subtype_3d_cut_corner),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#threeDOctagon
     */
    THREED_OCTAGON(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.threeDOctagon, CoreResources.core_property_chart_style_subtype_3d_octagon),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#threeDPyramid
     */
    THREED_PYRAMID(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.threeDPyramid, CoreResources.core_property_chart_style_subtype_3d_pyramid),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#threeDSurface
     */
    THREED_SURFACE(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.threeDSurface, CoreResources.core_property_chart_style_subtype_3d_surface),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#threeDSurfaceHoneycomb
     */
    THREED_SURFACE_HONEYCOMB(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.threeDSurfaceHoneycomb, CoreResources.core_property_chart_style_subtype_3d_surface_honey_comb),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#threeDSurfaceWithSides
     */
    THREED_SURFACE_WITH_SIDES(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.threeDSurfaceWithSides, CoreResources.core_property_chart_style_subtype_3d_surface_with_sides),
    /**
     * @see com.dranetor.sdk.occa.report.definition.ChartStyleSubtype#unknown
     */
    UNKNOWN(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype.unknown, CoreResources.core_property_chart_style_subtype_unknown);

    /**
     * Factory method to convert from an SDK ChartStyleSubtype to a local ChartStyleSubtype
     *
     * @param sdkValue
     *            the SDK ChartStyleSubtype to convert
     *
     * @return the converted ChartStyleSubtype
     */
    public static ChartStyleSubtype valueOf(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype sdkValue)
    {
        // The case labels are the integer values of the SDK subtypes
        switch (sdkValue.value())
        {
            // A null sdkValue throws NullPointerException at the value() call before any case is
            // tried. Integers 0 to 2 select the plain, stacked and percent bar subtypes, and each
            // family below takes its own block of labels. A new SDK subtype therefore needs its
            // own label here as well as a new constant above, or it falls to the default branch.
            case 0:
                return BAR;    
            // Each case returns directly, so there is no fall-through between labels and the order
            // of the cases does not change any result.
            case 1:
            	return BAR_STACKED;                
            case 2:
            	return BAR_PERCENT;
            // The line family uses 10 to 12, in the same plain, stacked, percent order as the
            // bars.
            case 10:
                return LINE;
            case 11:
                return LINE_STACKED;
            case 12:
                return LINE_PERCENT;
            // Only stacked (20) and percent (21) area subtypes exist here; there is no plain area
            // constant, so no label maps to one.
            case 20:
                return AREA_STACKED;
            case 21:
                return AREA_PERCENT;
            // Pie uses 30, 32 and 33 with no label for 31, so an SDK value of 31 reaches the
            // default branch.
            case 30:
                return PIE;
            case 32:
                return PIE_MULTIPLE;
            case 33:
                return PIE_PROPORTIONAL_MULTIPLE;
            case 40:
                return DOUGHNUT;
            // Doughnut has the same single, multiple and proportional multiple variants as pie,
            // but on the consecutive integers 40 to 42.
            case 41:
                return DOUGHNUT_MULTIPLE;
            case 42:
                return DOUGHNUT_PROPORTIONAL_MULTIPLE;
            // The four 3D shape subtypes take 50 to 53. Their case order (bar, pyramid, octagon,
            // cut corners) differs from the alphabetical order of the constants, so any change
            // must be checked against the integers, not the declaration order.
            case 50:
                return THREED_BAR;
            case 51:
                return THREED_PYRAMID;
            case 52:
                return THREED_OCTAGON;
            case 53:
                return THREED_CUT_CORNERS;
            // The three 3D surface variants use 60 to 62, in plain, with sides, honeycomb order.
            case 60:
                return THREED_SURFACE;
            case 61:
                return THREED_SURFACE_WITH_SIDES;
            case 62:
                return THREED_SURFACE_HONEYCOMB;
            // Scatter (70), radar (80, 81) and bubble (90) each map from their own labels, so the
            // integers in this range are not consecutive.
            case 70:
                return SCATTER;
            case 80:
                return RADAR;
            case 81:
                return RADAR_STACKED;
            case 90:
                return BUBBLE;
            // The two stock subtypes take 100 and 101. The SDK constant for 101 is spelled
            // stockhighLowOpenClose, and the local name STOCK_HIGH_LOW_OPEN_CLOSE is matched to it
            // only through this label.
            case 100:
                return STOCK_HIGH_LOW;                
            case 101:
            	return STOCK_HIGH_LOW_OPEN_CLOSE;            	
            // Numeric-axis subtypes take 110 to 112, and the date-axis ones (the NUMERIC_DATE_*
            // constants) take 113 to 115. Within each half the order is bar, line, area, which is
            // not the alphabetical order of the constants.
            case 110:
            	return NUMERIC_BAR;            	
            case 111:
            	return NUMERIC_LINE;            	
            case 112:
            	return NUMERIC_AREA;            	
            case 113:
            	return NUMERIC_DATE_BAR;            	
            case 114:
            	return NUMERIC_DATE_LINE;            	
            case 115:
            	return NUMERIC_DATE_AREA;            	
            // Gauge, Gantt, funnel and histogram each get a single label, ten apart, from 120 to
            // 150.
            case 120:
            	return GAUGE;         	            	
            case 130:
            	return GANTT;            	
            case 140:
            	return FUNNEL;            	
            case 150:
            	return HISTOGRAM;            	
            // UNKNOWN is reached only from 1000 and never from the default branch, so an
            // unrecognized integer does not become UNKNOWN.
            case 1000:
            	return UNKNOWN;            	

        // Any integer without a label, such as 3 or 31, ends here.
        default:
            // With assertions enabled (-ea), an unmatched value throws AssertionError here; with
            // them disabled, which is the JVM default, this line does nothing.
            assert false;
            // With assertions off the caller silently gets BAR, the subtype for integer 0, rather
            // than UNKNOWN.
            return BAR;
        }
    }

    /**
     * The display name of this chart style subtype
     */
    private final String description;

    /**
     * @see #getInternalValue()
     */
    private final com.dranetor.sdk.occa.report.definition.ChartStyleSubtype internalValue;

    /**
     * Creates a new instance of <code>ChartStyleSubtype</code> with the provided internal value and description.
     *
     * @param internalValue
     *            the internal SDK value of this chart style subtype.
     * @param description
     *            the description of this chart style subtype
     */
    ChartStyleSubtype(com.dranetor.sdk.occa.report.definition.ChartStyleSubtype internalValue, String description)
    {
        // Both asserts run only with assertions enabled; otherwise a null argument is stored as
        // given and only shows up later, for example as toString returning null.
        assert (internalValue != null);
        assert (description != null);

        // Both fields are final and set once per constant when the enum class initializes, so
        // their references never change afterwards.
        this.internalValue = internalValue;
        this.description = description;
    }

    /**
     * Returns the SDK equivalent value for this chart style subtype.
     *
     * @return the SDK equivalent value for this chart style subtype.
     */
    public com.dranetor.sdk.occa.report.definition.ChartStyleSubtype getInternalValue()
    {
        // Returns the same SDK object that was passed to the constructor; passing it to valueOf
        // maps back through its integer value.
        return this.internalValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // Returns the localized display name instead of the default constant name, so string
        // concatenation or list rendering shows the text of core_property_chart_style_subtype_bar
        // for BAR.
        return this.description;
    }
}
