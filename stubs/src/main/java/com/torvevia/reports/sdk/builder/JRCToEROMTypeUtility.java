// Stand-in for the report engine SDK (not served by any registry): converts engine values to Java values.
package com.torvevia.reports.sdk.builder;

import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.CrystalValue;
import com.dranetor.reports.common.value.DateTimeBasedValue;
import com.dranetor.reports.common.value.NumericValue;
import com.dranetor.reports.common.value.StringValue;

import java.util.TimeZone;

public class JRCToEROMTypeUtility
{
	/**
	 * A number gives a Double, a boolean a Boolean, a string a String, a date, time or date-time the java.util.Date
	 * it stands for (the values hold local time, so the time zone changes nothing); any other value its text.
	 */
	public static Object convertCrystalValue(CrystalValue value, TimeZone timeZone)
	{
		if (value instanceof NumericValue)
			return Double.valueOf(((NumericValue) value).getDouble());
		if (value instanceof BooleanValue)
			return Boolean.valueOf(((BooleanValue) value).getBoolean());
		if (value instanceof StringValue)
			return ((StringValue) value).getString();
		if (value instanceof DateTimeBasedValue)
			return ((DateTimeBasedValue) value).getJavaDate();
		return value == null ? null : value.toString();
	}
}
