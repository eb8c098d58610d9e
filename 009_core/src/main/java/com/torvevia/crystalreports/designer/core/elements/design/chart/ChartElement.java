/*
 * Wraps a report chart object as the root element of a tree of chart members, passing almost every
 * chart-specific question to a ChartTypeState chosen from the object's chart style type. getState
 * builds that state lazily and resetState clears it; updateChildren and clone both clear it so
 * that children, properties and formula bridges are rebuilt against the current style. Child
 * elements come from the state's createChildren, and getCategories and getSeries look up the
 * category and series containers among them. modify replaces the old chart object through the
 * report definition controller, first turning a changed definition into a detail chart. The nested
 * ChartTypes enum pairs style types with UI labels.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.core.util.ImageID;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.dranetor.client.helper.CloneUtil;
import com.dranetor.sdk.occa.report.application.ReportDefController;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.definition.ChartDefinition;
import com.dranetor.sdk.occa.report.definition.ChartStyleType;
import com.dranetor.sdk.occa.report.definition.ChartType;
import com.dranetor.sdk.occa.report.definition.CrossTabChartDefinition;
import com.dranetor.sdk.occa.report.definition.IChartDefinition;
import com.dranetor.sdk.occa.report.definition.IChartObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Used to wrap a ChartObject as an element. This is the root of all related ChartMembers.
 * 
 */
public final class ChartElement extends ReportObjectElement implements ChartMember
{
    /**
     * The types of charts.
     * 
     */
    public enum ChartTypes implements ImageID
    {
        /**
         * Each constant pairs a ChartStyleType with the UI label for it. Declaration order is the
         * order that values() and getLabels produce, so reordering the constants reorders the
         * labels shown to users. The order also matches the case values 0 to 15 in createState,
         * bar first and histogram last.
         */
        barChart( ChartStyleType.bar, CoreResources.core_property_chart_style_type_bar ), lineChart(
                                                                                             ChartStyleType.line,
                                                                                             CoreResources.core_property_chart_style_type_line ), areaChart(
                                                                                                                                                     ChartStyleType.area,
                                                                                                                                                     CoreResources.core_property_chart_style_type_area ), pieChart(
                                                                                                                                                                                                                   ChartStyleType.pie,
                                                                                                                                                                                                                   CoreResources.core_property_chart_style_type_pie ), doughnutChart(
                                                                                                                                                                                                                                                                                     ChartStyleType.doughnut,
                                                                                                                                                                                                                                                                                     CoreResources.core_property_chart_style_type_doughnut ), threeDRiser(
                                                                                                                                                                                                                                                                                                                                          ChartStyleType.ThreeDRiser,
                                                                                                                                                                                                                                                                                                                                          CoreResources.core_property_chart_style_type_3d_riser ), threeDSurface(
                                                                                                                                                                                                                                                                                                                                                                                                                 ChartStyleType.ThreeDSurface,
                                                                                                                                                                                                                                                                                                                                                                                                                 CoreResources.core_property_chart_style_type_3d_surface ), xyScatterChart(
                                                                                                                                                                                                                                                                                                                                                                                                                                                                               ChartStyleType.XYScatter,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                               CoreResources.core_property_chart_style_type_xy_scatter ), radarChart(
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                     ChartStyleType.radar,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                     CoreResources.core_property_chart_style_type_radar ), bubbleChart(
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                       ChartStyleType.bubble,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                       CoreResources.core_property_chart_style_type_bubble ), stockChart(
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         ChartStyleType.stock,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         CoreResources.core_property_chart_style_type_stock ), numericAxisChart(
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                       ChartStyleType.numeric,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                       CoreResources.core_property_chart_style_type_numeric_axis ), gaugeChart(
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         ChartStyleType.gauge,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         CoreResources.core_property_chart_style_type_gauge ), ganttChart(
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                       ChartStyleType.gantt,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                       CoreResources.core_property_chart_style_type_gantt ), funnelChart(
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                   ChartStyleType.funnel,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                   CoreResources.core_property_chart_style_type_funnel ), histogramChart(
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                               ChartStyleType.histogram,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                               CoreResources.core_property_chart_style_type_histogram );

        /**
         * Constructor.
         * 
         * @param type The type of the chart.
         * @param label The label of the chart. This is used within the UI.
         */
        private ChartTypes( ChartStyleType type, String label )
        {
            // Both fields are final, so each constant's style type and label stay fixed for the
            // life of the program.
            this.type = type;
            this.label = label;
        }

        /**
         * Returns the label of the chart type.
         * 
         * @return the label of the chart type.
         */
        private String getLabel()
        {
            return label;
        }

        /**
         * Returns the type of the chart.
         * 
         * @return the type of the chart.
         */
        public ChartStyleType getType()
        {
            return type;
        }

        /**
         * Returns the ChartType represented by this enum.
         * 
         * @param chartStyleType The chart type to return.
         * @return ChartTypes the chart object that contains the specified type.
         */
        public static ChartTypes fromChartStyleType( ChartStyleType chartStyleType )
        {
            // Scans every constant and compares style types with ==, so an argument matches only
            // when it is the same instance that a constant was built with.
            for ( ChartTypes t : ChartTypes.values() )
            {
                if ( t.type == chartStyleType )
                {
                    return t;
                }
            }
            // When no constant matches, an AssertionError is thrown if assertions are enabled;
            // otherwise null is returned. This means getChartTypeId can return null for a style
            // type that has no constant here.
            assert ( false );
            return null;
        }

        /**
         * Returns the labels of all the chart types
         * 
         * @return the labels of all the chart types
         */
        public static String[] getLabels()
        {
            // Labels are collected in declaration order, so position i of the returned array
            // corresponds to ChartTypes.values()[i]. For example, position 0 is the bar chart
            // label and the last position is the histogram label.
            List<String> labels = new ArrayList<String>();
            for ( ChartTypes t : ChartTypes.values() )
            {
                labels.add( t.getLabel() );
            }
            // The array is sized exactly to the number of constants, so its length equals
            // ChartTypes.values().length.
            return labels.toArray( new String[labels.size()] );
        }

        /** The chart type. */
        private final ChartStyleType type;

        /** The label for the chart type. */
        private final String label;
    }

    /**
     * Converts the specified IChartObject to a DetailChart (instead of a CrossTab chart).
     * 
     * @param chartObject the chart object to convert.
     */
    private static void convertToDetailChart( IChartObject chartObject )
    {
        // The chart type is set to detail on the current definition first. This means that when a
        // crosstab definition is replaced below, the chart type copied from it is already detail.
        IChartDefinition chartdef = chartObject.getChartDefinition();
        chartdef.setChartType( ChartType.detail );

        // Make sure the ChartDefinition is ChartDefinition and not CrosstabChartDefinition
        if ( chartdef instanceof CrossTabChartDefinition )
        {
            ChartDefinition newdef = new ChartDefinition();
            // Only six properties reach the new definition: chart type, data fields, group type,
            // label field, groups and series, each read from the old definition.
            newdef.setChartType( chartdef.getChartType() );
            newdef.setDataFields( chartdef.getDataFields() );
            newdef.setGroupType( chartdef.getGroupType() );
            newdef.setLabelField( chartdef.getLabelField() );
            newdef.setGroups( chartdef.getGroups() );
            newdef.setSeries( chartdef.getSeries() );

            // The new definition is set on the object passed in, so the caller's chart object is
            // changed in place and nothing is returned.
            chartObject.setChartDefinition( newdef );
        }
    }

    /**
     * Use the CloneUtil to determine if the ChartDefinition definition is different than the one that exists. In case the
     * ChartDefinition has changed, return true.
     * 
     * @param currentChart the current chart object.
     * @param modifiedChart the modified chart object.
     * @return true, if the ChartDefinition has changed.
     */
    private static boolean shouldConvertToDetailChart( IChartObject currentChart, IChartObject modifiedChart )
    {
        IChartDefinition currentd = currentChart.getChartDefinition();
        IChartDefinition modifiedd = modifiedChart.getChartDefinition();

        // Any difference in definition content gives true, not only a change of chart type. For
        // example, if the modified chart has one more data field than the current one,
        // equalContent is false, this returns true, and modify converts the new chart to a detail
        // chart.
        return !CloneUtil.equalContent( currentd, modifiedd );
    }

    /**
     * Constructor.
     * 
     * @param chartObject The chart object that this element represents.
     * @param parent The parent of this element.
     */
    public ChartElement( IChartObject chartObject, IElement parent )
    {
        super( chartObject, parent );
    }

    /**
     * returns the chart's state, based on the object type.
     * 
     * @return the chart's state
     */
    ChartTypeState getState()
    {
        // Built on first use and then cached until resetState. createState returns a state on
        // every path, so callers never receive null from here.
        if ( chartTypeState == null )
        {
            chartTypeState = createState();
        }

        return chartTypeState;
    }

    /**
     * set the state to null. This is used when the state's children are rebuilt.
     */
    void resetState()
    {
        // The next getState call rebuilds the state from the chart object's current style type.
        // This matters once the style or the children have changed, because the old state was
        // built for the earlier style.
        chartTypeState = null;
    }

    /**
     * creates th object's state, based on it's type.
     * 
     * @return the object's state
     */
    private ChartTypeState createState()
    {
        // The style type is read from the wrapped report object on each call, so a new state
        // reflects the object as it is at that moment.
        IChartObject chartObject = ( IChartObject )getReportObject();
        ChartStyleType chartType = chartObject.getChartStyle().getType();
        // the cases are the values of ChartStyleType
        switch ( chartType.value() )
        {
            case 0:
            {
                return new BarChartState( this );
            }
            case 1:
            {
                return new LineChartState( this );
            }
            case 2:
            {
                return new AreaChartState( this );
            }
            case 3:
            {
                return new PieChartState( this );
            }
            case 4:
            {
                return new DoughnutChartState( this );
            }
            case 5:
            {
                return new ThreeDRiserChartState( this );
            }
            case 6:
            {
                return new ThreeDSurfaceChartState( this );
            }
            case 7:
            {
                return new XYScatterChartState( this );
            }
            case 8:
            {
                return new RadarChartState( this );
            }
            case 9:
            {
                return new BubbleChartState( this );
            }
            case 10:
            {
                return new StockChartState( this );
            }
            case 11:
            {
                return new NumericAxisChartState( this );
            }
            case 12:
            {
                return new GaugeChartState( this );
            }
            case 13:
            {
                return new GanttChartState( this );
            }
            case 14:
            {
                return new FunnelChartState( this );
            }
            case 15:
            {
                return new HistogramChartState( this );
            }
            // Value 100 has its own state class, separate from the bar chart state that the
            // default case falls back to.
            case 100:
            {
                return new UnknownChartState( this );
            }
            default:
            {
                // An unrecognised value fails the assertion when assertions are enabled. Otherwise
                // the chart is treated as a bar chart, so callers still get a usable state.
                assert ( false );
                return new BarChartState( this );
            }
        }
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#getModelChildren()
     */
    protected List<? extends ChartMember> getModelChildren()
    {
        // Children are produced by the state, so the set of child elements depends on the chart
        // style. A stale state would produce children for the old style, which is why
        // updateChildren resets the state first.
        return getState().createChildren();
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#getBaseNameResource()
     */
    protected String getBaseNameResource()
    {
        // This resource is the base used to build this chart's unique name, which getDisplayName
        // then prefixes to the title.
        return CoreResources.core_unique_name_base_chart;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#getFormulaBridges()
     */
    protected Map<PropertyIdentifier, IPropertyBridge> getFormulaBridges()
    {
        // The state receives the base class's formula bridges and returns the map that is actually
        // used, so the bridges available depend on the chart style.
        return getState().getFormulaBridges( super.getFormulaBridges() );
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#modify(com.torvevia.crystalreports.designer.core.elements.IElement)
     */
    protected void modify( IElement newElement ) throws ReportSDKException
    {
        // The new element must be a ChartElement; any other element type makes this cast throw
        // ClassCastException.
        ChartElement modifiedElement = ( ChartElement )newElement;
        IChartObject oldChartObject = ( IChartObject )getReportObject();
        IChartObject newChartObject = ( IChartObject )modifiedElement.getReportObject();

        // Conversion is applied to the new object before it reaches the controller, so the
        // controller receives the detail chart form whenever the definition content changed.
        if ( shouldConvertToDetailChart( oldChartObject, newChartObject ) )
        {
            convertToDetailChart( newChartObject );
        }

        ReportDefController rdCtr = getDocument().getReportDefController();
        // The controller replaces the old chart object with the new one. A ReportSDKException from
        // the controller propagates to the caller.
        rdCtr.modifyChartObject( oldChartObject, newChartObject );
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#clone()
     */
    public ChartElement clone()
    {
        ChartElement clone = ( ChartElement )super.clone();
        // The state object was constructed with this element, so the clone drops it and builds its
        // own state bound to the clone on its first getState call.
        clone.resetState();
        return clone;
    }

    /**
     * @param field the field the value is sourced from
     * @return the value field based on the field
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTypeState#createValueField(com.torvevia.crystalreports.designer.core.elements.fields.FieldElement)
     */
    public FieldElement createValueField( FieldElement field )
    {
        // The kind of value field created depends on the chart style, because the current state
        // builds it from the given field.
        return getState().createValueField( field );
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartMember#getRootMember()
     */
    public ChartElement getRootMember()
    {
        // The root answers with itself. This ends the upward getRootMember chain that the column
        // and formula elements follow through their parents.
        return this;
    }

    /**
     * returns the chart's categories.
     * 
     * @return the chart's categories
     */
    public List<ChartGroupElement> getCategories()
    {
        // The children are scanned in order, and only the first category container found is used.
        Iterator<IElement> iter = getChildren().iterator();
        while ( iter.hasNext() )
        {
            IElement child = iter.next();
            if ( child instanceof ChartCategoryContainerElement )
            {
                // The list is wrapped so it cannot be modified, so callers can read the categories
                // but must change them through the container or its commands.
                return Collections.unmodifiableList( TypesafeGenerator.getList( ( ( ChartCategoryContainerElement )child ).getChildren(),
                                                                                ChartGroupElement.class, true ) );
            }
        }
        // If the current state created no category container, the result is an empty immutable
        // list rather than null.
        return Collections.emptyList();
    }

    /**
     * returns the chart's group type.
     * 
     * @return the chart's group type
     */
    ChartGroupType getGroupType()
    {
        // The group type comes from the state. ChartFormulaElement uses it to decide whether to
        // offer the do-not-summarize property.
        return getState().getGroupType();
    }

    /**
     * returns the chart's series.
     * 
     * @return the chart's series
     */
    public List<ChartGroupElement> getSeries()
    {
        // Same lookup as getCategories, but for the first series container among the children.
        Iterator<IElement> iter = getChildren().iterator();
        while ( iter.hasNext() )
        {
            IElement child = iter.next();
            if ( child instanceof ChartSeriesContainerElement )
            {
                return Collections.unmodifiableList( TypesafeGenerator.getList( ( ( ChartSeriesContainerElement )child ).getChildren(),
                                                                                ChartGroupElement.class, true ) );
            }
        }
        // If no series container is present, the result is an empty immutable list rather than
        // null.
        return Collections.emptyList();
    }

    /**
     * Returns the ChartTypes associated with the chart's ChartStyleType.
     * 
     * @return ChartTypes
     */
    public ChartTypes getChartTypeId()
    {
        // The style type is taken from the state rather than read directly from the report object.
        // fromChartStyleType may return null when no constant matches.
        ChartStyleType chartType = getState().getChartType();
        return ChartTypes.fromChartStyleType( chartType );
    }

    /**
     * @return fields the actual data fields used to visualize your report.
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTypeState#getDataFields()
     */
    public List<IChartDataFieldElement> getDataFields()
    {
        // The data field list is built by the state, so its contents depend on the chart style.
        return getState().getDataFields();
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getDisplayName()
     */
    public String getDisplayName()
    {
        String title = getChartTitle();
        // For example, a chart named Chart1 with the title Sales is shown as Chart1: Sales, and
        // with an empty title as just Chart1. getChartTitle must not return null, or length throws
        // NullPointerException.
        if ( title.length() > 0 )
        {
            return getName() + ": " + title;
        }
        return getName();
    }

    /**
     * Returns the current chart's title.
     * 
     * @return the current chart's title
     */
    public String getChartTitle()
    {
        // The title text comes from the state rather than being read from the chart object here.
        return getState().getTitle();
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#createProperties()
     */
    protected CorePropertyBag createProperties()
    {
        CorePropertyBag bag = super.createProperties();

        // The state adjusts the bag only after the base class has filled it, so it can rely on the
        // base properties already being present.
        getState().updateProperties( bag );
        return bag;
    }

    /**
     * @return the subtype of the chart
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTypeState#getSubtype()
     */
    public ChartStyleSubtype getSubtype()
    {
        // The subtype comes from the state, and the subtypes allowed for each style are listed by
        // getValidSubtypes.
        return getState().getSubtype();
    }

    /**
     * Returns the valid group types of the chart.
     * 
     * @return the valid group types of the chart.
     */
    public ChartGroupType[] getValidGroupTypes()
    {
        // Which group types are allowed depends on the chart style, as decided by the current
        // state.
        return getState().getValidGroupTypes();
    }

    /**
     * Returns the valid subtypes of the chart.
     * 
     * @return the valid subtypes of the chart
     */
    public ChartStyleSubtype[] getValidSubtypes()
    {
        return getState().getValidSubtypes();
    }

    /**
     * return true if the field is of a valid type.
     * 
     * @param valueType the field to verify
     * @return true if the field is of a valid type.
     */
    boolean isValidValueType( FieldValueType valueType )
    {
        // ChartFormulaElement.getProblems calls this to check a formula's result type when the
        // formula sits in the value fields container.
        return getState().isValidValueType( valueType );
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#updateChildren()
     */
    protected void updateChildren()
    {
        // The state is cleared before the base rebuild because getModelChildren asks the state for
        // children. In the reverse order, the children would be rebuilt from the previous style's
        // state.
        resetState();
        super.updateChildren();
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getImageID()
     */
    public ElementImageID getImageID()
    {
        return ElementImageID.chart;
    }

    /**
     * the chart's state.
     */
    private ChartTypeState chartTypeState = null;
}
