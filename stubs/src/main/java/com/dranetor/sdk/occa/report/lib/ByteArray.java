// Stand-in for the report engine SDK (not served by any registry): a block of bytes (pictures, blobs).
package com.dranetor.sdk.occa.report.lib;

public class ByteArray implements IByteArray
{
	private final byte[] bytes;

	public ByteArray(byte[] bytes)
	{
		this.bytes = bytes == null ? new byte[0] : bytes.clone();
	}

	public byte[] getBytes()
	{
		return bytes.clone();
	}

	public boolean equals(Object o)
	{
		return o instanceof ByteArray && java.util.Arrays.equals(bytes, ((ByteArray) o).bytes);
	}

	public int hashCode()
	{
		return java.util.Arrays.hashCode(bytes);
	}
}
