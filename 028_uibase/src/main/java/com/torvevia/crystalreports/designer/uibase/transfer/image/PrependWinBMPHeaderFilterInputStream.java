package com.torvevia.crystalreports.designer.uibase.transfer.image;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream That prepends a win bitmap header to a DIB stream and leaves the underlying stream untouched.
 */
class PrependWinBMPHeaderFilterInputStream extends InputStream
{

	/**
	 * A PrependWinBMPHeaderFilterInputStream.
	 * 
	 * @param in
	 *            the underlying stream to filter.
	 */
	PrependWinBMPHeaderFilterInputStream(InputStream in)
	{
		this.in = in;
		// The first two header bytes are the bitmap file signature; the other fields stay zero
		// apart from byte ten.
		this.buffer[0] = 0x42;
		this.buffer[1] = 0x4d;
		// Byte ten holds the pixel data offset, a fixed value that assumes a header of known
		// length follows.
		this.buffer[10] = 0x36;
	}

	@Override
	public int read() throws IOException
	{
		// The fourteen header bytes are served first, masked to the 0 to 255 range, and only then
		// is the wrapped stream read.
		if (index < buffer.length)
			return (0xff & buffer[index++]);

		return in.read();
	}

	private final InputStream in;

	private final byte[] buffer = new byte[14];
	private int index = 0;
}
