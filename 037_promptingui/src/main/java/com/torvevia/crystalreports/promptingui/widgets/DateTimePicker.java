/*
 * Handles date-time prompts the same way. It stores an optional min and max DateTimeValue, derives
 * the empty-text hint and error message from them, installs a BoundedValueChecker, and converts
 * between the box's Date and DateTimeValue.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.PromptingUtilsHelper;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.dranetor.reports.common.value.DateTimeValue;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.osgi.util.NLS;

/**
 * Specializes BaseDatePicker for date-time values.
 */
public final class DateTimePicker extends BaseDatePicker<DateTimeValue>
{
	private DateTimeValue minDate;
	private DateTimeValue maxDate;

	/** Public Constructor. */
	public DateTimePicker( IPrompt prompt, DateTimeValue minDate, DateTimeValue maxDate, DateTimeValue initialValue )
	{
		// The third argument is true here and false in DatePicker, and the other arguments are
		// passed the same way.
		super( prompt, true, true, initialValue );
		this.minDate = minDate;
		this.maxDate = maxDate;
		initialize();
	}

	private void initialize()
	{
		// Without a prompt, the empty-text message already held by the base class is kept and
		// reused further down.
		if ( null != getPrompt() )
		{
			setEmptyTextMessage( getPrompt().getValueRequired() ? Messages.enter_datetime : Messages.enter_datetime_optional );
		}

		// For example, with minDate set and maxDate null, the datetime_after message is chosen and
		// filled with the formatted minDate.
		String error;
		if ( null != minDate && null != maxDate )
		{
			error = NLS.bind(	Messages.datetime_between,
							PromptingUtilsHelper.getFormattedFormulaValue( minDate ),
							PromptingUtilsHelper.getFormattedFormulaValue( maxDate ) );
		}
		else if ( null != minDate )
		{
			error = NLS.bind( Messages.datetime_after, PromptingUtilsHelper.getFormattedFormulaValue( minDate ) );
		}
		else if ( null != maxDate )
		{
			error = NLS.bind( Messages.datetime_before, PromptingUtilsHelper.getFormattedFormulaValue( maxDate ) );
		}
		else
		{
			error = getEmptyTextMessage();
		}

		// The checker gets both the empty-text message and the bound error, and
		// BoundedValueChecker decides which one to show.
		setValueChecker( new BoundedValueChecker<DateTimeValue>( this, minDate, maxDate, getEmptyTextMessage(), error ) );
	}

	@Override
	protected DateTimeValue getInputBoxValue()
	{
		Date d = getDateValue();
		if ( null == d )
		{
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime( d );
		return DateTimeValue.fromCalendar( cal );
	}

	@Override
	protected void setInputBoxValue( DateTimeValue value )
	{
		if ( null == value )
		{
			// A null value makes the box show the current date and time instead of an empty value.
			setDateValue( new Date() );
		}
		else
		{
			setDateValue( value.getJavaDate() );
		}
	}
}
