package com.dranetor.Utilities;

import java.io.DataInput;
import java.io.IOException;

/**
 * position counts only bytes read through this wrapper. Reads made directly on the underlying
 * input are not tracked, and seek() then misjudges the distance.
 */
public class LittleEndianDataInput implements EndianDataInput, DataInput,
        SeekableInput {
    public LittleEndianDataInput(DataInput in) {
        input = in;
    }

    /**
     * Closes the underlying input if it is a DataInputStream.
     */
    public void close2() throws java.io.IOException {
        if (input instanceof java.io.DataInputStream)
            ((java.io.DataInputStream)input).close();
    }

    /**
     * Reads a long value from the stream stored in little endian format and
     * returns it as a Java long value.
     * 
     * @return Java long value read from stream
     */
    public long readLongLE() throws java.io.IOException {
        // The low half is read unsigned so it cannot subtract from the result. The signed high
        // half carries the sign. For example, low bytes FF FF FF FF add 4294967295, not -1.
        long longValue = (long)readUnsignedIntLE();
        longValue += ((long)readIntLE()) << 32;
        return (longValue);
    }

    /**
     * Reads an unsigned integer from the stream stored in little endian format
     * and returns it as a Java long value. Java int values are signed, so
     * this method returns an 8 byte long value to prevent loss of information.
     *
     * @return Java long value read from stream
     */
    public long readUnsignedIntLE() throws java.io.IOException {
        long intValue = (long)readUnsignedShortLE();
        intValue += ((long)readUnsignedShortLE()) << 16;
        return intValue;
    }

    /**
     * Reads an integer from the stream stored in little endian format and
     * returns it as a Java int value.
     * 
     * @return Java int value read from stream
     */
    public int readIntLE() throws java.io.IOException {
        int intValue = readUnsignedShortLE();
        // The high half is signed and supplies the sign. For example, bytes 00 00 FF FF give 0 +
        // (-1 << 16) = -65536.
        intValue += readShortLE() << 16;
        return (intValue);
    }

    /**
     * Reads a two byte, unsigned integer from the stream stored in little endian
     * format and returns it as a Java int value.
     * 
     * @return Java int value read from stream
     */
    public int readUnsignedShortLE() throws java.io.IOException {
        int shortValue = readTrackedUnsignedByte();
        shortValue += (readTrackedUnsignedByte() << 8);
        return (shortValue);
    }

    /**
     * Reads a two byte integer from the stream stored in little endian format
     * and returns it as a Java int value.
     * 
     * @return Java int value read from stream
     */
    public int readShortLE() throws java.io.IOException {
        int shortValue = readTrackedUnsignedByte();
        // The low byte is unsigned and the high byte signed. For example, bytes 00 FF give -256,
        // and FF 00 give 255.
        shortValue += (readTrackedByte() << 8);
        return (shortValue);
    }

    /**
     * Read an unsigned byte from the stream.
     * @return Java int value read from stream
     * @throws IOException
     */
    public int readTrackedUnsignedByte() throws java.io.IOException {
        int byteValue = input.readUnsignedByte();
        ++position;
        return (byteValue);
    }

    /**
     * Read a signed byte as Java integer value from the stream.
     * @return Java int value read from stream
     * @throws IOException
     */
    public int readTrackedByte() throws java.io.IOException {
        byte byteValue = input.readByte();
        ++position;
        return (byteValue);
    }

    /////////////////////////////////////////////////////
    // implementation of methods in DataInput interface //
    /////////////////////////////////////////////////////

    public boolean readBoolean() throws java.io.IOException {
        // Unsupported DataInput methods throw instead of returning a value, and do not advance
        // position.
        throw new java.io.IOException("LittleEndianDataInputStream: 'readBoolean' not implemented.");
    }

    /**
     * Reads a byte from the stream.
     * @return Java byte value read from stream
     */
    public byte readByte() throws java.io.IOException {
        return ((byte)readTrackedByte());
    }

    /**
     * Reads a character from the stream stored in little endian format and
     * returns it as a Java character value.
     * 
     * @return Java char value read from stream
     */
    public char readChar() throws java.io.IOException {
        return ((char)readUnsignedShortLE());
    }

    public double readDouble() throws java.io.IOException {
        return (Double.longBitsToDouble(readLongLE()));
    }

    public float readFloat() throws java.io.IOException {
        return (Float.intBitsToFloat(readIntLE()));
    }

    public void readFully(byte[] b) throws java.io.IOException {
        input.readFully(b);
        // readFully either fills the whole array or throws, so adding the full length keeps
        // position exact.
        position += b.length;
    }

    public void readFully(byte[] b, int off, int len) throws java.io.IOException {
        input.readFully(b, off, len);
        position += len;
    }

    public int readInt() throws java.io.IOException {
        return (readIntLE());
    }

    public String readLine() throws java.io.IOException {
        throw new java.io.IOException("LittleEndianDataInputStream: 'readLine' not implemented.");
    }

    public long readLong() throws java.io.IOException {
        return (readLongLE());
    }

    public short readShort() throws java.io.IOException {
        return ((short)readShortLE());
    }

    public int readUnsignedByte() throws java.io.IOException {
        return (readTrackedUnsignedByte());
    }

    public int readUnsignedShort() throws java.io.IOException {
        return (readUnsignedShortLE());
    }

    public String readUTF() throws java.io.IOException {
        throw new java.io.IOException("LittleEndianDataInputStream: 'readUTF' not implemented.");
    }

    public int skipBytes(int n) throws java.io.IOException {
        // skipBytes may skip fewer bytes than asked, so position advances by the count actually
        // skipped.
        int skipped = input.skipBytes(n);
        position += skipped;
        return (skipped);
    }

    /**
     * Returns the current stream position from the start of the stream.
     * @return the stream position.
     */
    public int getPosition() {
        return (position);
    }

    /**
     * Seeks forward to the given position.
     * @param newPosition the stream position to seek to from the start of 
     * 		the stream.
     */
    public void seek(int newPosition) throws java.io.IOException {
        // Seeking is forward only, by skipping. A backward target throws and leaves position
        // unchanged.
        if (newPosition == position) {
            // We are already at the given position.
            return;
        } else if (newPosition < position)
            throw new java.io.IOException("LittleEndianDataInputStream: 'seek' cannot go backwards.");

        // Skip over any intervening bytes in the input stream.
        int skipCount = newPosition - position;
        // The loop repeats because each skipBytes call may cover only part of the distance.
        while (skipCount > 0) {
            int skipped = this.skipBytes(skipCount);
            if (skipped == 0) {
                // Reading one byte either advances or throws at end of input.
                readTrackedUnsignedByte();
                skipped = 1;
            }
            skipCount -= skipped;
        }
    }

    protected DataInput input;

    protected int position;
}
