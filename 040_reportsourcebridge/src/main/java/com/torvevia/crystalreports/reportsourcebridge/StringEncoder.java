package com.torvevia.crystalreports.reportsourcebridge;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/*
  Encodes a Java string into a UTF-8 byte buffer.  When written, the bytes
  are followed by a terminating null; getEncodedLength() returns the number
  of encoded bytes plus one for that null.  A null string encodes to the
  terminating null alone.
*/
public class StringEncoder
{
	String text;
	byte[] bytes = null;
	int length;
	ByteArrayOutputStream buffer;


	public  StringEncoder(String inputString) throws IOException
	{
		if (inputString == null)
		{
			// A null string writes only the terminator: length 0, encoded length 1.
			this.length = 0;
			this.bytes = new byte[1];
			this.bytes[0] = 0;
		}
		else
		{
			// Twice the char count is only a starting capacity; the stream grows as needed.
			int intialBufferSize = inputString.length() * 2;
			this.buffer = new ByteArrayOutputStream(intialBufferSize);
			OutputStreamWriter output = new OutputStreamWriter(buffer, "UTF-8");
			output.write(inputString);

			output.flush();
			output.close();

			this.bytes = buffer.toByteArray();
			this.length = this.bytes.length;
		}
	}

    int getEncodedLength()
	{
        return (this.length + 1); // encoded bytes plus the terminating null
    }

    void writeTo(byte[] toBuffer, int destPos, int destLength) throws IOException
	{
		// The caller must pass at least the byte count, and the buffer needs room for one more
		// byte for the null. Callers pass getEncodedLength(), which always passes this check.
		if (destLength < this.length)
		{
			return;
		}

		// Each encoder can be written once. The bytes are released afterwards, so a second writeTo
		// throws NullPointerException.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(this.bytes, 0, this.length);
		// as long as the target buffer has enough capacity, it will be filled
        inputStream.read(toBuffer, destPos, this.length);
        // add the terminating null
        toBuffer[destPos+this.length] = 0;
        // release the encoded bytes
        this.bytes = null;
    }

}
