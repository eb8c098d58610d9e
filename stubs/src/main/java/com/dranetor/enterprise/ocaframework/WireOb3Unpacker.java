// Stand-in for the repository's wire format (not served by any registry): reads a property bag written by WireOb3Packer.
package com.dranetor.enterprise.ocaframework;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import com.dranetor.sdk.properties.internal.SDKPropertyBag;

public class WireOb3Unpacker {
	private final Map<String, Object> m_entries = new LinkedHashMap<String, Object>();

	/** Reads the text; malformed text is refused with an IllegalArgumentException. */
	public void initialize(String i_text) {
		if (i_text == null)
			throw new IllegalArgumentException("No text to unpack");
		m_entries.clear();
		if (i_text.length() == 0)
			return;
		for (String pair : i_text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0)
				throw new IllegalArgumentException("Malformed property: " + pair);
			String typed = decode(pair.substring(eq + 1));
			if (typed.length() == 0)
				throw new IllegalArgumentException("Property without a type: " + pair);
			String text = typed.substring(1);
			Object value;
			switch (typed.charAt(0)) {
			case 'i':
				value = Integer.valueOf(text);
				break;
			case 'l':
				value = Long.valueOf(text);
				break;
			case 'b':
				value = Boolean.valueOf(text);
				break;
			case 'n':
				WireOb3Unpacker inner = new WireOb3Unpacker();
				inner.initialize(text);
				SDKPropertyBag bag = new SDKPropertyBag();
				bag.unpack(inner);
				value = bag;
				break;
			case 's':
				value = text;
				break;
			default:
				throw new IllegalArgumentException("Unknown property type: " + pair);
			}
			m_entries.put(decode(pair.substring(0, eq)), value);
		}
	}

	public Map<String, Object> getEntries() {
		return m_entries;
	}

	static String decode(String i_text) {
		try {
			return URLDecoder.decode(i_text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
