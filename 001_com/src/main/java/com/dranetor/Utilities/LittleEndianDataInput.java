package com.dranetor.Utilities;

import java.io.IOException;

/**
 * Allows to read a little endian stream for integer and short.
 * Note: should not be used to get the raw data of a byte or byte[].
 *
 */
public interface LittleEndianDataInput {

	/**
	 * The suffix gives the bit width and whether the value is signed (s) or unsigned (u); 32-bit
	 * unsigned needs a long to hold it.
	 */
	long readInt64s() throws IOException;
	long readInt32u() throws IOException;
	int readInt32s() throws IOException;
	int readInt16u() throws IOException;
	int readInt16s() throws IOException;
	int readInt8u() throws IOException;
	int readInt8s() throws IOException;
}
