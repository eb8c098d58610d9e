// Stand-in for the report engine SDK (not served by any registry): the PaperSource enumeration (paper trays), with its integer codes.
package com.dranetor.sdk.occa.report.document;

public enum PaperSource
{
	upper(1),
	lower(2),
	middle(3),
	manual(4),
	envelope(5),
	auto(7),
	largeCapacity(11);

	private final int value;

	private PaperSource(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}
}
