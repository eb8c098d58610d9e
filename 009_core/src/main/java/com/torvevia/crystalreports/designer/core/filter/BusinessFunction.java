package com.torvevia.crystalreports.designer.core.filter;

/**
 * The named date periods an in-period condition compares a date field with. A constant's name is
 * the period as the formula language writes it.
 */
public enum BusinessFunction {
	/**
	 * The names are the formula language's period names, so renaming a constant changes the period
	 * it stands for.
	 */
	WeekToDateFromSun, MonthToDate, YearToDate, Last7Days, Last4WeeksToSun, LastFullWeek, LastFullMonth,
	AllDatesToToday, AllDatesToYesterday, AllDatesFromToday, AllDatesFromTomorrow, Aged0To30Days,
	Aged31To60Days, Aged61To90Days, Over90Days, Next30Days, Next31To60Days, Next61To90Days, Next91To365Days,
	Calendar1stQtr, Calendar2ndQtr, Calendar3rdQtr, Calendar4thQtr, Calendar1stHalf, Calendar2ndHalf,
	LastYearMTD, LastYearYTD
}
