package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldFactory;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldHelper;
import com.torvevia.crystalreports.designer.core.util.StringConverter;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Filter;
import com.dranetor.sdk.occa.report.data.Filters;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFilter;
import com.dranetor.sdk.occa.report.data.ISpecifiedGroupOptions;
import com.dranetor.sdk.occa.report.data.UnspecifiedValuesType;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implementation for custom grouping options. The custom grouping is physically represented by a set of filters.
 */
public class CustomGroupingOptions implements Cloneable
{

    /**
     * Both fields hold deep copies made in initialize, so the caller's objects are never changed
     * through this instance.
     */
    private ISpecifiedGroupOptions internalValue;

    private IField conditionField;

    // Associate an integer for each values of UnspecifiedValuesType
    // as a handy way to access the possible options.

    /**
     * unspecified values should be merged
     */
    public static final int mergeValues = 0;
    /**
     * unspecified values should be just discarded
     */
    public static final int discardValues = 1;
    /**
     * unspecified values should be separated
     */
    public static final int separateValues = 2;

    public CustomGroupingOptions( final ISpecifiedGroupOptions internalValue, final IField conditionField )
    {
        initialize( internalValue, conditionField );
    }

    /**
     * Clones this instance.
     */
    public Object clone()
    {
        try
        {
            final CustomGroupingOptions toRet = ( CustomGroupingOptions ) super.clone();

            // super.clone would share the same model objects. Re-initializing gives the clone its
            // own deep copies, so edits to it don't leak back.
            toRet.initialize( this.internalValue, this.conditionField );

            return toRet;
        }
        catch ( final CloneNotSupportedException e )
        {
            // this should never happen
            throw new IncompatibleClassChangeError();
        }
    }

    /**
     * Initialize local data member.
     */
    private void initialize( final ISpecifiedGroupOptions internalValue_, final IField conditionField_ )
    {
        // Both arguments must be non-null; when assertions are off, a null fails with
        // NullPointerException on the next line.
        assert ( internalValue_ != null ) && ( conditionField_ != null );
        conditionField = ( IField ) conditionField_.clone( true );
        internalValue = ( ISpecifiedGroupOptions ) internalValue_.clone( true );
    }

    /**
     * IFilter wrapper.
     *
     */
    public class CustomGroupingFilter
    {
        // internal value
        private IFilter filter;

        /**
         * Generate a default filter text according to a default filter name.
         */
        public void generateDefaultFormula()
        {
            // The default formula is built from the current name. Set the name before calling
            // this. Field types not listed leave the text unchanged.
            if ( FieldHelper.isNumeric( conditionField ) )
            {
                setDefaultNumericText( getName() );
            }
            else if ( conditionField.getType() == FieldValueType.dateField )
            {
                setDefaultDateText( getName() );
            }
            else if ( conditionField.getType() == FieldValueType.dateTimeField )
            {
                setDefaultDateTimeText( getName() );
            }
            else if ( conditionField.getType() == FieldValueType.timeField )
            {
                setDefaultTimeText( getName() );
            }
            else if ( conditionField.getType() == FieldValueType.stringField )
            {
                // implicitly use the type of the conditional field to set the filter text;
                // quotes in the name are doubled to stay inside the formula string literal.
                filter.setText( conditionField.getFormulaForm() + " = \"" + getName().replace( "\"", "\"\"" ) + "\"" );
            }
        }

        /**
         * Get the default date.
         *
         * @param strValue
         *            custom grouping value.
         *
         */
        private Date getDefaultDate( final String strValue )
        {
            Date date = null;
            try
            {
                if ( conditionField.getType() == FieldValueType.dateField )
                {
                    date = StringConverter.parseDate( strValue, null );
                }
                else if ( conditionField.getType() == FieldValueType.timeField )
                {
                    date = StringConverter.parseTime( strValue, null );
                }
                else if ( conditionField.getType() == FieldValueType.dateTimeField )
                {
                    date = StringConverter.parseDateTime( strValue, null );
                }
            }
            catch ( final IllegalArgumentException e )
            {
                // Unparseable text falls back to the current date and time rather than failing.
                date = new Date();
            }

            assert date != null;

            return date;
        }

        /**
         * Set the default Date Time text.
         *
         * @param strValue
         *            date value.
         *
         */
        private void setDefaultDateTimeText( final String strValue )
        {
            final Calendar calendar = Calendar.getInstance();
            final Date date = getDefaultDate( strValue );
            calendar.setTime( date );
            final StringBuilder text = new StringBuilder();
            text.append( conditionField.getFormulaForm() + " = DateTime(" );
            text.append( calendar.get( Calendar.YEAR ) + ", " );
            // Calendar months start at 0, so 1 is added. For example, March is 2 and is written as
            // 3.
            text.append( ( calendar.get( Calendar.MONTH ) + 1 ) + ", " );
            text.append( calendar.get( Calendar.DAY_OF_MONTH ) + ", " );
            text.append( calendar.get( Calendar.HOUR_OF_DAY ) + ", " );
            text.append( calendar.get( Calendar.MINUTE ) + ", " );
            text.append( calendar.get( Calendar.SECOND ) + ")" );
            filter.setText( text.toString() );
        }

        /**
         * Set the default Date text.
         *
         * @param strValue
         *            date value.
         *
         */
        private void setDefaultDateText( final String strValue )
        {
            final Calendar calendar = Calendar.getInstance();
            final Date date = getDefaultDate( strValue );
            calendar.setTime( date );
            final StringBuilder text = new StringBuilder();
            text.append( conditionField.getFormulaForm() + " = Date(" );
            text.append( calendar.get( Calendar.YEAR ) + ", " );
            text.append( ( calendar.get( Calendar.MONTH ) + 1 ) + ", " );
            text.append( calendar.get( Calendar.DAY_OF_MONTH ) + ")" );
            filter.setText( text.toString() );
        }

        /**
         * Set the default Time text.
         *
         * @param strValue
         *            custom grouping value.
         *
         */
        private void setDefaultTimeText( final String strValue )
        {
            final Calendar calendar = Calendar.getInstance();
            final Date date = getDefaultDate( strValue );
            calendar.setTime( date );
            final StringBuilder text = new StringBuilder();
            text.append( conditionField.getFormulaForm() + " = Time(" );
            text.append( calendar.get( Calendar.HOUR_OF_DAY ) + ", " );
            text.append( calendar.get( Calendar.MINUTE ) + ", " );
            text.append( calendar.get( Calendar.SECOND ) + ")" );
            filter.setText( text.toString() );
        }

        /**
         * Set the default numeric text.
         *
         * @param strValue
         *            custom grouping value.
         *
         */
        private void setDefaultNumericText( final String strValue )
        {
            double doubleValue;
            try
            {
                doubleValue = StringConverter.parseDouble( strValue, null );
            }
            catch ( final IllegalArgumentException e )
            {
                // Unparseable text is treated as 0 and then clamped to the field's range.
                doubleValue = 0;
            }

            final long minValue = FieldHelper.getMinValue( conditionField );
            final long maxValue = FieldHelper.getMaxValue( conditionField );
            // Out-of-range values are clamped to the field's bounds. For example, 300 on a field
            // with a maximum of 255 produces "= 255".
            if ( doubleValue < minValue )
            {
                filter.setText( conditionField.getFormulaForm() + " = " + minValue );
            }
            else if ( doubleValue > maxValue )
            {
                filter.setText( conditionField.getFormulaForm() + " = " + maxValue );
            }
            else
            {
                if ( FieldHelper.isInteger( conditionField ) )
                {
                    // The cast truncates toward zero, so 2.9 becomes 2.
                    filter.setText( conditionField.getFormulaForm() + " = " + ( long ) doubleValue );
                }
                else
                {
                    // use the US locale to always get the "." separator.
                    final NumberFormat formatter = NumberFormat.getNumberInstance( Locale.US );
                    // disable the grouping that adds "," to our value
                    formatter.setGroupingUsed( false );
                    filter.setText( conditionField.getFormulaForm() + " = " + formatter.format( doubleValue ) );
                }
            }
        }

        /**
         * Set the condition for the filter. This value is used to create the filter text.
         *
         * @param name
         *            grouping condition.
         */
        public void setName( final String name ) throws IllegalArgumentException
        {
            assert name != null;

            // An empty name is rejected, because the name drives the generated formula.
            if ( name.length() <= 0 )
            {
                throw new IllegalArgumentException();
            }

            filter.setName( name );
        }

        /**
         * Returns the name (or condition) of the filter. This value is used to create the filter text.
         *
         * @return the name (or condition) of the filter.
         */
        public String getName()
        {
            // A missing name reads as the empty string, never null.
            return filter.getName() == null ? StringUtil.EMPTY_STRING : filter.getName();
        }

        /**
         * Returns the filter's text.
         *
         * @return the filter's text.
         */
        public String getText()
        {
            return filter.getText() == null ? StringUtil.EMPTY_STRING : filter.getText();
        }

        /**
         * Set the filter's text.
         *
         * @param text
         *            the filter's text.
         */
        public void setText( final String text )
        {
            assert text != null;

            filter.setText( text );
        }

        private CustomGroupingFilter()
        {
            // Each new wrapper owns a fresh filter that belongs to no options until it is passed
            // to setFilters.
            filter = new Filter();
        }

        private CustomGroupingFilter( final IFilter internalValue_ )
        {
            assert internalValue_ != null;
            // A deep copy is taken, so edits through getFilters() wrappers reach the options only
            // by passing them back via setFilters.
            filter = ( IFilter ) internalValue_.clone( true );
        }

        /**
         * Returns the internal value of this utility wrapper
         *
         * @return the internal value of this utility wrapper
         */
        public IFilter getInternalValue()
        {
            return filter;
        }
    }

    /**
     * Create a new, empty custom grouping filter.
     *
     * @return a new, empty custom grouping filter.
     */
    public CustomGroupingFilter createFilter()
    {
        return new CustomGroupingFilter();
    }

    public boolean equals( final Object obj )
    {
        if ( obj instanceof CustomGroupingOptions )
        {
            final CustomGroupingOptions cgo = ( CustomGroupingOptions ) obj;

            if ( this == cgo )
            {
                return true;
            }

            // Identity of both parts short-circuits the content comparison. hashCode is not
            // overridden to match this equals.
            if ( ( getInternalValue() == cgo.getInternalValue() ) && ( conditionField == cgo.conditionField ) )
            {
                return true;
            }

            // Content is compared in both directions, so equality holds only when each side has
            // the other's content.
            return getInternalValue().hasContent( cgo.getInternalValue() )
                    && cgo.getInternalValue().hasContent( getInternalValue() )
                    && conditionField.hasContent( cgo.conditionField ) && cgo.conditionField.hasContent( conditionField );
        }
        else
        {
            return false;
        }

    }

    /**
     * Get the condition field which is supposed to be grouped.
     *
     * @param doc
     *            the report document (or null).
     * @return the condition field which is supposed to be grouped.
     */
    public FieldElement getConditionField( final ReportDocument doc )
    {
        return FieldFactory.createFieldElement( conditionField, doc );
    }

    /**
     * Get the filters (conditions) used to split data into groups.
     *
     * @return the filters (conditions) used to split data into groups.
     */
    public List<CustomGroupingFilter> getFilters()
    {
        final List<CustomGroupingFilter> filters = new ArrayList<CustomGroupingFilter>();

        // This wraps copies of the stored filters, so changing the returned list alters nothing
        // until setFilters is called.
        final Filters filtersList = internalValue.getSpecifiedValueFilters();
        if ( filtersList != null )
        {
            for ( final IFilter filter : filtersList )
            {
                filters.add( new CustomGroupingFilter( filter ) );
            }
        }

        return filters;
    }

    public ISpecifiedGroupOptions getInternalValue()
    {
        return internalValue;
    }

    /**
     * Get the label for others value.
     *
     * @return the label for others value.
     */
    public String getUnspecifiedValuesName()
    {
        return internalValue.getUnspecifiedValuesName() == null ? StringUtil.EMPTY_STRING : internalValue
                .getUnspecifiedValuesName();
    }

    /**
     * Get the grouping behavior for others value.
     *
     * @see #mergeValues
     * @see #separateValues
     * @see #discardValues
     *
     * @return the grouping behavior for others value.
     */
    public int getUnspecifiedValuesType()
    {
        // The result is meant to be one of mergeValues, discardValues or separateValues.
        return internalValue.getUnspecifiedValuesType().value();
    }

    /**
     * Set the filters (conditions) used to split data into groups.
     *
     * @param filters
     *            the filters (conditions) used to split data into groups.
     *
     */
    public void setFilters( final List<CustomGroupingFilter> filters )
    {
        final Filters filtersList = new Filters();
        // A null list clears all filters. The filters' own objects are stored, not copies.
        if ( filters != null )
        {
            for ( final CustomGroupingFilter filter : filters )
            {
                filtersList.add( filter.getInternalValue() );
            }
        }

        internalValue.setSpecifiedValueFilters( filtersList );
    }

    /**
     * Set the label for others value.
     *
     * @param name
     *            label for others value.
     */
    public void setUnspecifiedValuesName( final String name )
    {
        // Null and empty labels are both rejected.
        if ( name == null || name.length() <= 0 )
        {
            throw new IllegalArgumentException();
        }

        internalValue.setUnspecifiedValuesName( name );
    }

    /**
     * Set the grouping behavior for others value.
     *
     * @param type
     *            grouping behavior for others value, one of:
     *
     * @see #mergeValues
     * @see #separateValues
     * @see #discardValues
     *
     */
    public void setUnspecifiedValuesType( final int type )
    {
        try
        {
            internalValue.setUnspecifiedValuesType( UnspecifiedValuesType.from_int( type ) );
        }
        catch ( final IndexOutOfBoundsException e )
        {
            // An out-of-range type code is reported as IllegalArgumentException, so callers see
            // the same exception as for other bad input.
            throw new IllegalArgumentException( e.getMessage() );
        }
    }
}
