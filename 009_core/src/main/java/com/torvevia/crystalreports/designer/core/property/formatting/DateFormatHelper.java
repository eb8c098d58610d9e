/*
 * Builds a SimpleDateFormat pattern from the date and time formatting properties, and passes the
 * reverse reading to SimpleDateFormatParser. The date part and the time part are each built only
 * when the field format holds that sub-format. They are then joined in the order the date-time
 * order property picks. Each separator goes through quote, so it is read as literal text, and a
 * property that is not text falls back to a fixed default.
 */
package com.torvevia.crystalreports.designer.core.property.formatting;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.sdk.occa.report.definition.AMPMFormat;
import com.dranetor.sdk.occa.report.definition.DateOrder;
import com.dranetor.sdk.occa.report.definition.DateTimeOrder;
import com.dranetor.sdk.occa.report.definition.DayOfWeekPosition;
import com.dranetor.sdk.occa.report.definition.TimeBase;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;

/**
 * Converts between date and time format properties and a {@link SimpleDateFormat}: the parser reads
 * the properties out of a format, and the properties are written back as a pattern here.
 */
final class DateFormatHelper {

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private DateFormatHelper() {
	}

	/**
	 * Sets the properties read out of the format.
	 */
	static void extractPropertiesFromFormat(SimpleDateFormat format, SimpleFormattingProperties props) {
		new SimpleDateFormatParser().extractProperties(format, props);
	}

	/**
	 * @return the format the date and time properties describe
	 */
	static DateFormat createFormatFromProperties(SimpleFormattingProperties props) {
		// An empty part means the field format lacks that sub-format; the joining below tests the
		// length, so an empty part drops out together with its separator.
		String date = props.getFieldFormat().getDateFormat() != null ? createDatePattern(props) : ""; //$NON-NLS-1$
		String time = props.getFieldFormat().getTimeFormat() != null ? createTimePattern(props) : ""; //$NON-NLS-1$

		String pattern;
		// A null order counts as date then time.
		Integer order = (Integer) props.getValue(PropertyIdentifier.dateTimeOrder);
		String separator = quote(text(props, PropertyIdentifier.dateTimeSeparator, " ")); //$NON-NLS-1$
		// The dateOnly and timeOnly orders are only checked once both parts exist; any other order
		// value puts the time first. For example, a date D and time T with no separator property
		// give D + "' '" + T.
		if (time.length() == 0) {
			pattern = date;
		} else if (date.length() == 0) {
			pattern = time;
		} else if (order == null || order.intValue() == DateTimeOrder.dateThenTime.value()) {
			pattern = date + separator + time;
		} else if (order.intValue() == DateTimeOrder.dateOnly.value()) {
			pattern = date;
		} else if (order.intValue() == DateTimeOrder.timeOnly.value()) {
			pattern = time;
		} else {
			pattern = time + separator + date;
		}

		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Object am = props.getValue(PropertyIdentifier.amString);
		Object pm = props.getValue(PropertyIdentifier.pmString);
		// Both values must be text; a null (not determined) value leaves the locale's own AM and
		// PM strings. getDateFormatSymbols returns a copy, so the changed symbols must be set
		// back.
		if (am instanceof String && pm instanceof String) {
			DateFormatSymbols symbols = format.getDateFormatSymbols();
			symbols.setAmPmStrings(new String[] {(String) am, (String) pm});
			format.setDateFormatSymbols(symbols);
		}
		return format;
	}

	private static String createDatePattern(SimpleFormattingProperties props) {
		String year = SimpleDateFormatHelper.getYearString((Integer) props.getValue(PropertyIdentifier.yearFormat));
		String month = SimpleDateFormatHelper.getMonthString((Integer) props.getValue(PropertyIdentifier.monthFormat));
		String day = SimpleDateFormatHelper.getDayString((Integer) props.getValue(PropertyIdentifier.dayFormat));
		String first = quote(text(props, PropertyIdentifier.dateFirstSeparator, "/")); //$NON-NLS-1$
		String second = quote(text(props, PropertyIdentifier.dateSecondSeparator, "/")); //$NON-NLS-1$

		String[] parts;
		Integer order = (Integer) props.getValue(PropertyIdentifier.dateOrder);
		// Any other order, including null, gives day, month, year.
		if (order != null && order.intValue() == DateOrder.yearMonthDay.value()) {
			parts = new String[] {year, month, day};
		} else if (order != null && order.intValue() == DateOrder.monthDayYear.value()) {
			parts = new String[] {month, day, year};
		} else {
			parts = new String[] {day, month, year};
		}
		StringBuilder pattern = new StringBuilder();
		String[] separators = {first, second};
		int written = 0;
		// Empty parts are skipped. The first separator goes between the first two written parts
		// and the second after that; Math.min caps the index at 1. For example, an empty month
		// gives day + first + year.
		for (String part : parts) {
			if (part.length() == 0) {
				continue;
			}
			if (written > 0) {
				pattern.append(separators[Math.min(written - 1, 1)]);
			}
			pattern.append(part);
			written++;
		}

		String dayOfWeek = SimpleDateFormatHelper.getDayOfWeekString((Integer) props.getValue(PropertyIdentifier.dayOfWeekType));
		if (dayOfWeek.length() > 0) {
			String dowSeparator = quote(text(props, PropertyIdentifier.dayOfWeekSeparator, " ")); //$NON-NLS-1$
			// quote returns "" only for empty text, so an empty separator becomes a plain space
			// and the day of week stays apart from the date.
			if (dowSeparator.length() == 0) {
				dowSeparator = " "; //$NON-NLS-1$
			}
			Integer position = (Integer) props.getValue(PropertyIdentifier.dayOfWeekPosition);
			// A null or any other position puts the day of week first.
			if (position != null && position.intValue() == DayOfWeekPosition.trailingPosition.value()) {
				pattern.append(dowSeparator).append(dayOfWeek);
			} else {
				pattern.insert(0, dayOfWeek + dowSeparator);
			}
		}
		// Prefix and suffix default to empty, which quote leaves empty.
		return quote(text(props, PropertyIdentifier.datePrefixSeparator, "")) + pattern //$NON-NLS-1$
				+ quote(text(props, PropertyIdentifier.dateSuffixSeparator, "")); //$NON-NLS-1$
	}

	private static String createTimePattern(SimpleFormattingProperties props) {
		Integer base = (Integer) props.getValue(PropertyIdentifier.timeBase);
		// A null time base counts as twelve-hour; any value other than TwelveHour means 24 hours.
		boolean in24Hours = base != null && base.intValue() != TimeBase.TwelveHour.value();
		String hour = SimpleDateFormatHelper.getHourString((Integer) props.getValue(PropertyIdentifier.hourFormat), in24Hours);
		String minute = SimpleDateFormatHelper.getMinuteString((Integer) props.getValue(PropertyIdentifier.minuteFormat));
		String second = SimpleDateFormatHelper.getSecondString((Integer) props.getValue(PropertyIdentifier.secondFormat));
		String hourMinute = quote(text(props, PropertyIdentifier.hourMinuteSeparator, ":")); //$NON-NLS-1$
		String minuteSecond = quote(text(props, PropertyIdentifier.minuteSecondSeparator, ":")); //$NON-NLS-1$

		// A separator is only appended when something precedes it, so a missing hour leaves no
		// leading separator.
		StringBuilder pattern = new StringBuilder(hour);
		if (minute.length() > 0) {
			if (pattern.length() > 0) {
				pattern.append(hourMinute);
			}
			pattern.append(minute);
		}
		if (second.length() > 0) {
			if (pattern.length() > 0) {
				pattern.append(minuteSecond);
			}
			pattern.append(second);
		}
		// The AM/PM marker is only added in twelve-hour mode with an hour shown. The before
		// position gives a leading "a ", and anything else gives a trailing " a".
		if (!in24Hours && hour.length() > 0) {
			Integer amPm = (Integer) props.getValue(PropertyIdentifier.amPmFormat);
			if (amPm != null && amPm.intValue() == AMPMFormat.before.value()) {
				pattern.insert(0, "a "); //$NON-NLS-1$
			} else {
				pattern.append(" a"); //$NON-NLS-1$
			}
		}
		return pattern.toString();
	}

	/**
	 * A value that is not a String, null included, yields the default.
	 */
	private static String text(SimpleFormattingProperties props, PropertyIdentifier id, String otherwise) {
		Object value = props.getValue(id);
		return value instanceof String ? (String) value : otherwise;
	}

	/**
	 * @return the text as a literal of a date pattern
	 */
	private static String quote(String literal) {
		// Empty text is returned as is, because '' in a pattern would stand for a single quote.
		// Embedded quotes are doubled, so o'c becomes 'o''c'.
		if (literal.length() == 0) {
			return literal;
		}
		return "'" + literal.replace("'", "''") + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
