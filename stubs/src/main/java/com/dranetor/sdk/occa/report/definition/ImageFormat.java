// Stand-in for the report engine SDK (not served by any registry): the image formats a viewer can show.
package com.dranetor.sdk.occa.report.definition;

public enum ImageFormat
{
	bitmap(0),
	jpeg(1),
	png(2);

	private final int value;

	private ImageFormat(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}
}
