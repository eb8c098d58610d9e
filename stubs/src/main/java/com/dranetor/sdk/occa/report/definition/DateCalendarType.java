// Stand-in for the report engine SDK (not served by any registry): the DateCalendarType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum DateCalendarType
{
	gregorianCalendar(1),
	gregorianUSCalendar(2),
	japaneseCalendar(3),
	taiwaneseCalendar(4),
	koreanCalendar(5),
	hijriCalendar(6),
	thaiCalendar(7),
	hebrewCalendar(8),
	gregorianMEFrenchCalendar(9),
	gregorianArabicCalendar(10),
	gregorianXlitEnglishCalendar(11),
	gregorianXlitFrenchCalendar(12);

	private final int value;

	private DateCalendarType(int value)
	{
		this.value = value;
	}

	public static DateCalendarType from_int(int value)
	{
		for (DateCalendarType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("DateCalendarType: " + value);
	}

	public int value()
	{
		return value;
	}
}
