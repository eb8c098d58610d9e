// Stand-in for the report engine SDK (not served by any registry): a block of bytes (pictures, blobs).
package com.dranetor.sdk.occa.report.lib;

public interface IByteArray
{
	byte[] getBytes();
}
