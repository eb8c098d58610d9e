// Stand-in for the report engine SDK (not served by any registry): the PrinterDuplex enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.document;

public enum PrinterDuplex
{
	useDefault(0),
	simplex(1),
	vertical(2),
	horizontal(3);

	private final int value;

	private PrinterDuplex(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}
}
