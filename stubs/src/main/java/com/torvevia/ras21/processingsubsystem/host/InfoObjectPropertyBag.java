// Stand-in for the hosting report server (not served by any registry): repository properties fetched for a document, held by name; a value's type is its Java type.
package com.torvevia.ras21.processingsubsystem.host;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.BooleanHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.DateHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.IntHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInfoObjectPropertyBag;

public class InfoObjectPropertyBag implements IInfoObjectPropertyBag {
	private final Map<String, Object> m_values = new LinkedHashMap<String, Object>();

	public InfoObjectPropertyBag put(String i_name, Object i_value) {
		m_values.put(i_name, i_value);
		return this;
	}

	public NameTypePair[] getPropertyNames(Locale i_locale) {
		List<NameTypePair> pairs = new ArrayList<NameTypePair>();
		for (Map.Entry<String, Object> entry : m_values.entrySet())
			pairs.add(new NameTypePair(entry.getKey(), typeOf(entry.getValue())));
		return pairs.toArray(new NameTypePair[pairs.size()]);
	}

	public boolean getString(String i_name, Locale i_locale, StringHolder o_value) {
		Object value = m_values.get(i_name);
		if (!(value instanceof String))
			return false;
		o_value.set((String) value);
		return true;
	}

	public boolean getInteger(String i_name, Locale i_locale, IntHolder o_value) {
		Object value = m_values.get(i_name);
		if (!(value instanceof Integer))
			return false;
		o_value.set(((Integer) value).intValue());
		return true;
	}

	public boolean getBoolean(String i_name, Locale i_locale, BooleanHolder o_value) {
		Object value = m_values.get(i_name);
		if (!(value instanceof Boolean))
			return false;
		o_value.set(((Boolean) value).booleanValue());
		return true;
	}

	public boolean getDate(String i_name, Locale i_locale, DateHolder o_value) {
		Object value = m_values.get(i_name);
		if (!(value instanceof Date))
			return false;
		o_value.set((Date) value);
		return true;
	}

	public boolean getPropertyBag(String i_name, Locale i_locale, Holder o_value) {
		Object value = m_values.get(i_name);
		if (!(value instanceof IInfoObjectPropertyBag))
			return false;
		o_value.set((IInfoObjectPropertyBag) value);
		return true;
	}

	private static ValueType typeOf(Object i_value) {
		if (i_value instanceof Integer)
			return ValueType.INT;
		if (i_value instanceof Boolean)
			return ValueType.BOOL;
		if (i_value instanceof Date)
			return ValueType.DATE;
		if (i_value instanceof IInfoObjectPropertyBag)
			return ValueType.PROPERTY_BAG;
		return ValueType.STRING;
	}
}
