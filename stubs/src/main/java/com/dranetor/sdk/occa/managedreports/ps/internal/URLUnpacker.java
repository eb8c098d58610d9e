// Stand-in for the page server's legacy protocol (not served by any registry): reads URL text written by URLPacker.
package com.dranetor.sdk.occa.managedreports.ps.internal;

import com.dranetor.enterprise.ocaframework.WireOb3Unpacker;

public class URLUnpacker {
	private final WireOb3Unpacker m_unpacker = new WireOb3Unpacker();

	public URLUnpacker() {
		m_unpacker.initialize("");
	}

	public void initialize(String i_text) {
		m_unpacker.initialize(i_text);
	}

	WireOb3Unpacker getUnpacker() {
		return m_unpacker;
	}
}
