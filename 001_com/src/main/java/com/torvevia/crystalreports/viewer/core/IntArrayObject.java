/*
 * A report object carrying an int array and a string. readFrom decodes a length-prefixed list of
 * compact ints followed by a string. It then calls writeTo, which hands both values to the
 * totaller.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

/**
 * A descriptive subclass for objects containing arrays of integers and text.
 */
public class IntArrayObject extends ReportObject {
	private int[] values;
	private String text = "";

	public IntArrayObject() {
	}

	public IntArrayObject(int[] values, String text) {
		this.values = values;
		this.text = text;
	}

	public boolean readFrom(ValueReader rr, TotallerBase totaller) {
		try {
			// A length of zero gives an empty array.
			int length = rr.readCompactShort();
			values = new int[length];
			for (int i = 0; i < length; i++) {
				values[i] = rr.readCompactInt();
			}
			text = rr.readString();
		} catch (IOException exp) {
			return false;
		}
		return writeTo(totaller);
	}

	public boolean writeTo(TotallerBase totaller) {
		totaller.setIntValues(values);
		totaller.setStringValue(text);

		return true;
	}
}
