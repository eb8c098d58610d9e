/*
 * Wraps a database field that is used as a value field of a chart, placed under a value fields
 * container. Its name is built from the parent's name and an index that the container assigns
 * through setIndex, which is why the editable name property is removed. Deletion, root lookup and
 * validation are passed upward to the parent container and, through it, to the root chart element.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IChartFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.problems.ElementProblem;
import com.torvevia.crystalreports.designer.core.problems.IProblem;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.IDBField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * an element that represents a standard field in the ChartElement
 * ChartColumnElement is reused the same way that dbFields are used
 * in Crosstabs, so this does *not* extend the DBFieldElement
 * 
 */
final class ChartColumnElement extends ColumnElement implements IChartDataFieldElement
{
    /**
     * 
     * @param parent The parent chartElement
     * @param field The dbfield
     */
    ChartColumnElement( ChartValueFieldsContainerElement parent, IDBField field )
    {
        // The superclass takes the field first and the parent second, the reverse of this
        // constructor's parameter order.
        super( field, parent );
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.data.ColumnElement#createProperties()
     */
    protected CorePropertyBag createProperties()
    {
        CorePropertyBag bag = super.createProperties();
        // getName builds the name from the parent name and the index, so an edited name would not
        // be used. Removing the property keeps it out of the bag.
        bag.remove( getNameIdentifier() );
        return bag;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.data.ColumnElement#delete()
     */
    protected void delete() throws ReportSDKException
    {
        ( ( IChartFieldContainerElement )getParent() ).removeChildAt( ChartDataFieldHelper
                .getRealFieldIndex( ( IChartFieldContainerElement )getParent(), this ) );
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
        // The display name is the short field name, not the index-based name that getName returns.
        return getShortFieldName();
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
     * @see com.torvevia.crystalreports.designer.core.elements.data.ColumnElement#getName()
     */
    public String getName()
    {
        // For example, a parent named Values and index 2 give Values(2). Before setIndex has been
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
        // When the container accepts this field, the superclass list is returned unchanged, and it
        // may be null.
        if ( container.isValidChild( this ) )
        {
            return errors;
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
     * This field can always be deleted.
     */
    public boolean isDeletable()
    {
        return true;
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
