/*
 * Wraps a formula field used as a chart data field under a value fields container, with a name
 * built from the parent's name and an index assigned through setIndex. Its property bag drops the
 * derived name and, for charts grouped on change of group, adds a do-not-summarize property
 * bridged through the parent container. Validation checks the container's acceptance and, inside
 * the value fields container, also the formula's result type against the root chart's state.
 * Deletion and root lookup are passed upward to the parent.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IChartFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.core.problems.ElementProblem;
import com.torvevia.crystalreports.designer.core.problems.IProblem;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.IFormulaField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * An element that represents a formula field in the ChartElement.
 * 
 */
final class ChartFormulaElement extends FormulaFieldElement implements IChartDataFieldElement
{
    /**
     * default constuctor
     * @param parent The parent chartElement
     * @param formulaField the actual formulafield
     */
    ChartFormulaElement( ChartValueFieldsContainerElement parent, IFormulaField formulaField )
    {
        super( parent, formulaField );
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement#createProperties()
     */
    protected CorePropertyBag createProperties()
    {
        CorePropertyBag bag = super.createProperties();

        // The name is built from the index, so it is not editable.
        bag.remove( getNameIdentifier() );

        // Add the "on-change-of-group"-only property, 'do not summarize'
        ChartGroupType type = getRootMember().getGroupType();
        // Only charts grouped on change of group get the do-not-summarize property. Calling equals
        // on the constant keeps a null group type from throwing.
        if ( ChartGroupType.ON_CHANGE_OF_GROUP.equals( type ) )
        {
            // The bridge reads and writes the setting through the value fields container, and the
            // property is registered with the parent as its owner.
            bag.put( new BridgedPropertyValue( PropertyIdentifier.chartFieldDoNotSummarize, new ChartValueFieldsContainerElement.SummarizeBridge( this ), getParent() ) );
        }
        return bag;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement#delete()
     */
    protected void delete() throws ReportSDKException
    {
        ( ( IChartFieldContainerElement )getParent() ).removeChildAt( ChartDataFieldHelper
                .getRealFieldIndex( ( ( IChartFieldContainerElement )getParent() ), this ) );
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartMember#getRootMember()
     */
    public ChartElement getRootMember()
    {
        // Walks one level up and asks the parent for the root. The parent must be a ChartMember,
        // or this cast throws ClassCastException.
        return ( ( ChartMember )getParent() ).getRootMember();
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getDisplayName()
     */
    public String getDisplayName()
    {
        // Shows the formula field's own name rather than the index-based name from getName.
        return getField().getName();
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement#getFieldElement()
     */
    public FieldElement getFieldElement()
    {
        return this;
    }

    /**
     * get the index
     * @see com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement#getIndex()
     */
    public int getIndex()
    {
        // Holds -1 until the container calls setIndex.
        return index;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement#getName()
     */
    public String getName()
    {
        // For example, a parent named Values and index 1 give Values(1). Before setIndex has been
        // called, the suffix is (-1).
        return ChartDataFieldHelper.getName( this, index );
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getProblems()
     */
    public List<IProblem> getProblems()
    {
        List<IProblem> errors = super.getProblems();

        IChartFieldContainerElement container = ( IChartFieldContainerElement )getParent();
        // A field the container rejects always gets the warning. If the container accepts it,
        // further checks depend on the kind of container.
        if ( container.isValidChild( this ) )
        {
            // Inside the value fields container, the root chart's state must also accept the
            // formula's result type. In any other container, acceptance by the container alone is
            // enough.
            if ( container instanceof ChartValueFieldsContainerElement )
            {
                // For example, a formula whose result type the current chart state rejects as a
                // value still gets the warning, even though isValidChild passed.
                if ( getRootMember().isValidValueType( getField().getType() ) )
                {
                    return errors;
                }
            }
            else
            {
                return errors;
            }
        }

        // The superclass may report no problems as null, so a list is created before the warning
        // is added.
        if ( errors == null )
        {
            errors = new ArrayList<IProblem>();
        }
        Object[] args = new Object[] { getFormulaForm() };
        // The warning text is formatted with the field's formula form as its only argument.
        ElementProblem error = new ElementProblem( MessageFormat.format( CoreResources.core_chart_warning_invalid_field, args ) );
        errors.add( error );

        return errors;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement#setIndex(int)
     */
    public void setIndex( int newIndex )
    {
        // The value is stored without any range check, so any int, including -1, is accepted.
        index = newIndex;
    }

    /** the index of this field within the total data fields. */
    private int index = -1;
}
