// Stand-in for the page server's legacy protocol (not served by any registry): writes a record's fields as URL text.
package com.dranetor.sdk.occa.managedreports.ps.internal;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;

final class RecordURL {
	/**
	 * "name=value" pairs of the record's non-null fields (without their "m_" prefix), joined by
	 * '&amp;'; a list gives "name.count" and one entry per item, whose value is the item's own URL
	 * text (or its text).
	 */
	static String write(Object i_record) {
		StringBuilder sb = new StringBuilder();
		for (Field field : i_record.getClass().getDeclaredFields()) {
			if (java.lang.reflect.Modifier.isStatic(field.getModifiers()))
				continue;
			field.setAccessible(true);
			Object value;
			try {
				value = field.get(i_record);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			if (value == null)
				continue;
			String name = field.getName().startsWith("m_") ? field.getName().substring(2) : field.getName();
			if (value instanceof List) {
				List<?> items = (List<?>) value;
				append(sb, name + ".count", String.valueOf(items.size()));
				for (int i = 0; i < items.size(); i++)
					append(sb, name + "." + i, itemText(items.get(i)));
			} else if (value instanceof String[]) {
				append(sb, name, String.join("\n", (String[]) value));
			} else if (value instanceof Throwable) {
				append(sb, name, value.toString());
			} else if (value.getClass().getPackage() == RecordURL.class.getPackage()) {
				append(sb, name, write(value));
			} else {
				append(sb, name, String.valueOf(value));
			}
		}
		return sb.toString();
	}

	private static String itemText(Object i_item) {
		if (i_item == null)
			return "";
		return i_item.getClass().getPackage() == RecordURL.class.getPackage() ? write(i_item) : i_item.toString();
	}

	private static void append(StringBuilder io_sb, String i_name, String i_value) {
		if (io_sb.length() > 0)
			io_sb.append('&');
		try {
			io_sb.append(URLEncoder.encode(i_name, "UTF-8")).append('=').append(URLEncoder.encode(i_value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private RecordURL() {
	}
}
