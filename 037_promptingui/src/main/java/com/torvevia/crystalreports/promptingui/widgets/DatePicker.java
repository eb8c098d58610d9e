/*
 * Shows a date prompt in an input box and checks it against an optional lower and upper bound. The
 * constructor stores the bounds, then builds the empty-text hint and a bounded value checker from
 * them, and the two overrides convert between the box's java.util.Date and DateValue.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.PromptingUtilsHelper;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.dranetor.reports.common.value.DateValue;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.osgi.util.NLS;

/**
 * Specializes BaseDatePicker for date values.
 */
public final class DatePicker extends BaseDatePicker<DateValue>
{
	private DateValue minDate;
	private DateValue maxDate;

	/** Public Constructor. */
	public DatePicker( IPrompt prompt, DateValue minDate, DateValue maxDate, DateValue initialValue )
	{
		super( prompt, true, false, initialValue );
		this.minDate = minDate;
		this.maxDate = maxDate;
		// initialize reads minDate and maxDate, so it must run only after both are assigned.
		initialize();
	}

	private void initialize()
	{
		if ( null != getPrompt() )
		{
			setEmptyTextMessage( getPrompt().getValueRequired() ? Messages.enter_date : Messages.enter_date_optional );
		}

		// With both bounds the message names the range, with one bound it names that limit, and
		// with no bounds it falls back to the empty-text hint.
		String error;
		if ( null != minDate && null != maxDate )
		{
			error = NLS.bind(	Messages.date_between,
							PromptingUtilsHelper.getFormattedFormulaValue( minDate ),
							PromptingUtilsHelper.getFormattedFormulaValue( maxDate ) );
		}
		else if ( null != minDate )
		{
			error = NLS.bind( Messages.date_after, PromptingUtilsHelper.getFormattedFormulaValue( minDate ) );
		}
		else if ( null != maxDate )
		{
			error = NLS.bind( Messages.date_before, PromptingUtilsHelper.getFormattedFormulaValue( maxDate ) );
		}
		else
		{
			error = getEmptyTextMessage();
		}

		setValueChecker( new BoundedValueChecker<DateValue>( this, minDate, maxDate, getEmptyTextMessage(), error ) );
	}

	@Override
	protected DateValue getInputBoxValue()
	{
		Date d = getDateValue();
		if ( null == d )
		{
			return null;
		}
		// Calendar.getInstance uses the default time zone and locale, so the Date is split into
		// date fields in that zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime( d );
		return DateValue.fromCalendar( cal );
	}

	@Override
	protected void setInputBoxValue( DateValue value )
	{
		if ( null == value )
		{
			// A null value does not leave the box blank: it is set to the current moment.
			setDateValue( new Date() );
		}
		else
		{
			setDateValue( value.getJavaDate() );
		}
	}
}
