/*
 * Represents a chart's category axis as a container of group elements, reading its groups from the
 * chart definition's groups collection. How many children it may hold, and which fields qualify,
 * come from the root chart's current type state, so these limits change when the chart style
 * changes. Adding a child goes through createAddCommand, which picks a suitable field with the
 * same state rule that isValidChild uses and wraps it in an AddChartGroupCommand.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.commands.AddChartGroupCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter;
import com.torvevia.crystalreports.designer.core.elements.fields.DefaultFields;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.Groups;

/**
 * A container that holds ChartGroupElements.
 *
 */
public final class ChartCategoryContainerElement extends AbstractChartGridConditionContainerElement
{
    /**
     * 
     * @param parent The parent chartElement
     */
    ChartCategoryContainerElement( ChartElement parent )
    {
        super( parent );
        // The label is fixed once at construction from the resource bundle, and getDisplayName
        // returns this stored value rather than anything read from the chart.
        displayname = CoreResources.chart_field_container_category;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartGridConditionContainerElement#getGroups()
     */
    protected Groups getGroups()
    {
        // The base container class works on whatever collection this returns, so this container
        // reads and edits the chart definition's groups collection.
        return getChartDefinition().getGroups();
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartContainerElement#createAddCommand()
     */
    public ReportCommand createAddCommand()
    {
        FieldElement field = getDefaultCategoryField();
        // No field in the document passes categoryFilter, so there is nothing to add, and callers
        // must handle a null command.
        if ( field == null )
        {
            return null;
        }
        return new AddChartGroupCommand( this, field, -1 );
    }

    /**
     * Return the default category field.
     * 
     * This may return null if there are no fields that can be inserted.
     * 
     * @return The default field, or null.
     */
    private FieldElement getDefaultCategoryField()
    {
        // The field is chosen through categoryFilter, so any field returned here is one that
        // isValidChild would also accept.
        return DefaultFields.getValidField( getDocument(), categoryFilter );
    }

    /**
     * @see AbstractChartContainerElement#getDescription()
     */
    public String getDescription()
    {
        return CoreResources.core_chart_container_description_category;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartElement#getDisplayName()
     */
    public String getDisplayName()
    {
        return displayname;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartContainerElement#getMaxChildren()
     */
    public int getMaxChildren()
    {
        // Delegates to the root chart's type state, so the upper bound differs between chart
        // styles and follows a style change once the state is rebuilt.
        return getRootMember().getState().getMaxCategoryCount();
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartContainerElement#getMinChildren()
     */
    public int getMinChildren()
    {
        // Like getMaxChildren, the lower bound comes from the current chart type state rather than
        // from this container.
        return getRootMember().getState().getMinCategoryCount();
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartContainerElement#isValidChild(com.torvevia.crystalreports.designer.core.elements.fields.FieldElement)
     */
    public boolean isValidChild( FieldElement child )
    {
        // Validity is decided by the chart type state, so a field accepted for one chart style can
        // be rejected after the style changes.
        return getRootMember().getState().isValidCategory( child );
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getImageID()
     */
    public ElementImageID getImageID()
    {
        return ElementImageID.group;
    }

    /**
     * Fields filter that only returns fields that are valid category fields.
     */
    private final IFieldFilter categoryFilter = new IFieldFilter()
    {
        /**
         * @see com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter#isAllowed(com.torvevia.crystalreports.designer.core.elements.fields.FieldElement)
         */
        public boolean isAllowed( FieldElement field )
        {
            // Applies the same state check as isValidChild. The outer-instance reference is needed
            // here because inside the anonymous class, this refers to the filter.
            return ChartCategoryContainerElement.this.getRootMember().getState().isValidCategory( field );
        }
    };

    /**
     * the category's display name.
     */
    private final String displayname;
}
