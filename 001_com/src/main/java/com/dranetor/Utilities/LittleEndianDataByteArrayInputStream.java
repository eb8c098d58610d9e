package com.dranetor.Utilities;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
	Subclass of LittleEndianDataInputStream that wraps a byte[],
	provides Seekable.
	IMPL:	the wrapped array is not copied.
			Shield it from hostile calling classes.
 */
public class LittleEndianDataByteArrayInputStream extends LittleEndianDataInputStream implements SeekableInput
{

	/**
	 * The caller's array is kept and read in place, so later changes to it show up in reads.
	 */
	private byte data[];


	public LittleEndianDataByteArrayInputStream(byte data[])
	{
		super(new DataInputStream(new ByteArrayInputStream(data)));
		this.data = data;
	}


	public void seek(int n) throws IOException
	{
		if (n < 0)
			throw new IOException("LittleEndianDataByteArrayInputStream: Cannot seek to a negative offset.");

		// Forward seeks go through the parent; a backward seek reopens the array at n, because the
		// stream only moves forward.
		if (n>=curByteN) {
			super.seek(n);
		} else {
			close();
			// curByteN is set before the new stream is built because the stream starts at that
			// offset.
			curByteN = n;
			in = new DataInputStream(new ByteArrayInputStream(data, curByteN, data.length-curByteN));
		}
	}

}
