// Stand-in for the repository's wire format (not served by any registry): writes a property bag as text.
package com.dranetor.enterprise.ocaframework;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

/**
 * Each property is written as "name=Tvalue" (T the value's type: s string, i int, l long, b boolean,
 * n a nested bag written the same way), URL-encoded and joined by '&amp;'.
 */
public class WireOb3Packer {
	public String pack(SDKPropertyBag i_bag, int i_options, int i_depth, boolean i_withFlags) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Object, Object> entry : i_bag.entrySet()) {
			Object value = ((IProperty) entry.getValue()).getValue();
			if (value == null)
				continue;
			String typed;
			if (value instanceof SDKPropertyBag)
				typed = "n" + pack((SDKPropertyBag) value, i_options, i_depth + 1, i_withFlags);
			else if (value instanceof Integer)
				typed = "i" + value;
			else if (value instanceof Long)
				typed = "l" + value;
			else if (value instanceof Boolean)
				typed = "b" + value;
			else
				typed = "s" + value;
			if (sb.length() > 0)
				sb.append('&');
			sb.append(encode(PropertyIDs.idToName((Integer) entry.getKey()))).append('=').append(encode(typed));
		}
		return sb.toString();
	}

	static String encode(String i_text) {
		try {
			return URLEncoder.encode(i_text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
