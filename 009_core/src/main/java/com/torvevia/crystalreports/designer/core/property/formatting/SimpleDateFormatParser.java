package com.torvevia.crystalreports.designer.core.property.formatting;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.definition.AMPMFormat;
import com.dranetor.sdk.occa.report.definition.DateOrder;
import com.dranetor.sdk.occa.report.definition.DateTimeOrder;
import com.dranetor.sdk.occa.report.definition.DayFormat;
import com.dranetor.sdk.occa.report.definition.DayOfWeekEnclosure;
import com.dranetor.sdk.occa.report.definition.DayOfWeekPosition;
import com.dranetor.sdk.occa.report.definition.DayOfWeekType;
import com.dranetor.sdk.occa.report.definition.HourFormat;
import com.dranetor.sdk.occa.report.definition.MinuteFormat;
import com.dranetor.sdk.occa.report.definition.MonthFormat;
import com.dranetor.sdk.occa.report.definition.SecondFormat;
import com.dranetor.sdk.occa.report.definition.TimeBase;
import com.dranetor.sdk.occa.report.definition.YearFormat;
import com.crystalreports.sdk.enums.EraType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is responsible for parsing a SimpleDateFormat pattern into a series of properties that
 * the UI can understand. The parser will return elements like order of components in the pattern and
 * essential alignment elements, spaces, comma, colon, etc.
 */
class SimpleDateFormatParser
{

	/**
	 * One token of a tokenized pattern, either a run of the same format letter or literal text.
	 */
	private static class DateToken
	{
		private static final int TYPE_NONE = -1;
		private static final int TYPE_LITERAL = 0;
		private static final int TYPE_MONTH = 1;
		private static final int TYPE_DAY = 2;
		private static final int TYPE_YEAR = 3;
		private static final int TYPE_DAYOFWEEK = 4;
		private static final int TYPE_HOUR = 5;
		private static final int TYPE_MINUTE = 6;
		private static final int TYPE_SECOND = 7;
		private static final int TYPE_AMPM = 8;

		int type = TYPE_NONE;
		String value;


		/**
		 * Constructs a token of the given type.
		 */
		DateToken(int _type, String _value)
		{
			value = _value;
			type = _type;
		}


		/**
		 * Constructs a token which has a simpleDateFormat formatting letter
		 */
		DateToken(char formatChar, String _value)
		{
			value = _value;
			type = getTypeFromCharacter(formatChar);
		}


		/**
		 * A shared end-of-list marker. Its type, TYPE_NONE, matches no field and no literal.
		 */
		static final DateToken blank = new DateToken(TYPE_NONE, StringUtil.EMPTY_STRING);


		public String toString()
		{
			return value;
		}


		private int getTypeFromCharacter(char letter)
		{
			switch (letter)
			{
			case 'y':
				return TYPE_YEAR;
			case 'M':
				return TYPE_MONTH;
			case 'd':
				return TYPE_DAY;
			// Both 'h' and 'H' map to the same hour type. The clock base is decided by whether an
			// AM/PM field is present, not by which letter is used.
			case 'h':
			case 'H':
				return TYPE_HOUR;
			case 'm':
				return TYPE_MINUTE;
			case 's':
				return TYPE_SECOND;
			case 'a':
				return TYPE_AMPM;
			case 'E':
				return TYPE_DAYOFWEEK;
			default:
				return TYPE_LITERAL;
			}
		}

	}

	/**
	 * Carries the index of the token where matching stopped, so competing parse paths can be
	 * compared by how far they got.
	 */
	private static class BadDateFormatException extends Exception
	{
		int tokenIndex;


		BadDateFormatException(int _tokenIndex)
		{
			tokenIndex = _tokenIndex;
		}

	}

	/**
	 * The parse state: the token list and the index of the next token to read. Every reader
	 * advances pos, and each failed path puts it back.
	 */
	private List tokens = null;
	private int pos = 0;

	/*
	 * Date/Time
	 */
	private String dateTimeSeparator = StringUtil.EMPTY_STRING;

	/* Date */
	private String datePrefix = StringUtil.EMPTY_STRING;
	private String dateFirstSeparator = StringUtil.EMPTY_STRING;
	private String dateSecondSeparator = StringUtil.EMPTY_STRING;
	private String dateSuffix = StringUtil.EMPTY_STRING;

	/* Time */
	private String ampmPrefix = StringUtil.EMPTY_STRING;
	private String ampmSuffix = StringUtil.EMPTY_STRING;
	private String timeFirstSeparator = StringUtil.EMPTY_STRING;
	private String timeSecondSeparator = StringUtil.EMPTY_STRING;
	private DayFormat dayFormat = DayFormat.noDay;
	private MonthFormat monthFormat = MonthFormat.noMonth;
	private YearFormat yearFormat = YearFormat.noYear;
	private EraType eraType = EraType.noEra;
	private DayOfWeekType dayOfWeekType = DayOfWeekType.noType;
	private DayOfWeekPosition dayOfWeekPosition = DayOfWeekPosition.leadingPosition;

	private HourFormat hourFormat = HourFormat.noHour;
	private MinuteFormat minuteFormat = MinuteFormat.noMinute;
	private SecondFormat secondFormat = SecondFormat.noSecond;
	private AMPMFormat ampmFormat = AMPMFormat.after;

	private TimeBase timeBase = TimeBase.TwelveHour;

	private DateOrder dateOrder = DateOrder.dayMonthYear;

	private DateTimeOrder dateTimeOrder = DateTimeOrder.dateOnly;


	/**
	 * Gets the formatting properties out of a SimpleDateFormat, and sets them in the given SimpleFormattingProperties object.
	 */
	public void extractProperties(SimpleDateFormat format, SimpleFormattingProperties props)
	{
		try
		{
			tokens = tokenize(format);
			readTokens();
			setProperties(format, props);
		}
		catch (BadDateFormatException e)
		{
// readTokens throws only when neither a date nor a time can be matched at the start of the
// pattern. The failure is then seen only with assertions enabled; otherwise props is left
// unchanged.
assert (false);
			// should not happen
		}
	}


	private void setProperties(SimpleDateFormat format, SimpleFormattingProperties props)
	{

		//  do a setValue for each property
		//  for each property in simple destination property set
		//  find correct value in the propertySet
		//
		props.setValue(PropertyIdentifier.dateFirstSeparator, this.dateFirstSeparator);
		props.setValue(PropertyIdentifier.dateOrder, this.dateOrder.value());
		props.setValue(PropertyIdentifier.datePrefixSeparator, this.datePrefix);
		props.setValue(PropertyIdentifier.dateSecondSeparator, this.dateSecondSeparator);
		props.setValue(PropertyIdentifier.dateSuffixSeparator, this.dateSuffix);
		props.setValue(PropertyIdentifier.dayFormat, this.dayFormat.value());
		props.setValue(PropertyIdentifier.dayOfWeekPosition, this.dayOfWeekPosition.value());
		props.setValue(PropertyIdentifier.dayOfWeekEnclosure, DayOfWeekEnclosure.none.value());
		props.setValue(PropertyIdentifier.dayOfWeekSeparator, StringUtil.EMPTY_STRING);
		props.setValue(PropertyIdentifier.dayOfWeekType, this.dayOfWeekType.value());
		props.setValue(PropertyIdentifier.eraType, this.eraType.intValue());
		props.setValue(PropertyIdentifier.monthFormat, monthFormat.value());
		props.setValue(PropertyIdentifier.yearFormat, yearFormat.value());
		props.setValue(PropertyIdentifier.hourMinuteSeparator, this.timeFirstSeparator);
		props.setValue(PropertyIdentifier.minuteSecondSeparator, this.timeSecondSeparator);
		props.setValue(PropertyIdentifier.amPmFormat, this.ampmFormat.value());
		props.setValue(PropertyIdentifier.hourFormat, this.hourFormat.value());
		props.setValue(PropertyIdentifier.minuteFormat, this.minuteFormat.value());
		props.setValue(PropertyIdentifier.secondFormat, this.secondFormat.value());
		props.setValue(PropertyIdentifier.timeBase, timeBase.value());
		// The AM and PM strings come from the format's own symbols, index 0 for AM and 1 for PM.
		// Any prefix or suffix literal read next to the marker is stored as part of both strings,
		// because the properties have no separate field for it.
		String newValue = this.ampmPrefix + format.getDateFormatSymbols().getAmPmStrings()[0] + this.ampmSuffix;
		props.setValue(PropertyIdentifier.amString, newValue);

		newValue = this.ampmPrefix + format.getDateFormatSymbols().getAmPmStrings()[1] + this.ampmSuffix;
		props.setValue(PropertyIdentifier.pmString, newValue);

		props.setValue(PropertyIdentifier.dateTimeOrder, dateTimeOrder.value());
		props.setValue(PropertyIdentifier.dateTimeSeparator, this.dateTimeSeparator);
	}


	/**
	 * Generates a tokenized version of this SimpleDateFormat
	 */
	private static List tokenize(SimpleDateFormat format)
	{
		List formatStringTokens = new ArrayList();

		String formatString = format.toPattern();
		while (formatString.length() != 0)
		{
			int length = 0;

			// A run of one repeated letter forms a single field token, so "yyyy" is one year token
			// of length 4. Letters with no date meaning become literal tokens through
			// getTypeFromCharacter.
			if (Character.isLetter(formatString.charAt(length)))    // if the letter is a recognized formatting character
			{
				char key = formatString.charAt(length);
				// loop while the next letter is still the same key
				for (length += 1; length < formatString.length() && formatString.charAt(length) == key; length++)
				{
					;
				}
				formatStringTokens.add(new DateToken(key, formatString.substring(0, length)));
			}
			else if (formatString.charAt(length) == '\'')
			{
				// continue looking for a matching quote.
				for (length++; length < formatString.length() && formatString.charAt(length) != '\''; length++)
				{
					;
				}
				// The closing quote was consumed, so length now ends just past it. A length of 2
				// means the pair '' with nothing between, which SimpleDateFormat treats as one
				// literal quote; for 'at' length is 4 and substring(1, 3) keeps the text without
				// its quotes. An unclosed quote runs to the end of the pattern and its last
				// character is dropped.
				if (++length == 2)      // length += 1, length == 2, case of '', an escaped single quote
				{
					formatStringTokens.add(new DateToken(DateToken.TYPE_LITERAL, "'"));
				}
				else
				{
					formatStringTokens.add(new DateToken(DateToken.TYPE_LITERAL, formatString.substring(1, length - 1)));
				}
			}
			else
			{
				// Any other character becomes a one-character literal, and merge later joins
				// neighbouring literals.
				formatStringTokens.add(new DateToken(DateToken.TYPE_LITERAL, formatString.substring(0, 1)));
				length += 1;
			}
			formatString = formatString.substring(length);

		}
		// merge adjacent literals
		return merge(formatStringTokens);
	}


	/**
	 * Merges adjacent literals together into a single literal token.
	 */
	private static List merge(List formatStringTokens)
	{
		// A literal is only joined to the literal kept before it, so ", " followed by "'at'"
		// becomes one literal ", at". The merged token is removed from the list itself, so the
		// list passed in is changed in place.
		DateToken currentToken = DateToken.blank;
		DateToken lastToken = null;

		Iterator formatIter = formatStringTokens.iterator();

		while (formatIter.hasNext())
		{
			currentToken = (DateToken) (formatIter.next());
			if (lastToken != null && currentToken.type == DateToken.TYPE_LITERAL && lastToken.type == DateToken.TYPE_LITERAL)
			{
				lastToken.value = lastToken.value + currentToken.value;
				formatIter.remove();
			}
			else
			{
				lastToken = currentToken;
			}
		}

		return formatStringTokens;
	}


	/**
	 * Tries to read a date and time. It tries to
	 * read date/time or time/date. It detects whether they are reversed.
	 */
	private void readTokens() throws BadDateFormatException
	{
		// Each parse path throws an exception holding the token index where it stopped. Only the
		// one that got furthest is kept, so a failure reports the deepest match reached rather
		// than the last path tried.
		BadDateFormatException currentException = null;
		int lastPos = 0;

		// try date, time order first

		try
		{

			pos = 0;
			readDate();
			dateTimeOrder = DateTimeOrder.dateOnly;

			// try to apply a time

			try
			{
				// lastPos lets the position be restored if no time follows, so any trailing
				// literal is left unread instead of being taken as a separator.
				lastPos = pos;
				dateTimeSeparator = readLiteral();
				readTime();                 // will throw BadDateFormatException if no time follows

				// read a date and time together
				dateTimeOrder = DateTimeOrder.dateThenTime;
			}
			catch (BadDateFormatException time_e)
			{
				// no time so clear (we only use dateTimeSeparator) from now on
				// reset
				dateTimeSeparator = StringUtil.EMPTY_STRING;	// clear time/date dateTimeSeparator
				pos = lastPos;
			}

		}
		catch (BadDateFormatException date_e1)
		{
			// keep record of the most complete attempt
			if (currentException == null || currentException.tokenIndex < date_e1.tokenIndex)
			{
				currentException = date_e1;
			}
			try
			{

				// The time-first attempt starts over from token 0. Fields set during the failed
				// date attempt are not reset here.
				pos = 0;
				readTime();
				dateTimeOrder = DateTimeOrder.timeOnly;

				try
				{
					lastPos = pos;
					dateTimeSeparator = readLiteral();
					readDate();

					dateTimeOrder = DateTimeOrder.timeThenDate;
				}
				catch (BadDateFormatException date_e2)
				{
					// no date so clear (we only use dateTimeSeparator) from now on
					dateTimeSeparator = StringUtil.EMPTY_STRING;    // clear time/date dateTimeSeparator
					pos = lastPos;
				}

			}
			catch (BadDateFormatException time_e)
			{
				if (currentException == null || currentException.tokenIndex < time_e.tokenIndex)
				{
					currentException = time_e;
				}

				// if both fail, read the most complete exception thrown.
				throw currentException;
			}
		}

	}


	/**
	 * Either:
	 * <BR>    DDDL?MMMMLLYYYY?LLD?
	 * <BR>    D?MMMMLLYYYY?LLDDDL?
	 */
	private void readDate() throws BadDateFormatException
	{
		BadDateFormatException currentException = null;
		int lastPos = pos;

		// try (Day of week, (day, month, year) )

		try
		{
			pos = lastPos;
			// A leading day of week is enough for a date on its own. If no inner date follows,
			// readInnerDate may already have moved pos and set fields before failing, and the
			// return still goes ahead.
			readDayOfWeek();
			dayOfWeekPosition = DayOfWeekPosition.leadingPosition;
			try
			{
				readInnerDate();
			}
			catch (BadDateFormatException e)
			{
				;
			}
			return;
		}
		catch (BadDateFormatException e1)    // no day of week
		{
			pos = lastPos;
			if (currentException == null || currentException.tokenIndex < e1.tokenIndex)
			{
				currentException = e1;
			}
		}

		// did not have a day of week, try inner date


		try
		{
			readInnerDate();
			// now try to read trailing day of week
			try
			{
				readDayOfWeek();
				dayOfWeekPosition = DayOfWeekPosition.trailingPosition;
			}
			catch (BadDateFormatException e1)    // no day of week
			{
				// With no day of week after the date, its type is reset through the helper with
				// null.
				setDayOfWeekFormat(null);
			}
			return;
		}
		catch (BadDateFormatException e1)    // no inner date
		{
			pos = lastPos;
			if (currentException == null || currentException.tokenIndex < e1.tokenIndex)
			{
				currentException = e1;
			}
		}

		throw currentException;
	}


	private void readInnerDate() throws BadDateFormatException
	{
		BadDateFormatException currentException = null;
		int lastPos = pos;

		// try (day, month, year)
		try
		{
			// Each order attempt reads an optional prefix literal, then the fields, then an
			// optional suffix literal. readLiteral never throws, so only the field readers decide
			// whether an order matches.
			datePrefix = readLiteral();
			readDMY();
			dateSuffix = readLiteral();
			dateOrder = DateOrder.dayMonthYear;
			return;
		}
		catch (BadDateFormatException e1)    // we could not read at least day,month, year
		{
			pos = lastPos;
			if (currentException == null || currentException.tokenIndex < e1.tokenIndex)
			{
				currentException = e1;
			}
		}

		// try (month, day, year)
		try
		{
			datePrefix = readLiteral();
			readMDY();
			dateSuffix = readLiteral();
			dateOrder = DateOrder.monthDayYear;
			return;
		}
		catch (BadDateFormatException e1)    // we could not read at least month, day, year
		{
			pos = lastPos;
			if (currentException == null || currentException.tokenIndex < e1.tokenIndex)
			{
				currentException = e1;
			}
		}

		// try (year, month day)
		try
		{
			datePrefix = readLiteral();
			readYMD();
			dateSuffix = readLiteral();
			dateOrder = DateOrder.yearMonthDay;
			return;
		}
		catch (BadDateFormatException e2)    // we could not read at least year, month, day
		{
			pos = lastPos;
			if (currentException == null || currentException.tokenIndex < e2.tokenIndex)
			{
				currentException = e2;
			}
		}

		// try a single prefix
		try
		{
			// This is the last fallback, a date made of nothing but a literal. It fails when no
			// literal was consumed, so an empty match is never accepted.
			datePrefix = readLiteral();
			if (pos == lastPos)
				throw new BadDateFormatException(pos);
			return;
		}
		catch (BadDateFormatException e1)
		{
			pos = lastPos;
			if (currentException == null || currentException.tokenIndex < e1.tokenIndex)
			{
				currentException = e1;
			}
		}

		throw currentException;
	}


	/**
	 * Read:
	 * <BR>D?MMMM?DDDD and  <BR>D?MMMM?D?
	 */
	private void readDMY() throws BadDateFormatException
	{
		BadDateFormatException currentException = null;
		int lastPos = pos;
		try
		{
			// prevPos marks the spot before each optional separator and field. On failure pos goes
			// back there, so a separator is never consumed without the field that follows it.
			int prevPos = pos;
			readDay();
			try
			{
				prevPos = pos;
				dateFirstSeparator = readLiteral();
				readMonth();
				try
				{
					prevPos = pos;
					dateSecondSeparator = readLiteral();
					readYear();
				}
				catch (BadDateFormatException e2)    // we did not have year
				{
					dateSecondSeparator = StringUtil.EMPTY_STRING;
					setYearFormat(null);
					pos = prevPos;
				}
			}
			catch (BadDateFormatException e1)   // we did not have month
			{
				// When the month is missing, the day may still be followed by a year, as in
				// "d/yyyy". The separator is reset first, and the one read here takes its place.
				dateFirstSeparator = StringUtil.EMPTY_STRING;
				setMonthFormat(null);
				pos = prevPos;
				try
				{
					prevPos = pos;
					dateFirstSeparator = readLiteral();
					readYear();
				}
				catch (BadDateFormatException e0)    // we did not have month, or year after day
				{
					dateFirstSeparator = StringUtil.EMPTY_STRING;
					setYearFormat(null);
					pos = prevPos;
				}
			}
		}
		catch (BadDateFormatException e2)    // did not get at least day
		{
			pos = lastPos;
			currentException = e2;
			throw currentException;
		}
	}


	/**
	 * Read:
	 * <BR> MMMM?DDDDYYYY?
	 */
	private void readMDY() throws BadDateFormatException
	{
		BadDateFormatException currentException = null;
		int lastPos = pos;
		try
		{
			int prevPos = pos;
			readMonth();
			try
			{
				prevPos = pos;
				dateFirstSeparator = readLiteral();
				readDay();
				try
				{
					prevPos = pos;
					dateSecondSeparator = readLiteral();
					readYear();
				}
				catch (BadDateFormatException e2)    // did not have year
				{
					dateSecondSeparator = StringUtil.EMPTY_STRING;
					setYearFormat(null);
					pos = prevPos;
				}
			}
			catch (BadDateFormatException e1)   // did not have day
			{
				dateFirstSeparator = StringUtil.EMPTY_STRING;
				setDayFormat(null);
				pos = prevPos;
				try
				{
					prevPos = pos;
					dateFirstSeparator = readLiteral();
					readYear();
				}
				catch (BadDateFormatException e0)    // did not have day and year after month
				{
					dateFirstSeparator = StringUtil.EMPTY_STRING;
					setYearFormat(null);
					pos = prevPos;
				}
			}
		}
		catch (BadDateFormatException e2)    // did not have month
		{
			pos = lastPos;
			currentException = e2;
			throw currentException;
		}
	}


	/**
	 * Try to read YYYY?MMMMLLDDDLL
	 */
	private void readYMD() throws BadDateFormatException
	{
		BadDateFormatException currentException = null;
		int lastPos = pos;
		try
		{
			int prevPos = pos;
			readYear();
			try
			{
				prevPos = pos;
				dateFirstSeparator = readLiteral();
				readMonth();
				try
				{
					prevPos = pos;
					dateSecondSeparator = readLiteral();
					readDay();
				}
				catch (BadDateFormatException e2)    // did not have a day after a month
				{
					dateSecondSeparator = StringUtil.EMPTY_STRING;
					setDayFormat(null);
					pos = prevPos;
				}
			}
			catch (BadDateFormatException e1)   // did not have a month after year
			{
				dateFirstSeparator = StringUtil.EMPTY_STRING;
				setMonthFormat(null);
				pos = prevPos;
				try
				{
					prevPos = pos;
					dateFirstSeparator = readLiteral();
					readDay();
				}
				catch (BadDateFormatException e0)    // did not have day after month after year
				{
					dateFirstSeparator = StringUtil.EMPTY_STRING;
					setDayFormat(null);
					pos = prevPos;
				}
			}
		}
		catch (BadDateFormatException e2)    // did not read year
		{
			pos = lastPos;
			currentException = e2;
			throw currentException;
		}
	}


	/**
	 * Try Time as either
	 * <BR>AMPM?LHLMLSL   or
	 * <BR>LHLMLSL?AMPM
	 */
	private void readTime() throws BadDateFormatException
	{
		BadDateFormatException currentException = null;
		int lastPos = pos;
		int prevPos = pos;
		try
		{
			pos = lastPos;
			// AM/PM before the time always means a 12-hour clock. The separator after the marker
			// is stored as ampmSuffix, and any hour, minute and second fields are optional.
			readAMPM();
			ampmFormat = AMPMFormat.before;
			timeBase = TimeBase.TwelveHour;
			ampmSuffix = readLiteral();
			try
			{
				readHMS();
			}
			catch (BadDateFormatException e1)    // did not have H, M, S
			{
			}

			return;
		}
		catch (BadDateFormatException e0)
		{
			ampmSuffix = StringUtil.EMPTY_STRING;
			pos = lastPos;
			if (currentException == null || currentException.tokenIndex < e0.tokenIndex)
			{
				currentException = e0;

			}
		}

		// try H:M:S?AMPM

		try
		{
			readHMS();
			try
			{
				// could still have an AMPM
				prevPos = pos;
				ampmPrefix = readLiteral();
				readAMPM();
				ampmFormat = AMPMFormat.after;
				timeBase = TimeBase.TwelveHour;
			}
			catch (BadDateFormatException lit_e)
			{
				pos = prevPos;
				ampmPrefix = StringUtil.EMPTY_STRING;
				// With no AM/PM marker after H:M:S, the time base is set to 24 hours. This happens
				// whatever hour letter was used, 'h' or 'H'.
				timeBase = TimeBase.TwentyFourHour;
			}

			return;

		}
		catch (BadDateFormatException e1)   // did not have H, M, S
		{
			ampmPrefix = StringUtil.EMPTY_STRING;
			pos = lastPos;
			if (currentException == null || currentException.tokenIndex < e1.tokenIndex)
			{
				currentException = e1;
			}
		}
		throw currentException;
	}


	/**
	 * Read time as H?M?S
	 */
	private void readHMS() throws BadDateFormatException
	{
		BadDateFormatException currentException = null;
		int lastPos = pos;
		int prevPos = pos;
		try
		{
			readHour();
			try
			{
				// try to read minute
				prevPos = pos;
				// Minutes may be missing, so "HH:ss" is read as hour and seconds with the minute
				// format cleared.
				timeFirstSeparator = readLiteral();
				readMinute();

				try
				{
					// could still have seconds
					prevPos = pos;
					timeSecondSeparator = readLiteral();
					readSecond();
				}
				catch (BadDateFormatException lit_e)
				{
					// no seconds. we have at least h,m
					timeSecondSeparator = StringUtil.EMPTY_STRING;
					setSecondFormat(null);
					pos = prevPos;
				}

				return;


			}
			catch (BadDateFormatException e1)

			{
				// could not read minutes
				timeFirstSeparator = StringUtil.EMPTY_STRING;
				setMinuteFormat(null);
				pos = prevPos;

				try
				{
					// could still have seconds
					prevPos = pos;
					timeFirstSeparator = readLiteral();
					readSecond();

				}
				catch (BadDateFormatException lit_e)
				{
					// no seconds. we only had h
					timeFirstSeparator = StringUtil.EMPTY_STRING;
					setSecondFormat(null);
					pos = prevPos;
				}
				return;

			}

		}
		catch (BadDateFormatException e1)   // Hour not found
		{
			pos = lastPos;
			if (currentException == null || currentException.tokenIndex < e1.tokenIndex)
			{
				currentException = e1;
			}


		}

		// With no hour, a time can still start with minutes, or failing that with seconds alone.
		try
		{
			readMinute();
			try
			{
				// could still have seconds
				prevPos = pos;
				timeSecondSeparator = readLiteral();
				readSecond();
			}
			catch (BadDateFormatException lit_e)
			{
				// no seconds. we have at least minute
				timeSecondSeparator = StringUtil.EMPTY_STRING;
				setSecondFormat(null);
				pos = prevPos;
			}

			return;
		}
		catch (BadDateFormatException e1) // Minute not found
		{
			pos = lastPos;
			if (currentException == null || currentException.tokenIndex < e1.tokenIndex)
			{
				currentException = e1;
			}
		}

		try
		{
			readSecond();

			return;
		}
		catch (BadDateFormatException e1) // Second not found
		{
			pos = lastPos;
			if (currentException == null || currentException.tokenIndex < e1.tokenIndex)
			{
				currentException = e1;
			}
		}


		throw currentException;
	}


	private DateToken getToken(int pos)
	{
		// Reading past the end returns the blank token, whose type matches no field and is not
		// literal. This lets every reader fail or return empty at the end of the list without a
		// bounds check.
		if (pos >= tokens.size())
		{
			return DateToken.blank;
		}
		else
		{
			return (DateToken) tokens.get(pos);
		}
	}


	/**
	 * This call never throws. When no literal is at pos it returns an empty string and leaves pos
	 * where it was.
	 */
	private String readLiteral()
	{
		if (getToken(pos).type != DateToken.TYPE_LITERAL)
		{
			return StringUtil.EMPTY_STRING;
		}
		String ret = getToken(pos).value;
		pos += 1;
		return ret;
	}


	private void readDay() throws BadDateFormatException
	{
		if (getToken(pos).type != DateToken.TYPE_DAY)
		{
			throw new BadDateFormatException(pos);
		}
		setDayFormat(getToken(pos).value);
		pos += 1;
	}


	private void readMonth() throws BadDateFormatException
	{
		if (getToken(pos).type != DateToken.TYPE_MONTH)
		{
			throw new BadDateFormatException(pos);
		}
		setMonthFormat(getToken(pos).value);
		pos += 1;
	}


	private void readYear() throws BadDateFormatException
	{
		if (getToken(pos).type != DateToken.TYPE_YEAR)
		{
			throw new BadDateFormatException(pos);
		}
		setYearFormat(getToken(pos).value);
		pos += 1;
	}


	private void readDayOfWeek() throws BadDateFormatException
	{
		if (getToken(pos).type != DateToken.TYPE_DAYOFWEEK)
		{
			throw new BadDateFormatException(pos);
		}
		setDayOfWeekFormat(getToken(pos).value);
		pos += 1;
	}


	private void readAMPM() throws BadDateFormatException
	{
		if (getToken(pos).type != DateToken.TYPE_AMPM)
		{
			throw new BadDateFormatException(pos);
		}
		// The AM/PM token's text is not stored. Only its position sets ampmFormat, and its strings
		// are taken from the format symbols.
		pos += 1;
	}


	private void readHour() throws BadDateFormatException
	{
		if (getToken(pos).type != DateToken.TYPE_HOUR)
		{
			throw new BadDateFormatException(pos);
		}
		setHourFormat(getToken(pos).value);
		pos += 1;
	}


	private void readMinute() throws BadDateFormatException
	{
		if (getToken(pos).type != DateToken.TYPE_MINUTE)
		{
			throw new BadDateFormatException(pos);
		}
		setMinuteFormat(getToken(pos).value);
		pos += 1;
	}


	private void readSecond() throws BadDateFormatException
	{
		if (getToken(pos).type != DateToken.TYPE_SECOND)
		{
			throw new BadDateFormatException(pos);
		}
		setSecondFormat(getToken(pos).value);
		pos += 1;
	}


	/**
	 * A null value clears the format when the field is not present. How it is mapped is left to
	 * SimpleDateFormatHelper.
	 */
	private void setYearFormat(String value)
	{
		yearFormat = SimpleDateFormatHelper.getYearFormat(value);
	}


	private void setDayFormat(String value)
	{
		dayFormat = SimpleDateFormatHelper.getDayFormat(value);
	}


	private void setMonthFormat(String value)
	{
		monthFormat = SimpleDateFormatHelper.getMonthFormat(value);
	}


	private void setDayOfWeekFormat(String value)
	{
		dayOfWeekType = SimpleDateFormatHelper.getDayOfWeekFormat(value);
	}


	private void setHourFormat(String value)
	{
		hourFormat = SimpleDateFormatHelper.getHourFormat(value);
	}


	private void setMinuteFormat(String value)
	{
		minuteFormat = SimpleDateFormatHelper.getMinuteFormat(value);
	}


	private void setSecondFormat(String value)
	{
		secondFormat = SimpleDateFormatHelper.getSecondFormat(value);
	}

}
