/*
 * Exposes the date, time and date-time settings of an SDK field format as editable property
 * values. Each setting has one shared static bridge object that reads and writes that one SDK
 * setting, passing separators through as Strings and enumerations as integers.
 * initializePropertyValues binds each bridge to a properties object through a
 * FormattingPropertyValue, but only for the parts of the field format that are non-null. The
 * type-taking constructor stores the type first, then creates exactly the parts that type calls
 * for, then registers the properties. Conversion to and from java.text formats goes through
 * DateFormatHelper, and toString renders sampleDate with that conversion when no name is set.
 */
package com.torvevia.crystalreports.designer.core.property.formatting;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.sdk.occa.report.definition.AMPMFormat;
import com.dranetor.sdk.occa.report.definition.CommonFieldFormat;
import com.dranetor.sdk.occa.report.definition.DateCalendarType;
import com.dranetor.sdk.occa.report.definition.DateEraType;
import com.dranetor.sdk.occa.report.definition.DateFieldFormat;
import com.dranetor.sdk.occa.report.definition.DateOrder;
import com.dranetor.sdk.occa.report.definition.DateSystemDefaultType;
import com.dranetor.sdk.occa.report.definition.DateTimeFieldFormat;
import com.dranetor.sdk.occa.report.definition.DateTimeOrder;
import com.dranetor.sdk.occa.report.definition.DayFormat;
import com.dranetor.sdk.occa.report.definition.DayOfWeekEnclosure;
import com.dranetor.sdk.occa.report.definition.DayOfWeekPosition;
import com.dranetor.sdk.occa.report.definition.DayOfWeekType;
import com.dranetor.sdk.occa.report.definition.HourFormat;
import com.dranetor.sdk.occa.report.definition.IDateFieldFormat;
import com.dranetor.sdk.occa.report.definition.IDateTimeFieldFormat;
import com.dranetor.sdk.occa.report.definition.ITimeFieldFormat;
import com.dranetor.sdk.occa.report.definition.MinuteFormat;
import com.dranetor.sdk.occa.report.definition.MonthFormat;
import com.dranetor.sdk.occa.report.definition.SecondFormat;
import com.dranetor.sdk.occa.report.definition.TimeBase;
import com.dranetor.sdk.occa.report.definition.TimeFieldFormat;
import com.dranetor.sdk.occa.report.definition.YearFormat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class wraps the dateFieldFormat, timeFieldFormat and dateTimeFieldFormat
 * stuff from the SDK, or, rather, extracts it into a single class which other classes
 * can query.
 */
public class DateFormatProperties extends SimpleFormattingProperties {

	/**
	 * Base for every date, time and date-time bridge. Subclasses implement the no-argument get and
	 * one-argument set, and reach the SDK format through getFormat from the parent bridge class.
	 * Each instance is a static field shared by all properties objects that register it.
	 */
	private static abstract class DateFormatPropertyBridge extends SimpleFormattingProperties.AbstractFormatPropertyBridge {
		
		/**
		 * These three accessors return whichever part the field format holds, and that part may be
		 * null. A null part is why initializePropertyValues registers a bridge only when its part
		 * exists; calling a bridge against a missing part would fail on the null.
		 */
		protected IDateFieldFormat getDateFormat() {
			return getFormat().getFieldFormat().getDateFormat();
		}
		
		protected ITimeFieldFormat getTimeFormat() {
			return getFormat().getFieldFormat().getTimeFormat();
		}
		
		protected IDateTimeFieldFormat getDateTimeFormat() {
			return getFormat().getFieldFormat().getDateTimeFormat();
		}
		
		/**
		 * The calendar type is exposed as a position in PropertyIdentifier.CalendarType.values,
		 * not as the SDK's own integer, and matching is by identity. If the SDK value is the third
		 * entry, this returns 2. If no entry matches, the assertion fails when assertions are
		 * enabled; otherwise the result falls back to 0, the first entry.
		 */
		protected int getCalendarType() {
			DateCalendarType value = getDateFormat().getCalendarType();
			for (int i = 0; i < PropertyIdentifier.CalendarType.values.length; ++i) {
				if (value == PropertyIdentifier.CalendarType.values[i]) {
					return i;
				}
			}
			assert (false);
			return 0;
		}
		
		protected void setCalendarType(int value) {
			// an out-of-range value is an illegal index into the calendar types
			if (value < 0 || value >= PropertyIdentifier.CalendarType.values.length) {
				// With assertions disabled, an out-of-range index is ignored and the stored
				// calendar type stays unchanged.
				assert (false);
				return;
			}
			
			getDateFormat().setCalendarType(PropertyIdentifier.CalendarType.values[value]);
		}
		
		/**
		 * Unlike the other enumerated bridges, this one carries an index into the calendar type
		 * list rather than the SDK value, so getCalendarType and setCalendarType must stay in step
		 * with that list's order.
		 */
		private final static FormattingPropertyBridge calendarTypeBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return getCalendarType();
				}
			
				protected void set(Object value) {
					assert (value instanceof Integer);
					// When assertions are disabled, a value that is not an Integer fails here with
					// a ClassCastException rather than at the assert.
					int intValue = ((Integer)value).intValue();
					setCalendarType(intValue);
				}
			};
		/**
		 * Separator bridges hand the String to and from the SDK unchanged, with no checks on
		 * length or content.
		 */
		private final static FormattingPropertyBridge dateFirstSeparatorBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return getDateFormat().getDateFirstSeparator();
				}
			
				protected void set(Object value) {
					assert (value instanceof String);
					getDateFormat().setDateFirstSeparator((String)value);
				}
			};
		/**
		 * Enumerated bridges like this one expose the SDK enumeration's integer value. set
		 * converts back through from_int, so only integers that the enumeration accepts may be
		 * stored.
		 */
		private final static FormattingPropertyBridge dateOrderBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return new Integer(getDateFormat().getDateOrder().value());
				}
			
				protected void set(Object value) {
					assert (value instanceof Integer);
					int i = ((Integer)value).intValue();
					getDateFormat().setDateOrder(DateOrder.from_int(i));
				}
			};
		private final static FormattingPropertyBridge datePrefixSeparatorBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return getDateFormat().getDatePrefixSeparator();
				}
			
				protected void set(Object value) {
					assert (value instanceof String);
					getDateFormat().setDatePrefixSeparator((String)value);
				}
			};
		private final static FormattingPropertyBridge dateSecondSeparatorBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return getDateFormat().getDateSecondSeparator();
				}
			
				protected void set(Object value) {
					assert (value instanceof String);
					getDateFormat().setDateSecondSeparator((String)value);
				}
			};
		private final static FormattingPropertyBridge dateSuffixSeparatorBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return getDateFormat().getDateSuffixSeparator();
				}
			
				protected void set(Object value) {
					assert (value instanceof String);
					getDateFormat().setDateSuffixSeparator((String)value);
				}
			};
		private final static FormattingPropertyBridge dayFormatBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return new Integer(getDateFormat().getDayFormat().value());
				}
			
				protected void set(Object value) {
					assert (value instanceof Integer);
					int i = ((Integer)value).intValue();
					getDateFormat().setDayFormat(DayFormat.from_int(i));
				}
			};
		private final static FormattingPropertyBridge dayOfWeekPositionBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return new Integer(getDateFormat().getDayOfWeekPosition().value());
				}
			
				protected void set(Object value) {
					assert (value instanceof Integer);
					int i = ((Integer)value).intValue();
					getDateFormat().setDayOfWeekPosition(DayOfWeekPosition.from_int(i));
				}
			};
		private final static FormattingPropertyBridge dayOfWeekEnclosureBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return new Integer(getDateFormat().getDayOfWeekEnclosure().value());
				}
			
				protected void set(Object value) {
					assert (value instanceof Integer);
					getDateFormat().setDayOfWeekEnclosure(DayOfWeekEnclosure.from_int(((Integer)value).intValue()));
				}
			};
		private final static FormattingPropertyBridge dayOfWeekSeparatorBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return getDateFormat().getDayOfWeekSeparator();
				}
			
				protected void set(Object value) {
					assert (value instanceof String);
					getDateFormat().setDayOfWeekSeparator((String)value);
				}
			};
		private final static FormattingPropertyBridge dayOfWeekTypeBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return new Integer(getDateFormat().getDayOfWeekType().value());
				}
			
				protected void set(Object value) {
					assert (value instanceof Integer);
					int i = ((Integer)value).intValue();
					getDateFormat().setDayOfWeekType(DayOfWeekType.from_int(i));
				}
			};
		private final static FormattingPropertyBridge eraTypeBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return new Integer(getDateFormat().getEraType().value());
				}
			
				protected void set(Object value) {
					assert (value instanceof Integer);
					int i = ((Integer)value).intValue();
					getDateFormat().setEraType(DateEraType.from_int(i));
				}
			};
		private final static FormattingPropertyBridge monthFormatBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return new Integer(getDateFormat().getMonthFormat().value());
				}
			
				protected void set(Object value) {
					assert (value instanceof Integer);
					int i = ((Integer)value).intValue();
					getDateFormat().setMonthFormat(MonthFormat.from_int(i));
				}
			};
		/**
		 * Setting the system default type also updates a second setting, the common format's
		 * enable-system-default flag. That common part must therefore be present whenever this
		 * bridge is written.
		 */
		private final static FormattingPropertyBridge systemDefaultTypeBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return new Integer(getDateFormat().getSystemDefaultType().value());
				}
			
				protected void set(Object value) {
					assert (value instanceof Integer);
					int i = ((Integer)value).intValue();
					getDateFormat().setSystemDefaultType(DateSystemDefaultType.from_int(i));
					// The type is read back from the date format after it is set, so the flag
					// follows what the SDK stored rather than the raw integer. notUsingDefaults
					// turns the flag off, and every other type turns it on.
					if (getDateFormat().getSystemDefaultType().equals(DateSystemDefaultType.notUsingDefaults)) {
						getCommonFormat().setEnableSystemDefault(false);
					} else {
						getCommonFormat().setEnableSystemDefault(true);
					}
				}
			};
		private final static FormattingPropertyBridge yearFormatBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return new Integer(getDateFormat().getYearFormat().value());
				}
			
				protected void set(Object value) {
					assert (value instanceof Integer);
					int i = ((Integer)value).intValue();
					getDateFormat().setYearFormat(YearFormat.from_int(i));
				}
			};
		/**
		 * From here on, the bridges act on the time part. initializePropertyValues registers them
		 * only when the field format holds a time format.
		 */
		private final static FormattingPropertyBridge amPmFormatBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return new Integer(getTimeFormat().getAMPMFormat().value());
				}
			
				protected void set(Object value) {
					assert (value instanceof Integer);
					int i = ((Integer)value).intValue();
					getTimeFormat().setAMPMFormat(AMPMFormat.from_int(i));
				}
			};
		/**
		 * The AM and PM strings are passed through as given, so an empty or null String reaches
		 * the SDK unchanged.
		 */
		private final static FormattingPropertyBridge AmStringBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return getTimeFormat().getAMString();
				}
			
				protected void set(Object value) {
					assert (value instanceof String);
					getTimeFormat().setAMString((String)value);
				}
			};
		private final static FormattingPropertyBridge PmStringBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return getTimeFormat().getPMString();
				}
			
				protected void set(Object value) {
					assert (value instanceof String);
					getTimeFormat().setPMString((String)value);
				}
			};
		private final static FormattingPropertyBridge hourFormatBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return new Integer(getTimeFormat().getHourFormat().value());
				}
			
				protected void set(Object value) {
					assert (value instanceof Integer);
					int i = ((Integer)value).intValue();
					getTimeFormat().setHourFormat(HourFormat.from_int(i));
				}
			};
		private final static FormattingPropertyBridge minuteFormatBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return new Integer(getTimeFormat().getMinuteFormat().value());
				}
			
				protected void set(Object value) {
					assert (value instanceof Integer);
					int i = ((Integer)value).intValue();
					getTimeFormat().setMinuteFormat(MinuteFormat.from_int(i));
				}
			};
		private final static FormattingPropertyBridge secondFormatBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return new Integer(getTimeFormat().getSecondFormat().value());
				}
			
				protected void set(Object value) {
					assert (value instanceof Integer);
					int i = ((Integer)value).intValue();
					getTimeFormat().setSecondFormat(SecondFormat.from_int(i));
				}
			};
		private final static FormattingPropertyBridge hourMinuteSeparatorBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return getTimeFormat().getHourMinuteSeparator();
				}
			
				protected void set(Object value) {
					assert (value instanceof String);
					getTimeFormat().setHourMinuteSeparator((String)value);
				}
			};
		private final static FormattingPropertyBridge minuteSecondSeparatorBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return getTimeFormat().getMinuteSecondSeparator();
				}
			
				protected void set(Object value) {
					assert (value instanceof String);
					getTimeFormat().setMinuteSecondSeparator((String)value);
				}
			};
		/**
		 * The time base follows the same integer round trip through value and from_int as the
		 * other time enumerations.
		 */
		private final static FormattingPropertyBridge timeBaseBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return new Integer(getTimeFormat().getTimeBase().value());
				}
			
				protected void set(Object value) {
					assert (value instanceof Integer);
					int i = ((Integer)value).intValue();
					getTimeFormat().setTimeBase(TimeBase.from_int(i));
				}
			};
		/**
		 * These last two bridges act on the date-time part, which initializeFieldFormat creates
		 * only for TYPE_DATE_TIME.
		 */
		private final static FormattingPropertyBridge dateTimeOrderBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return new Integer(getDateTimeFormat().getDateTimeOrder().value());
				}
			
				protected void set(Object value) {
					assert (value instanceof Integer);
					int i = ((Integer)value).intValue();
					getDateTimeFormat().setDateTimeOrder(DateTimeOrder.from_int(i));
				}
			};
		private final static FormattingPropertyBridge dateTimeSeparatorBridge =
			new DateFormatPropertyBridge() {
				protected Object get() {
					return getDateTimeFormat().getDateTimeSeparator();
				}
			
				protected void set(Object value) {
					assert (value instanceof String);
					getDateTimeFormat().setDateTimeSeparator((String)value);
				}
			};
	}
	
	
	// what type of date format this is?
	private int dateFormatType = 0;
	
	// types of date format
	private static final int TYPE_UNKNOWN		= 0;
	/**
	 * The types decide which parts initializeFieldFormat creates. TYPE_DATE creates the common and
	 * date parts, TYPE_TIME creates the common and time parts, and TYPE_DATE_TIME creates all
	 * four. TYPE_UNKNOWN, which is also the field's starting value, creates none.
	 */
	public static final int TYPE_DATE			= 1;
	public static final int TYPE_TIME			= 2;
	public static final int TYPE_DATE_TIME		= 3;
	// toString() formats this date when the properties have no name
	public static final Date sampleDate;
	
	static {
		// Calendar months are zero-based, so the month argument 3 means the fourth month. The hour
		// 16 lies past noon, so a format using the PM string shows it. The calendar is not cleared
		// first, so the millisecond field keeps its value from the current time.
		Calendar c = Calendar.getInstance();
		c.set(2006, 3, 1, 16, 1, 1); // 24 hour clock
		sampleDate = c.getTime();
	}
	
	/**
	 * Reuses the field format of the given properties instead of creating new parts. This
	 * constructor sets no type, so dateFormatType stays TYPE_UNKNOWN until discoverName infers it
	 * from the parts present.
	 */
	public DateFormatProperties(SimpleFormattingProperties properties) {
		super(properties.getFieldFormat());
	}

	/**
	 * Creates date format properties of the given type with the given name.
	 */
	public DateFormatProperties(int formatType, String name) {
		super(name);
		this.dateFormatType = formatType; 
		// Order matters here. The type must be stored before initializeFieldFormat, because that
		// method reads it to choose which parts to create. Those parts must then exist before
		// initializePropertyValues runs, because it registers properties only for non-null parts.
		initializeFieldFormat();
		initializePropertyValues();
	}
	
	/**
	 * Creates date format properties of the given type and extracts the
	 * properties of the given format into them.
	 */
	public DateFormatProperties(int formatType, SimpleDateFormat format) {
		// The name is null, so toString falls back to formatting sampleDate. extractFromFormat
		// then overwrites the freshly created parts with the settings read from the given format.
		this (formatType, /* name */ (String)null);
		extractFromFormat(format);
	}
	
	/**
	 * add date format properties to an existing SimpleFormattingProperties
	 *
	 * @param properties
	 */
	public static void addDateFormatProperties(SimpleFormattingProperties properties) {
		// A null argument is ignored rather than failing.
		if (properties == null) {
			return;
		}
		
		// Registers properties only for the parts this field format already holds; no parts are
		// created here. A field format with no date, time or date-time part therefore gains no
		// date properties.
		initializePropertyValues(properties);
	}
	
	/**
	 * Note: dateFormatType needs to be set before this is called.
	 */
	protected void initializeFieldFormat() {
		// The parent's setup runs first, and the date parts are then attached to the field format
		// it prepared. With TYPE_UNKNOWN, not even the common format is created.
		super.initializeFieldFormat();
		if (dateFormatType != TYPE_UNKNOWN) {
			getFieldFormat().setCommonFormat(new CommonFieldFormat());
		}
		if (dateFormatType == TYPE_DATE || dateFormatType == TYPE_DATE_TIME) {
			getFieldFormat().setDateFormat(new DateFieldFormat());
		}
		if (dateFormatType == TYPE_TIME || dateFormatType == TYPE_DATE_TIME) {
			getFieldFormat().setTimeFormat(new TimeFieldFormat());
		}
		if (dateFormatType == TYPE_DATE_TIME) {
			getFieldFormat().setDateTimeFormat(new DateTimeFieldFormat());
		}
	}

	/**
	 * initialize the properties for this class
	 */
	protected void initializePropertyValues() {
		// The parent's properties are registered first, then the date, time and date-time ones for
		// this object.
		super.initializePropertyValues();
		initializePropertyValues(this);
	}
	
	/**
	 * initialize the date format properties for the specified formatting properties object
	 */
	private static void initializePropertyValues(SimpleFormattingProperties properties) {
		// initialize the properties for date
		if (properties.getFieldFormat().getDateFormat() != null) {
			// Each FormattingPropertyValue pairs a shared static bridge with this particular
			// properties object, so one bridge instance serves every properties object. Calling
			// this twice on the same object passes every property to addPropertyValue again.
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.calendarType, DateFormatPropertyBridge.calendarTypeBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.dateFirstSeparator, DateFormatPropertyBridge.dateFirstSeparatorBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.dateOrder, DateFormatPropertyBridge.dateOrderBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.datePrefixSeparator, DateFormatPropertyBridge.datePrefixSeparatorBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.dateSecondSeparator, DateFormatPropertyBridge.dateSecondSeparatorBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.dateSuffixSeparator, DateFormatPropertyBridge.dateSuffixSeparatorBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.dayFormat, DateFormatPropertyBridge.dayFormatBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.dayOfWeekPosition, DateFormatPropertyBridge.dayOfWeekPositionBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.dayOfWeekEnclosure, DateFormatPropertyBridge.dayOfWeekEnclosureBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.dayOfWeekSeparator, DateFormatPropertyBridge.dayOfWeekSeparatorBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.dayOfWeekType, DateFormatPropertyBridge.dayOfWeekTypeBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.eraType, DateFormatPropertyBridge.eraTypeBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.monthFormat, DateFormatPropertyBridge.monthFormatBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.systemDefaultType, DateFormatPropertyBridge.systemDefaultTypeBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.yearFormat, DateFormatPropertyBridge.yearFormatBridge, properties));
		}
		
		// initialize the properties for time
		if (properties.getFieldFormat().getTimeFormat() != null) {
			// The time properties are registered independently of the date ones, so a time-only
			// format gets only these nine.
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.amPmFormat, DateFormatPropertyBridge.amPmFormatBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.amString, DateFormatPropertyBridge.AmStringBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.pmString, DateFormatPropertyBridge.PmStringBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.hourFormat, DateFormatPropertyBridge.hourFormatBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.minuteFormat, DateFormatPropertyBridge.minuteFormatBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.secondFormat, DateFormatPropertyBridge.secondFormatBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.hourMinuteSeparator, DateFormatPropertyBridge.hourMinuteSeparatorBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.minuteSecondSeparator, DateFormatPropertyBridge.minuteSecondSeparatorBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.timeBase, DateFormatPropertyBridge.timeBaseBridge, properties));
		}
		
		// initialize the properties for date/time
		if (properties.getFieldFormat().getDateTimeFormat() != null) {
			// The date-time properties exist only when the field format carries a date-time part.
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.dateTimeOrder, DateFormatPropertyBridge.dateTimeOrderBridge, properties));
			properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.dateTimeSeparator, DateFormatPropertyBridge.dateTimeSeparatorBridge, properties));
		}
	}
	
	/**
	 * Given a SimpleDateFormat, extract its properties into this.
	 */
	public void extractFromFormat(SimpleDateFormat format) {
		// The work is done by DateFormatHelper, which writes the extracted settings into this
		// object.
		DateFormatHelper.extractPropertiesFromFormat(format, this);
	}
	
	/**
	 * make a date format from this.
	 */
	public DateFormat createFormat() {
		// A new DateFormat is built on each call, from the current property values.
		return DateFormatHelper.createFormatFromProperties(this);
	}
	
	public String toString() {
		// A set name takes precedence. Otherwise the text shown is sampleDate rendered through a
		// freshly created format, so it changes whenever the properties change.
		if (getName() != null) {
			return getName();
		} else {
			return createFormat().format(sampleDate);
		}
	}
	
	String discoverName() {
		// The date-time check must come first. A TYPE_DATE_TIME format also holds date and time
		// parts, so testing the date part first would wrongly label it TYPE_DATE. As a side
		// effect, this method also resets dateFormatType to match the parts found.
		if (getFieldFormat().getDateTimeFormat() != null) {
			dateFormatType = TYPE_DATE_TIME;
			return discoverName(PropertyIdentifier.dateTimeFormat);
		} else if (getFieldFormat().getDateFormat() != null) {
			dateFormatType = TYPE_DATE;
			return discoverName(PropertyIdentifier.dateFormat);
		} else if (getFieldFormat().getTimeFormat() != null) {
			dateFormatType = TYPE_TIME;
			return discoverName(PropertyIdentifier.timeFormat);
		} else {
			// A field format with no date, time or date-time part fails the assertion when
			// assertions are enabled; otherwise it yields a null name and leaves the type
			// unchanged.
			assert (false);
			return null;
			
		}
	}
}
