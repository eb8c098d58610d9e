/*
 * Binds a time prompt to the date-picker base. The constructor stores optional minimum and maximum
 * times, then initialize sets the hint text and installs a BoundedValueChecker whose error message
 * names whichever bounds exist. The two input-box overrides convert between TimeValue and the base
 * class's java.util.Date.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.PromptingUtilsHelper;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.dranetor.reports.common.value.TimeValue;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.osgi.util.NLS;

/**
 * Displays a control that allows the user to enter a time value. An optional bounding
 * range may be specified. If provided, user entries will be restricted to the specified
 * min and max times.
 * 
 */
public final class TimePicker extends BaseDatePicker < TimeValue >
{
    private TimeValue minTime;
    private TimeValue maxTime;

    /** Standard constructor */
    public TimePicker( IPrompt prompt, TimeValue minTime, TimeValue maxTime,
            TimeValue initialValue )
    {
        super( prompt, false, true, initialValue );
        this.minTime = minTime;
        this.maxTime = maxTime;
        // Must run after minTime and maxTime are assigned, because initialize reads them to build
        // both the error message and the checker.
        initialize();
    }

    private void initialize()
    {
        if ( null != getPrompt() )
        {
            // A required prompt gets the plain hint and an optional one gets the optional variant;
            // with no prompt, the empty-text message is left as the base set it.
            setEmptyTextMessage( getPrompt().getValueRequired()
                    ? Messages.enter_time
                    : Messages.enter_time_optional );
        }
        String error;
        if ( null != minTime && null != maxTime )
        {
            error = NLS.bind( Messages.time_between,
                    PromptingUtilsHelper.getFormattedFormulaValue( minTime ),
                    PromptingUtilsHelper.getFormattedFormulaValue( maxTime ) );
        }
        else if ( null != minTime )
        {
            error = NLS.bind( Messages.time_after,
                    PromptingUtilsHelper.getFormattedFormulaValue( minTime ) );
        }
        else if ( null != maxTime )
        {
            error = NLS.bind( Messages.time_before,
                    PromptingUtilsHelper.getFormattedFormulaValue( maxTime ) );
        }
        else /*No bounds*/
        {
            // With neither bound, the checker's range error just repeats the empty-text message.
            error = getEmptyTextMessage();
        }

        setValueChecker( new BoundedValueChecker < TimeValue >( this, minTime,
                maxTime, this.getEmptyTextMessage(), error ) );
    }

    @Override
    protected TimeValue getInputBoxValue()
    {
        Date d = getDateValue();
        if ( null == d )
        {
            return null;
        }
        // The Date is read through a default-zone Calendar, so the time of day comes from local
        // time.
        Calendar cal = Calendar.getInstance();
        cal.setTime( d );
        return TimeValue.fromCalendar( cal );
    }

    @Override
    protected void setInputBoxValue( TimeValue value )
    {
        if ( null == value )
        {
            // A null value shows the current time rather than an empty box.
            setDateValue( new Date() );
        }
        else
        {
            setDateValue( value.getJavaDate() );
        }
    }
}
