package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldFactory;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.definition.ChartObject;
import com.dranetor.sdk.occa.report.definition.ChartStyleType;
import com.dranetor.sdk.occa.report.definition.ChartType;
import com.dranetor.sdk.occa.report.definition.GridType;
import com.dranetor.sdk.occa.report.definition.IChartDefinition;
import com.dranetor.sdk.occa.report.definition.IChartObject;
import com.dranetor.sdk.occa.report.definition.IChartStyle;
import com.dranetor.sdk.occa.report.definition.IChartTextOptions;
import com.dranetor.sdk.occa.report.definition.NumberFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract class ChartTypeState {
    private abstract static class ChartPropertyBridge extends TransactionalPropertyBridge {
        private abstract static class ChartGridlinePropertyBridge extends ChartPropertyBridge {
            @Override
            protected final Object get() {
                int gridtype = getGridType().value();
                switch (gridtype) {
                // The numbers 0 through 3 follow GridType's value() order of none, minor, major
                // and both, matching the values used in set(). Any other value trips the assertion
                // and yields null.
                case 0:
                    return GRIDLINE_NONE;
                case 1:
                    return GRIDLINE_MINOR;
                case 2:
                    return GRIDLINE_MAJOR;
                case 3:
                    return GRIDLINE_BOTH;
                default:
                    assert false;
                    return null;
                }
            }

            protected abstract GridType getGridType();

            @Override
            protected final void set(Object value) {
                assert value instanceof String;

                GridType gridType = null;
                if (GRIDLINE_NONE.equals(value)) {
                    gridType = GridType.none;
                } else if (GRIDLINE_MINOR.equals(value)) {
                    gridType = GridType.minor;
                } else if (GRIDLINE_MAJOR.equals(value)) {
                    gridType = GridType.major;
                } else if (GRIDLINE_BOTH.equals(value)) {
                    gridType = GridType.both;
                }

                // A string outside the four gridline labels leaves gridType null; with assertions
                // off, null is passed on to setGridType.
                assert gridType != null;
                setGridType(gridType);
            }

            protected abstract void setGridType(GridType gridType);
        }

        /** Bridges to the chart's data axis' gridline type. */
        private static final IPropertyBridge dataAxisGridlineBridge = new ChartGridlinePropertyBridge() {
            @Override
            protected GridType getGridType() {
                return getState().getDataAxisGridLine();
            }

            @Override
            protected void setGridType(GridType gridType) {
                getState().setDataAxisGridLine(gridType);
            }

            @Override
            public List getValidValues(IElement element) {
                assert element instanceof ChartElement;
                return ((ChartElement) element).getState().getValidDataAxisGridlines();
            }
        };

        /** Bridges to the chart's data axis' max value. */
        private static final IPropertyBridge dataAxisMaxValueBridge = new ChartPropertyBridge() {
            @Override
            protected Object get() {
                // The style keeps a double, but the property is exposed as a Float, so precision
                // beyond float is lost on display and when the value is written back.
                return new Float((float) getState().getDataAxisMaxValue());
            }

            @Override
            protected void set(Object value) {
                assert value instanceof Float;
                getState().setDataAxisMaxValue(((Float) value).floatValue());
            }
        };

        /** Bridges to the chart's data axis' min value. */
        private static final IPropertyBridge dataAxisMinValueBridge = new ChartPropertyBridge() {
            @Override
            protected Object get() {
                return new Float((float) getState().getDataAxisMinValue());
            }

            @Override
            protected void set(Object value) {
                assert value instanceof Float;
                getState().setDataAxisMinValue(((Float) value).floatValue());
            }
        };

        /** Bridges to the chart's data axis' number format. */
        private static final IPropertyBridge dataAxisNumberFormatBridge = new ChartPropertyBridge() {
            @Override
            protected Object get() {
                int format = getState().getDataAxisNumberFormat().value();
                // Maps the stored format code to its property index: the custom code (8) is shown
                // last, so 8 becomes 12 and codes 9 through 12 shift down by one to 8 through 11.
                // For example, a stored 10 is shown as 9.
                if (format == customNumberFormatIndex) {
                    format = lastNumberFormatIndex;
                } else if ((format > customNumberFormatIndex) && (format <= lastNumberFormatIndex)) {
                    --format;
                }

                return Integer.valueOf(format);
            }

            @Override
            protected void set(Object value) {
                assert value instanceof Integer;
                int format = ((Integer) value).intValue();

                // Inverse of the mapping in get(): property indices 8 through 11 shift up to
                // stored codes 9 through 12, and the last index (12) becomes the custom code 8.
                // Values below 8 pass through unchanged, so a shown 3 is stored as 3.
                if ((format >= customNumberFormatIndex) && (format < lastNumberFormatIndex)) {
                    ++format;
                } else if (format == lastNumberFormatIndex) {
                    format = customNumberFormatIndex;
                }

                getState().setDataAxisNumberFormat(NumberFormat.from_int(format));
            }
        };

        /** Bridges to the chart's data axis' autorange option. */
        private static final IPropertyBridge enableDataAxisAutoRangeBridge = new ChartPropertyBridge() {
            @Override
            protected Object get() {
                return Boolean.valueOf(getState().getEnableDataAxisAutoRange());
            }

            @Override
            protected void set(Object value) {
                assert value instanceof Boolean;
                getState().setEnableDataAxisAutoRange(((Boolean) value).booleanValue());
            }
        };

        /** Bridges to the chart's "enable depth effect" option. */
        private static final IPropertyBridge enableDepthEffect = new ChartPropertyBridge() {
            @Override
            protected Object get() {
                return Boolean.valueOf(getState().getStyle().getEnableDepthEffect());
            }

            @Override
            protected void set(Object value) {
                assert value instanceof Boolean;
                getState().getStyle().setEnableDepthEffect(((Boolean) value).booleanValue());
            }
        };

        /** Bridges to the chart's "show markers" option. */
        private static final IPropertyBridge enableMarkers = new ChartPropertyBridge() {
            @Override
            protected Object get() {
                return Boolean.valueOf(getState().getStyle().getEnableShowMarkers());
            }

            @Override
            protected void set(Object value) {
                assert value instanceof Boolean;
                getState().getStyle().setEnableShowMarkers(((Boolean) value).booleanValue());
            }
        };

        /** Bridges to the chart's "enable show legend" option. */
        private static final IPropertyBridge enableShowLegendBridge = new ChartPropertyBridge() {
            @Override
            protected Object get() {
                return Boolean.valueOf(getState().getEnableShowLegend());
            }

            @Override
            protected void set(Object value) {
                assert value instanceof Boolean;
                getState().setEnableShowLegend(((Boolean) value).booleanValue());
            }
        };

        /** Bridges to the chart's group axis' gridline type. */
        private static final IPropertyBridge groupAxisGridlineBridge = new ChartGridlinePropertyBridge() {
            @Override
            protected GridType getGridType() {
                return getState().getGroupAxisGridLine();
            }

            @Override
            protected void setGridType(GridType gridType) {
                getState().setGroupAxisGridLine(gridType);
            }

            @Override
            public List getValidValues(IElement element) {
                assert element instanceof ChartElement;
                return ((ChartElement) element).getState().getValidGroupAxisGridlines();
            }
        };

        /** Bridges to the chart's group type. */
        private static final IPropertyBridge groupTypeBridge = new ChartPropertyBridge() {
            @Override
            protected Object get() {
                return getState().getGroupType();
            }

            @Override
            protected void set(Object value) {
                assert value instanceof ChartGroupType;
                getState().setGroupType((ChartGroupType) value);
            }
        };

        /** Bridges to the chart's orientation. */
        private static final IPropertyBridge isVerticalBridge = new ChartPropertyBridge() {
            @Override
            protected Object get() {
                boolean isVertical = getState().getIsVertical();
                // Orientation is exposed as an index: 1 means vertical and 0 horizontal. set()
                // treats every value other than 1 as horizontal.
                return isVertical ? Integer.valueOf(1) : Integer.valueOf(0);
            }

            @Override
            protected void set(Object value) {
                assert value instanceof Integer;
                int val = ((Integer) value).intValue();
                getState().setIsVertical(val == 1);
            }
        };

        /** Bridges to the chart's series axis' gridline type. */
        private static final IPropertyBridge seriesAxisGridlineBridge = new ChartGridlinePropertyBridge() {
            @Override
            protected GridType getGridType() {
                return getState().getSeriesAxisGridLine();
            }

            @Override
            protected void setGridType(GridType gridType) {
                getState().setSeriesAxisGridLine(gridType);
            }

            @Override
            public List getValidValues(IElement element) {
                assert element instanceof ChartElement;
                return ((ChartElement) element).getState().getValidSeriesAxisGridlines();
            }
        };

        /** Bridges to the chart's subtype. */
        private static final IPropertyBridge subTypeBridge = new ChartPropertyBridge() {
            @Override
            protected Object get() {
                return getState().getSubtype();
            }

            @Override
            protected void set(Object value) {
                assert value instanceof ChartStyleSubtype;
                getState().setSubtype((ChartStyleSubtype) value);
            }
        };

        /** Bridges to the chart's type. */
        private static final IPropertyBridge typeBridge = new ChartPropertyBridge() {
            @Override
            protected Object get() {
                // The property value is the ordinal of ChartElement.ChartTypes, so reordering that
                // enum changes the meaning of stored indices. set() indexes values() directly, so
                // an out-of-range integer throws.
                int type = ChartElement.ChartTypes.fromChartStyleType(getState().getType()).ordinal();
                return Integer.valueOf(type);
            }

            @Override
            protected void set(Object value) {
                assert value instanceof Integer;
                int type = ((Integer) value).intValue();
                ChartStyleType chartType = ChartElement.ChartTypes.values()[type].getType();
                getState().setType(chartType);
            }
        };

        /**
         * Every bridge reads the state anew from the element instead of caching it, because
         * setType replaces the element's state.
         */
        protected final ChartTypeState getState() {
            return ((ChartElement) getElement()).getState();
        }
    }

    protected static final String GRIDLINE_NONE = CoreResources.core_property_chart_gridline_none;

    protected static final String GRIDLINE_MINOR = CoreResources.core_property_chart_gridline_minor;

    protected static final String GRIDLINE_MAJOR = CoreResources.core_property_chart_gridline_major;

    protected static final String GRIDLINE_BOTH = CoreResources.core_property_chart_gridline_both;

    protected static final String[] GRIDLINES_MAJOR_ONLY = { GRIDLINE_NONE, GRIDLINE_MAJOR };

    protected static final String[] GRIDLINES_ALL = { GRIDLINE_NONE, GRIDLINE_MINOR, GRIDLINE_MAJOR, GRIDLINE_BOTH };

    // EROM value of the custom number format; it is listed last in the property
    private static final int customNumberFormatIndex = 8;

    // last valid value index in EROM
    private static final int lastNumberFormatIndex = 12;

    /** Data value strategy for this class. */
    private final IChartDataValueStrategy dataValueStrategy;

    /** Chart element this state belongs to. */
    private final ChartElement chart;

    /**
     * Creates a new state for the specified chart.
     * 
     * @param chart
     * @param dataValueStrategy
     *            to use
     */
    protected ChartTypeState(ChartElement chart, IChartDataValueStrategy dataValueStrategy) {
        assert chart != null;
        assert dataValueStrategy != null;
        this.chart = chart;
        this.dataValueStrategy = dataValueStrategy;
    }

    /**
     * Adds properties relating to the data axis' value range.
     * 
     * @param bag
     */
    private void addAxisDataValuesProperties(CorePropertyBag bag) {
        // Callers must check hasDataAxisProperties first; addDataAxisProperties does this.
        assert hasDataAxisProperties();
        bag.put(new BridgedPropertyValue(PropertyIdentifier.chartDataAxisAutoRange, ChartPropertyBridge.enableDataAxisAutoRangeBridge,
                getChartElement()));

        // Minimum and maximum are offered only while auto range is off, because with auto range on
        // the chart computes the range itself.
        boolean isAutoRange = getChartObject().getChartStyle().getEnableDataAxisAutoRange();

        if (!isAutoRange) {
            bag.put(new BridgedPropertyValue(PropertyIdentifier.chartDataAxisMinValue, ChartPropertyBridge.dataAxisMinValueBridge,
                    getChartElement()));
            bag.put(new BridgedPropertyValue(PropertyIdentifier.chartDataAxisMaxValue, ChartPropertyBridge.dataAxisMaxValueBridge,
                    getChartElement()));
        }
    }

    /**
     * Add properties relating to the axis' gridlines.
     * 
     * @param bag
     */
    private void addAxisGridLineProperties(CorePropertyBag bag) {
        assert hasDataAxisProperties();
        // data gridlines
        bag.put(new BridgedPropertyValue(PropertyIdentifier.chartDataGridLine, ChartPropertyBridge.dataAxisGridlineBridge, getChartElement()));

        // group gridlines
        bag.put(new BridgedPropertyValue(PropertyIdentifier.chartGroupGridLine, ChartPropertyBridge.groupAxisGridlineBridge, getChartElement()));

        // Only types that override hasSeriesAxisGridlines to return true get a series axis, so the
        // default leaves this property out.
        if (hasSeriesAxisGridlines()) {
            bag.put(new BridgedPropertyValue(PropertyIdentifier.chartSeriesGridLine, ChartPropertyBridge.seriesAxisGridlineBridge,
                    getChartElement()));
        }

        // data axis number format
        NumberFormat format = getChartObject().getChartStyle().getDataAxisNumberFormat();
        // A chart already using the custom format gets the property variant that includes the
        // custom entry; other charts get the plain variant, so the custom entry is offered only
        // where it is already set.
        boolean includeCustom = (format.equals(NumberFormat.customNumberFormat));
        PropertyIdentifier pDesc = (includeCustom) ? PropertyIdentifier.chartDataAxisNumberFormatCustom
                : PropertyIdentifier.chartDataAxisNumberFormat;
        bag.put(new BridgedPropertyValue(pDesc, ChartPropertyBridge.dataAxisNumberFormatBridge, getChartElement()));
    }

    /**
     * Adds the properties for specifying the type of the chart.
     * 
     * @param bag
     */
    private void addChartTypeProperties(CorePropertyBag bag) {
        bag.put(new BridgedPropertyValue(PropertyIdentifier.chartType, ChartPropertyBridge.typeBridge, getChartElement()));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.chartSubtype, ChartPropertyBridge.subTypeBridge, getChartElement()));

        if (hasOrientation()) {
            bag.put(new BridgedPropertyValue(PropertyIdentifier.chartOrientation, ChartPropertyBridge.isVerticalBridge, getChartElement()));
        }

        if (hasDepthEffect()) {
            bag.put(new BridgedPropertyValue(PropertyIdentifier.chartEnableDepthEffect, ChartPropertyBridge.enableDepthEffect, getChartElement()));
        }

        if (hasMarker()) {
            bag.put(new BridgedPropertyValue(PropertyIdentifier.chartEnableMarkers, ChartPropertyBridge.enableMarkers, getChartElement()));
        }
    }

    /**
     * Adds the data axis properties to the chart. Will do nothing if the current chart type does not support/need this data.
     * 
     * @param bag
     */
    private void addDataAxisProperties(CorePropertyBag bag) {
        if (!hasDataAxisProperties()) {
            return;
        }

        addAxisGridLineProperties(bag);
        addAxisDataValuesProperties(bag);
    }

    /** Removes invalid/excess grouping conditions. */
    private void filterCategories() {
        List<IGroup> validConditions = new ArrayList<IGroup>();
        Groups conditions = getDefinition().getGroups();

        for (Iterator iter = conditions.iterator(); iter.hasNext();) {
            IGroup condition = (IGroup) iter.next();

            if (getDataValueStrategy().isValidCategory(condition.getConditionField())) {
                validConditions.add(condition);
            }
        }

        // Invalid conditions are dropped first, and then only the first getMaxCategoryCount()
        // valid ones are kept in their original order. For example, with a maximum of 2 and valid
        // conditions A, B, C, only A and B are kept. A maximum of 0 clears the list.
        int maxCount = Math.min(getMaxCategoryCount(), validConditions.size());
        // subList is a view onto the temporary list, so it stays intact while the definition's
        // Groups is cleared and refilled below.
        validConditions = validConditions.subList(0, maxCount);

        conditions.clear();
        for (Iterator<IGroup> iter = validConditions.iterator(); iter.hasNext();) {
            conditions.add(iter.next());
        }
    }

    /** Removes invalid labels. */
    private void filterLabels() {
        // The label is cleared both when this type takes no label at all and when the current
        // label field fails the strategy's check.
        if (!canHaveLabel() || !getDataValueStrategy().isValidLabel(getDefinition().getLabelField())) {
            getDefinition().setLabelField(null);
        }
    }

    /** Removes invalid/excess series. */
    private void filterSeries() {
        List<IGroup> validConditions = new ArrayList<IGroup>();
        Groups conditions = getDefinition().getSeries();

        for (Iterator iter = conditions.iterator(); iter.hasNext();) {
            IGroup condition = (IGroup) iter.next();

            if (getDataValueStrategy().isValidSeries(condition.getConditionField())) {
                validConditions.add(condition);
            }
        }

        // Same truncation as for categories: valid series keep their order, and anything past
        // getMaxSeriesCount() is dropped.
        int maxCount = Math.min(getMaxSeriesCount(), validConditions.size());
        validConditions = validConditions.subList(0, maxCount);

        conditions.clear();
        for (Iterator<IGroup> iter = validConditions.iterator(); iter.hasNext();) {
            conditions.add(iter.next());
        }
    }

    /** Removes invalid/excess values from the chart's value collection. */
    private void filterValues() {
        Fields<IField> newFields = new Fields<IField>();

        for (IField oldField : getDefinition().getDataFields()) {
            // The strategy may return a converted field; a null result means the field has no
            // valid form as a value for this chart and is dropped.
            IField newField = getDataValueStrategy().createValueFrom(oldField);
            if (newField != null) {
                newFields.add(newField);
            }
        }

        int maxCount = getMaxValueCount();
        // Removes from the end until the count fits, so the earliest fields are kept. With a
        // maximum of 0 every field is removed.
        while (newFields.size() > maxCount) {
            newFields.remove(maxCount);
        }

        getDefinition().setDataFields(newFields);
    }

    /**
     * Returns the current data axis gridline type.
     * 
     * @return the gridline type
     */
    private GridType getDataAxisGridLine() {
        return getStyle().getDataAxisGridLine();
    }

    /**
     * Returns the max value for the data axis.
     * 
     * @return double
     */
    private double getDataAxisMaxValue() {
        return getStyle().getDataAxisMaxValue();
    }

    /**
     * Returns the min value for the data axis.
     * 
     * @return double
     */
    private double getDataAxisMinValue() {
        return getStyle().getDataAxisMinValue();
    }

    /**
     * Returns the number format for the data axis.
     * 
     * @return NumberFormat
     */
    private NumberFormat getDataAxisNumberFormat() {
        return getStyle().getDataAxisNumberFormat();
    }

    /**
     * Returns true if auto range is enabled for the data axis.
     * 
     * @return boolean
     */
    private boolean getEnableDataAxisAutoRange() {
        return getStyle().getEnableDataAxisAutoRange();
    }

    /**
     * Returns true if show legend is enabled.
     * 
     * @return boolean
     */
    private boolean getEnableShowLegend() {
        return getStyle().getEnableShowLegend();
    }

    /**
     * Returns the current group axis gridline type.
     * 
     * @return the gridline type
     */
    private GridType getGroupAxisGridLine() {
        return getStyle().getGroupAxisGridLine();
    }

    /**
     * Returns true if this chart is vertical, false if horizontal.
     * 
     * @return boolean
     */
    private boolean getIsVertical() {
        return getStyle().getIsVertical();
    }

    /**
     * Returns the current series axis gridline type.
     * 
     * @return the gridline type
     */
    private GridType getSeriesAxisGridLine() {
        return getStyle().getSeriesAxisGridLine();
    }

    /**
     * Returns the type of this object.
     * 
     * @return the type
     */
    private ChartStyleType getType() {
        return getStyle().getType();
    }

    /**
     * Remaps grid conditions if the current chart suddenly start using/stops using series/categories
     */
    private void remapGridConditions() {
        // A remap happens only when the new type takes exactly one of categories or series. When
        // both or neither are allowed, the conditions stay where they are.
        boolean hasCategories = getMaxCategoryCount() > 0;
        boolean hasSeries = getMaxSeriesCount() > 0;

        if (hasCategories == hasSeries) {
            return;
        }

        Groups categories = getDefinition().getGroups();
        Groups series = getDefinition().getSeries();

        // Conditions are moved only into an empty target, so a type that already has its own
        // categories or series never has them merged with the other list.
        if (hasCategories && categories.size() == 0) {
            categories.addAll(series);
            series.clear();
        } else if (hasSeries && series.size() == 0) {
            series.addAll(categories);
            categories.clear();
        }
    }

    /**
     * Sets the gridline type for the data axis.
     * 
     * @param value
     *            as the new gridline type
     */
    private void setDataAxisGridLine(GridType value) {
        getStyle().setDataAxisGridLine(value);
    }

    /**
     * Sets the max value for the data axis.
     * 
     * @param value
     *            as the new max value
     */
    private void setDataAxisMaxValue(double value) {
        getStyle().setDataAxisMaxValue(value);
    }

    /**
     * Sets the min value for the data axis.
     * 
     * @param value
     *            as the new min value
     */
    private void setDataAxisMinValue(double value) {
        getStyle().setDataAxisMinValue(value);
    }

    /**
     * Sets the number format for the data axis.
     * 
     * @param value
     */
    private void setDataAxisNumberFormat(NumberFormat value) {
        getStyle().setDataAxisNumberFormat(value);
    }

    /**
     * Sets whether the data axis is set to autorange values or not.
     * 
     * @param value
     */
    private void setEnableDataAxisAutoRange(boolean value) {
        getStyle().setEnableDataAxisAutoRange(value);
    }

    /**
     * Sets whether the chart should display or hide the legend.
     * 
     * @param value
     */
    private void setEnableShowLegend(boolean value) {
        getStyle().setEnableShowLegend(value);
    }

    /**
     * Sets the gridline type for the group axis
     * 
     * @param value
     *            as the new gridline type
     */
    private void setGroupAxisGridLine(GridType value) {
        getStyle().setGroupAxisGridLine(value);
    }

    /**
     * Sets the group type of this chart.
     * 
     * @param value
     *            the new group type
     */
    private void setGroupType(ChartGroupType value) {
        // The primitive setter only keeps the type and subtype consistent; the public change then
        // prunes the fields the new combination no longer accepts.
        setGroupTypePrimitive(value);
        filterValueFields();
    }

    /**
     * Sets the group type of this chart. As a primitive operation, it only resets the subtype if it became invalid and does not filter the
     * chart's fields.
     * 
     * @param value
     */
    private void setGroupTypePrimitive(ChartGroupType value) {
        // Setting the group type may make the current subtype invalid; in that case the first
        // valid subtype is chosen. This depends on getValidSubtypes() never being empty.
        getDefinition().setGroupType(value.getInternalValue());

        ChartStyleSubtype oldSubtype = getSubtype();
        if (!isValidSubtype(oldSubtype)) {
            // setSubtypePrimitive may in turn reset the group type. Recursion ends because each
            // reset picks an entry from the valid list, which the opposite check then accepts.
            setSubtypePrimitive(getValidSubtypes()[0]);
        }
    }

    /**
     * Sets whether this chart should be vertical or horizontal.
     * 
     * @param value
     */
    private void setIsVertical(boolean value) {
        getStyle().setIsVertical(value);
    }

    /**
     * Sets the gridline type for the series axis, if it exists.
     * 
     * @param value
     *            as the new gridline type
     */
    private void setSeriesAxisGridLine(GridType value) {
        getStyle().setSeriesAxisGridLine(value);
    }

    /**
     * Sets the subtype for this chart.
     * 
     * @param value
     */
    private void setSubtype(ChartStyleSubtype value) {
        // The subtype is changed before filtering, because the strategy's limits can depend on it.
        setSubtypePrimitive(value);
        filterValueFields();
    }

    /**
     * Sets the subtype for this chart, only resetting the group type if it became invalid and without filtering the chart's fields.
     * 
     * @param value
     */
    private void setSubtypePrimitive(ChartStyleSubtype value) {
        getStyle().setSubtype(value.getInternalValue());

        ChartGroupType oldGroupType = getGroupType();
        // Mirrors setGroupTypePrimitive: a group type that the new subtype does not allow is
        // replaced by the first valid one, with no field filtering at this level.
        if (!isValidGroupType(oldGroupType)) {
            setGroupTypePrimitive(getValidGroupTypes()[0]);
        }
    }

    /**
     * Sets the type for this chart element.
     * 
     * @param value
     *            the type
     */
    private void setType(ChartStyleType value) {
        // The old subtype is read before the type changes, because once the state is reset it
        // belongs to the new type and would report a subtype for that type instead.
        ChartStyleSubtype oldSubtype = getChartElement().getState().getSubtype();
        getStyle().setType(value);

        // After this call the state object may be a different one for the new type, so the steps
        // below go through the fresh state and not through this object.
        getChartElement().resetState();

        // the state has now changed, so update it accordingly
        ChartTypeState state = getChartElement().getState();
        // Order matters here: the subtype (and with it the group type) is fixed first, then groups
        // move between categories and series, and only then are fields filtered against the new
        // type's limits. Filtering earlier would drop conditions that the remap would have kept.
        state.setSubtypePrimitive(state.getValidSubtype(oldSubtype));
        state.remapGridConditions();
        state.filterValueFields();
    }

    /**
     * Will add the category containers for this chart into the list. Should only add children to the list if necessary.
     * <p>
     * This implementation adds a child if the current chart can have categories or already has grouping conditions.
     * 
     * @param containers
     *            to add into
     */
    protected void addCategoryContainers(List<ChartMember> containers) {
        // A category container is also kept when the type allows no categories but groups already
        // exist, so the existing conditions stay visible and can be removed.
        if ((getMaxCategoryCount() > 0) || (getChartObject().getChartDefinition().getGroups().size() > 0)) {
            containers.add(new ChartCategoryContainerElement(getChartElement()));
        }
    }

    /**
     * Will add the label container for this chart into the list. Should only add children to the list if necessary.
     * <p>
     * This implementation will check if the current chart can have a label. If it can, it will add a label container. If it can't and one is
     * not already set, it won't.
     * 
     * @param containers
     *            to add into
     */
    protected void addLabelContainer(List<ChartMember> containers) {
        // As with categories, an existing label field keeps its container even if this type takes
        // no label.
        if (canHaveLabel() || getChartObject().getChartDefinition().getLabelField() != null) {
            containers.add(new ChartLabelFieldContainerElement(getChartElement()));
        }
    }

    /**
     * Will add any label elements to the list. Should only add children to the list if necessary.
     * <p>
     * This implementation will check if the current chart requires any labels, and if it does, it will add them.
     * 
     * @param containers
     *            to add into
     */
    protected void addLabels(List<ChartMember> containers) {
        containers.add(new ChartTitleElement(getChartElement()));
        containers.add(new ChartSubtitleElement(getChartElement()));

        // Category title and label elements appear whenever the chart has anything on the category
        // axis: categories allowed, a label allowed, or a label already set.
        if (getMaxCategoryCount() > 0 || canHaveLabel() || getChartObject().getChartDefinition().getLabelField() != null) {
            containers.add(new ChartCategoryTitleElement(getChartElement()));
            containers.add(new ChartCategoryLabelElement(getChartElement()));
        }

        if (getMaxValueCount() > 0 && hasDataAxisLabel()) {
            containers.add(new ChartDataTitleElement(getChartElement()));
            containers.add(new ChartDataAxisLabelElement(getChartElement()));
        }

        if ((getMaxSeriesCount() > 0 && hasSeriesAxisGridlines())) {
            containers.add(new ChartSeriesTitleElement(getChartElement()));
        }

        // The legend element follows the stored show-legend flag, so turning it off removes the
        // child the next time children are built.
        if (canHaveLegend() && getEnableShowLegend()) {
            containers.add(new ChartLegendElement(getChartElement()));
        }

        containers.add(new ChartFootnoteElement(getChartElement()));
    }

    /**
     * Will add the series containers for this chart into the list. Should only add children to the list if necessary.
     * <p>
     * This implementation adds a child if the current chart can have series or already contains series.
     * 
     * @param containers
     *            to add into
     */
    protected void addSeriesContainers(List<ChartMember> containers) {
        if (getMaxSeriesCount() > 0 || getChartObject().getChartDefinition().getSeries().size() > 0) {
            containers.add(new ChartSeriesContainerElement(getChartElement()));
        }
    }

    /**
     * Will add the value containers for this chart into the list. Should only add children to the list if necessary.
     * <p>
     * This implementation will check if the current chart needs values. If it does, it will add a child. If it doesn't, it won't.
     * <p>
     * Note that even if the current chart doesn't have values, it will still add a value container if one exists already
     * 
     * @param containers
     *            to add into
     */
    protected void addValueContainers(List<ChartMember> containers) {
        if (getMaxValueCount() > 0 || getChartObject().getChartDefinition().getDataFields().size() > 0) {
            containers.add(new ChartValueFieldsContainerElement(getChartElement()));
        }
    }

    /**
     * @return true if this chart type can have a legend, false if not
     */
    protected boolean canHaveLegend() {
        return true;
    }

    /** Applies filters to the groups/series/categories/values in this chart. */
    protected final void filterValueFields() {
        filterCategories();
        filterSeries();
        filterLabels();
        filterValues();
    }

    /**
     * Gets the chart element associated with this state.
     * 
     * @return the chart element
     */
    protected final ChartElement getChartElement() {
        return chart;
    }

    /**
     * Returns the chart object this state is associated with.
     * 
     * @return The same object returned by {@link ChartElement#getReportObject()}
     */
    protected final IChartObject getChartObject() {
        return (IChartObject) getChartElement().getReportObject();
    }

    /**
     * Returns the data value strategy used by this class.
     * 
     * @return the value strategy
     */
    protected final IChartDataValueStrategy getDataValueStrategy() {
        return dataValueStrategy;
    }

    /**
     * Returns the definition for this chart.
     * 
     * @return the definition
     */
    protected final IChartDefinition getDefinition() {
        return getChartObject().getChartDefinition();
    }

    /**
     * Returns the style for this chart.
     * 
     * @return the style
     */
    protected final IChartStyle getStyle() {
        return getChartObject().getChartStyle();
    }

    /**
     * Returns the subtype for this chart. The subtype is specific of corresponding type.
     * <p>
     * This implementation returns the subtype specified in the EROM property.
     * 
     * @return the subtype
     */
    protected ChartStyleSubtype getSubtype() {
        // The style stores the subtype as an internal value; valueOf maps it back. isValidSubtype
        // treats a null result as invalid.
        return ChartStyleSubtype.valueOf(getStyle().getSubtype());
    }

    /**
     * @return The text options used by this chart.
     */
    protected final IChartTextOptions getTextOptions() {
        return getStyle().getTextOptions();
    }

    /**
     * @return The valid data axis gridlines for this chart.
     */
    protected List getValidDataAxisGridlines() {
        return Arrays.asList(GRIDLINES_ALL);
    }

    /**
     * @return The valid group axis gridlines for this chart.
     */
    protected List getValidGroupAxisGridlines() {
        return Arrays.asList(GRIDLINES_ALL);
    }

    /**
     * @return The valid series axis gridlines for this chart.
     */
    protected List getValidSeriesAxisGridlines() {
        return Arrays.asList(GRIDLINES_ALL);
    }

    /**
     * @param oldSubtype
     * @return The valid subtype for this chart
     */
    protected ChartStyleSubtype getValidSubtype(ChartStyleSubtype oldSubtype) {
        // The old subtype is only checked here; this default always returns the first valid
        // subtype. Types that want to carry over a similar subtype override this method.
        assert oldSubtype != null;
        return getChartElement().getState().getValidSubtypes()[0];
    }

    /**
     * @return true if this chart has a label for its data axis, false if not.
     */
    protected boolean hasDataAxisLabel() {
        return true;
    }

    /**
     * @return true if this type has data axis properties, false if not.
     */
    protected boolean hasDataAxisProperties() {
        return true;
    }

    /**
     * @return true if this type has the option to enable the depth effect, false if not.
     */
    protected boolean hasDepthEffect() {
        return false;
    }

    /**
     * @return true if this type has the option of whether to show markers or not, false if not.
     */
    protected boolean hasMarker() {
        return false;
    }

    /**
     * @return true if this type has an orientation, false if not.
     */
    protected boolean hasOrientation() {
        return false;
    }

    /**
     * @return true if this type has series axis gridlines, false if not.
     */
    protected boolean hasSeriesAxisGridlines() {
        return false;
    }

    /**
     * @param type
     * @return true if the specified group type is valid, false if not.
     */
    protected final boolean isValidGroupType(ChartGroupType type) {
        if (type == null) {
            return false;
        }

        ChartGroupType[] groupTypes = getValidGroupTypes();
        for (int i = 0; i < groupTypes.length; ++i) {
            if (type.equals(groupTypes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param type
     * @return true if the specified subtype is valid, false if not.
     */
    protected final boolean isValidSubtype(ChartStyleSubtype type) {
        if (type == null) {
            return false;
        }

        ChartStyleSubtype[] subtypes = getValidSubtypes();
        for (int i = 0; i < subtypes.length; ++i) {
            if (type.equals(subtypes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Will update the formula bridges for this element. Subclasses can override it to update the bridges themselves, but this method MUST be called
     * for the state machine of this element to work correctly.
     * <p>
     * This implementation does the following:
     * <ul>
     * <li><i>Removes</i> the canGrow property (all charts shouldn't grow, so they shouldn't have that property</li>
     * </ul>
     * 
     * @param formulaBridges
     *            to update
     */
    protected void updateFormulaBridges(Map<PropertyIdentifier, IPropertyBridge> formulaBridges) {
        assert formulaBridges != null;
        // The bridges map is changed in place and then returned as is by getFormulaBridges.
        formulaBridges.remove(PropertyIdentifier.canGrow);
    }

    /**
     * Will update the properties for this chart. Subclasses can override this method to change which properties are set, but this method MUST be
     * called for the state machine of this element to work correctly.
     * <p>
     * This implementation adds the chart type, data axis, group type and legend properties as applicable and <i>removes</i> the "Can Grow"
     * property, as all charts shouldn't grow, so they shouldn't have that property.
     * 
     * @param bag
     *            to update
     */
    protected void updateProperties(CorePropertyBag bag) {
        assert bag != null;
        addChartTypeProperties(bag);
        addDataAxisProperties(bag);

        ChartType type = ((ChartObject) getChartElement().getReportObject()).getChartDefinition().getChartType();
        // The group type property is offered only for detail charts.
        if (type == ChartType.detail) {
            bag.put(new BridgedPropertyValue(PropertyIdentifier.chartGroupType, ChartPropertyBridge.groupTypeBridge, getChartElement()));
        }

        if (canHaveLegend()) {
            bag.put(new BridgedPropertyValue(PropertyIdentifier.showChartLegend, ChartPropertyBridge.enableShowLegendBridge, getChartElement()));
        }

        // Runs last, so a canGrow entry added earlier still ends up removed. Overrides that call
        // this method first may still add it back.
        bag.remove(PropertyIdentifier.canGrow);
    }

    /**
     * @return true if this chart type can have a label, false if not.
     * @see ChartLabelFieldContainerElement
     */
    public final boolean canHaveLabel() {
        return getDataValueStrategy().canHaveLabel();
    }

    /**
     * Returns the children for this chart.
     * <p>
     * This implementation returns a list containing, in the following order, text labels, a label field container, a series field container, a
     * category field container, and a value field container.
     * 
     * @return the list of children to add
     */
    public final List<? extends ChartMember> createChildren() {
        // The order of the children is the order shown to the user: text elements, then the label,
        // series, category and value containers.
        List<ChartMember> children = new ArrayList<ChartMember>();

        addLabels(children);
        addLabelContainer(children);
        addSeriesContainers(children);
        addCategoryContainers(children);
        addValueContainers(children);

        return children;
    }

    /**
     * Converts an internal field element to a field element usable as a value of this chart.
     * <p>
     * This implementation uses {@link IChartDataValueStrategy#createValueFrom}.
     * 
     * @param field
     *            as the root value
     * @return the field as it can be added to this chart
     */
    public final FieldElement createValueField(FieldElement field) {
        assert field != null;
        IField eromField = getDataValueStrategy().createValueFrom(field.getField());
        return FieldFactory.createFieldElement(eromField, field.getDocument());
    }

    /**
     * Returns the type of the chart.
     * 
     * @return the chart type
     */
    public final ChartStyleType getChartType() {
        return getChartObject().getChartStyle().getType();
    }

    /**
     * Will return the list of all data fields in this chart.
     * 
     * @return the list of fields
     * @post return != null
     * @post forall o in return | o instanceof IChartDataFieldElement
     */
    public final List<IChartDataFieldElement> getDataFields() {
        List<IChartDataFieldElement> dataFields = new ArrayList<IChartDataFieldElement>();
        for (Iterator iter = getChartElement().getChildren().iterator(); iter.hasNext();) {
            Object element = iter.next();
            // Only fields under value containers count as data fields; labels and grouping fields
            // are not included.
            if (element instanceof ChartValueFieldsContainerElement) {
                dataFields.addAll(TypesafeGenerator.getList(((ChartValueFieldsContainerElement) element).getChildren(), IChartDataFieldElement.class,
                        true));
            }
        }

        return dataFields;
    }

    /**
     * Returns the formula bridges for this type.
     * <p>
     * This implementation updates the given bridges with {@link #updateFormulaBridges} and returns them.
     * 
     * @param superBridges
     *            to return
     * @return the bridges for this type
     */
    public final Map<PropertyIdentifier, IPropertyBridge> getFormulaBridges(Map<PropertyIdentifier, IPropertyBridge> superBridges) {
        updateFormulaBridges(superBridges);
        return superBridges;
    }

    /**
     * Returns the group type associated with this chart.
     * 
     * @return the group type
     */
    public final ChartGroupType getGroupType() {
        return ChartGroupType.valueOf(getDefinition().getGroupType());
    }

    /**
     * Returns the maximum number of supported categories by this chart.
     * 
     * @return the max number of categories
     */
    public final int getMaxCategoryCount() {
        return getDataValueStrategy().getMaxCategoryCount();
    }

    /**
     * Returns the maximum number of supported series by this chart.
     * 
     * @return the series count
     */
    public final int getMaxSeriesCount() {
        return getDataValueStrategy().getMaxSeriesCount();
    }

    /**
     * Returns the maximum number of supported values by this chart.
     * 
     * @return the value count
     */
    public final int getMaxValueCount() {
        return getDataValueStrategy().getMaxValueCount();
    }

    /**
     * Returns the minimum number of supported categories by this chart.
     * 
     * @return the minimum number of categories
     */
    public final int getMinCategoryCount() {
        return getDataValueStrategy().getMinCategoryCount();
    }

    /**
     * Returns the minimum number of supported series by this chart.
     * 
     * @return the minimum number of series
     */
    public final int getMinSeriesCount() {
        return getDataValueStrategy().getMinSeriesCount();
    }

    /**
     * Returns the minimum number of supported values by this chart.
     * 
     * @return the value count
     */
    public final int getMinValueCount() {
        return getDataValueStrategy().getMinValueCount();
    }

    /**
     * Returns the title of the chart.
     * 
     * @return chart's title
     */
    public final String getTitle() {
        String title = getTextOptions().getTitle();
        // A title that is not set is returned as an empty string, so callers never get null.
        return (title == null) ? StringUtil.EMPTY_STRING : title;
    }

    /**
     * Returns the valid group types for this chart.
     * 
     * @return the group type array
     */
    public final ChartGroupType[] getValidGroupTypes() {
        return getDataValueStrategy().getValidGroupTypes();
    }

    /**
     * Returns the valid subtypes for this chart.
     * 
     * @return the subtype array
     */
    public abstract ChartStyleSubtype[] getValidSubtypes();

    /**
     * Returns true if the category is valid for the chart.
     * 
     * @param category
     * @return the answer
     */
    public final boolean isValidCategory(FieldElement category) {
        if (category == null) {
            return false;
        }

        return getDataValueStrategy().isValidCategory(category.getField());
    }

    /**
     * Check to see if the specified field is valid as a label.
     * 
     * @param label
     *            to check
     * @return true if the label is valid for this chart, false if not.
     */
    public final boolean isValidLabel(FieldElement label) {
        if (label == null) {
            return false;
        }

        return getDataValueStrategy().isValidLabel(label.getField());
    }

    /**
     * Returns true if the series is valid for the chart.
     * 
     * @param series
     * @return the answer
     */
    public final boolean isValidSeries(FieldElement series) {
        if (series == null) {
            return false;
        }

        return getDataValueStrategy().isValidSeries(series.getField());
    }

    /**
     * Returns true if the value is valid for the chart.
     * 
     * @param value
     *            to check
     * @return the answer
     */
    public final boolean isValidValue(FieldElement value) {
        if (value == null) {
            return false;
        }

        return getDataValueStrategy().isValidValue(value.getField());
    }

    /**
     * Returns true if the specified value type is valid.
     * 
     * @param type
     * @return the answer
     */
    public final boolean isValidValueType(FieldValueType type) {
        return getDataValueStrategy().isValidValueType(type);
    }
}
