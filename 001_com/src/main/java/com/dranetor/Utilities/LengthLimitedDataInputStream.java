package com.dranetor.Utilities;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads at most limit bytes from the wrapped input and counts each byte actually read.
 */
public class LengthLimitedDataInputStream implements DataInput, SeekableInput {
	private DataInput input;
	private int limit;
	private int bytesRead;

	public LengthLimitedDataInputStream(DataInput input, int length) {
		this.input = input;
		limit = length;
	}


	public void seekToEnd() throws IOException {
    	// Moves to the limit, skipping any bytes left unread.
    	seek(limit);
	}


	public void close() throws IOException {
		// Only a DataInputStream is closed; other DataInput kinds are left open.
		if (input instanceof DataInputStream)
			((DataInputStream)input).close();
	}

	/* this method ensures byte available for reading*/
	private void ensureAvailable(int byteToRead) throws IOException {
		// A read that would pass the limit throws EOFException before touching the input, so the
		// count is unchanged.
		if(bytesRead + byteToRead > limit)
			throw new EOFException();
	}

	public boolean readBoolean() throws IOException {
		 ensureAvailable(1);
		 boolean returnVal = input.readBoolean();
		 bytesRead ++;
		 return returnVal;
	}

	public byte readByte() throws IOException {
		ensureAvailable(1);
		byte returnVal = input.readByte();
		bytesRead ++;
		return returnVal;
	}

	public char readChar() throws IOException {
		ensureAvailable(2);
		char returnVal = input.readChar();
		bytesRead +=2;
		return returnVal;
	}

	public double readDouble() throws IOException {
		ensureAvailable(8);
		double returnVal = input.readDouble();
		bytesRead +=8;
		return returnVal;
	}

	public float readFloat() throws IOException {
		ensureAvailable(4);
		float returnVal = input.readFloat();
		bytesRead +=4;
		return returnVal;
	}

	public void readFully(byte[] b) throws IOException {
		ensureAvailable(b.length);
		input.readFully(b);
		// The count is updated only after a full read succeeds; a failed read leaves it as it was.
		bytesRead += b.length;
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		ensureAvailable(len);
		input.readFully(b, off, len);
		bytesRead += len;
	}

	public int readInt() throws IOException {
		ensureAvailable(4);
		int returnVal = input.readInt();
		bytesRead += 4;
		return returnVal;
	}

	public String readLine() throws IOException
	{
		throw new IOException("LengthLimitedDataInputStream: 'readLine' not implemented.");
	}

	public long readLong() throws IOException {
		ensureAvailable(8);
		long returnVal = input.readLong();
		bytesRead +=8;
		return returnVal;
	}

	public short readShort() throws IOException {
		ensureAvailable(2);
		short returnVal = input.readShort();
		bytesRead +=2;
		return returnVal;
	}

	public int readUnsignedByte() throws IOException {
		ensureAvailable(1);
		int returnVal = input.readUnsignedByte();
		bytesRead ++;
		return returnVal;
	}

	public int readUnsignedShort() throws IOException {
		ensureAvailable(2);
		int returnVal = input.readUnsignedShort();
		bytesRead +=2;
		return returnVal;
	}

	public String readUTF() throws IOException
	{
		throw new IOException("LengthLimitedDataInputStream: 'readUTF' not implemented.");
	}

	public int skipBytes(int n) throws IOException {
		// A skip past the limit is cut short to the bytes left; once bytesRead reaches limit, any
		// positive skip throws EOFException.
		if (bytesRead < limit && bytesRead + n > limit)
			n = limit - bytesRead;
	 	ensureAvailable(n);
	 	int returnVal = input.skipBytes(n);
	 	// The count grows by the number actually skipped, which can be less than asked.
	 	bytesRead += returnVal;
	 	return returnVal;
	}


    public int getCurByteN() {
        return bytesRead;
    }

	/**
		Skips forward to the requested position.
		Seeking backwards is not supported and throws an IOException.
	 */
	public void seek(int n) throws IOException
	{
		if (n==bytesRead)
			return;
		if (n<bytesRead)
			throw new IOException("LengthLimitedDataInputStream: 'seek' cannot go backwards.");
		n = n-bytesRead;
		// Loops because skipBytes may skip fewer bytes than asked; if it returns 0, a single byte
		// is read, which throws at end of input.
		while (n>0) {
			int skipped = skipBytes(n);
			if (skipped <= 0) {
				readByte();
				skipped = 1;
			}
			n -= skipped;
		}
	}
}
