package com.dranetor.Utilities;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Implements LittleEndianDataInput to read little-endian
 * encoded integers and longs from an underlying DataInput stream.
 */
public class LittleEndianDataInputStream
  implements LittleEndianDataInput, DataInput, SeekableInput
{
  // The underlyling DataInput stream
  protected DataInput in;      // the underlyling data stream

  // speed up seek() by remembering the current number of bytes read
  protected int curByteN;

  /** create a LittleEndianDataInputStream, of which
   *  one can read from the underlying DataInput&nbsp;in.
   */
  public LittleEndianDataInputStream(DataInput in)
  {
    this.in = in;
  }

  /* (non-javadoc)
  	 * @see	LittleEndianDataInput#close()
  	 */
  public void close() throws IOException
  {
    // if the underlying stream is closeable than do so
    // (for derivatives of DataInputStream)
    if (in instanceof DataInputStream)
      ((DataInputStream)in).close();
  }


  /** Read a 64-bit little-endian integer */
  public long readInt64s() throws IOException
  {
    // The low word must be read unsigned and the high word signed, so the sign of the result comes
    // only from the top byte; e.g. bytes FF FF FF FF FF FF FF FF give -1.
    long l = readInt32u();          // see Int32s of how the bits are constructed
    // The cast to long before the shift is needed; shifting the int by 32 would shift by zero and
    // add the high word into the low bits.
    return l + ((long)readInt32s() << 32);
  }

  /** Read a 32-bit little-endian unsigned integer whose value is
 *  encoded in the 32 data-bits of a (signed) 64-bit long
 */
  public long readInt32u() throws IOException
  {
    int  i = readInt16u();          // unsigned version of (byte0 + byte1)
    // Held as a long so the shift by 16 cannot overflow into the int sign bit; e.g. bytes 00 00 00
    // 80 give 2147483648, not a negative number.
    long l = readInt16u();          // constructs little-endian bit encoding of an integer
    return i + (l << 16);
  }

  /** Read a 32-bit little-endian integer */
  public int readInt32s() throws IOException
  {
    int i = readInt16u();           // construct little-endian bit encoding of an integer

    // Only the top byte is signed, so the high half carries the sign; bytes FE FF FF FF give
    // 0xFFFE + (-1 << 16) = -2.
    return i + (readInt16s() << 16);
  }

  /** Read a 16-bit little-endian unsigned integer whose value is
 *  encoded in the 16 data-bits of a (signed) 32-bit integer
 */
  public int readInt16u() throws IOException
  {
    int i = readInt8u();            // unsigned version of (byte0)
    // The first byte read is the low byte; bytes 34 12 give 0x1234.
    return i + (readInt8u() << 8);
  }

  /** Read a 16-bit little-endian integer */
  public int readInt16s() throws IOException
  {
    int i = readInt8u();            // construct little-endian bit encoding of an integer

    // The top byte is read signed so the result is sign extended; bytes FF 80 give 0xFF + (-128 <<
    // 8) = -32513.
    return i + (readInt8s() << 8);
  }

  /** Read an 8-bit unsigned integer */
  public int readInt8u()          throws IOException
  {
    int i = in.readUnsignedByte();
    // Every read path must update curByteN, or seek() will skip the wrong number of bytes.
    curByteN++;
    return i;
  }

  /** Read an 8-bit signed integer */
  public int readInt8s()          throws IOException
  {
    int i = in.readByte();
    curByteN++;
    return i;
  }

  /** not implemented */
  public boolean readBoolean()            throws IOException
  {
    throw new IOException("LittleEndianDataInputStream: 'readBoolean' not implemented.");
  }

  /** read a byte */
  public byte    readByte()               throws IOException
  {
    return (byte) readInt8s();
  }

  /** read a char */
  public char    readChar()               throws IOException
  {
    return (char) readInt16u();
  }

  /** read a double */
  public double  readDouble()             throws IOException
  {
    return Double.longBitsToDouble(readInt64s());
  }

  /** read a float */
  public float   readFloat()              throws IOException
  {
    return Float.intBitsToFloat(readInt32s());
  }

  /** read fully */
  public void    readFully(byte[] buf)      throws IOException
  {
    in.readFully(buf);
    // Counts the whole array, since readFully either fills it or throws.
    curByteN += buf.length;
  }

  /** read fully */
  public void    readFully(byte[] buf, int offset, int len) throws IOException
  {
    in.readFully(buf, offset, len);
    curByteN += len;
  }

  /** read int */
  public int     readInt()                throws IOException
  {
    return readInt32s();
  }

  /** not implemented */
  public String  readLine()               throws IOException
  {
    throw new IOException("LittleEndianDataInputStream: 'readLine' not implemented.");
  }

  /** read a Long */
  public long    readLong()               throws IOException
  {
    return readInt64s();
  }

  /** read a Short */
  public short   readShort()              throws IOException
  {
    return (short)readInt16s();
  }

  /** read unsigned byte */
  public int     readUnsignedByte()       throws IOException
  {
    return readInt8u();
  }

  /** read unsigned short */
  public int     readUnsignedShort()      throws IOException
  {
    return readInt16u();
  }

  /** not implemented */
  public String  readUTF()                throws IOException
  {
    throw new IOException("LittleEndianDataInputStream: 'readUTF' not implemented.");
  }

  /** skip bytes */
  public int     skipBytes(int n)         throws IOException
  {
    // skipBytes may skip fewer than n bytes, so only the count actually skipped is added.
    int nBytesSkipped = in.skipBytes(n);
    curByteN += nBytesSkipped;
    return nBytesSkipped;
  }


  ///////////////////////////////////////////
  //  SeekableInput interface
  ///////////////////////////////////////////

  /* (non-javadoc)
  	 * @see	SeekableInput#getCurByteN()
  	 */
  public int getCurByteN()
  {
    return curByteN;
  }

  /* (non-javadoc)
  	 * @see	SeekableInput#seek(int)
  	 */
  public void seek(int seekToN) throws IOException

  {
    // curByteN counts only bytes read through this object, so positions are relative to where it
    // was wrapped.
    if (seekToN == curByteN) return;      // nothing to do

    // we can only go forward
    if (seekToN < curByteN)
      throw new IOException("LittleEndianDataInputStream: 'seek' cannot go backwards.");

    // now do the actual skipBytes
    int n = seekToN - curByteN;
    // Loops because skipBytes may skip less than asked; if it returns 0, a single byte is read,
    // which throws at end of input.
    while (n > 0)
    {
      int nSkipped = skipBytes(n);
      if (nSkipped <= 0)
      {
        readInt8u();
        nSkipped = 1;
      }
      n -= nSkipped;
    }
  }

}
