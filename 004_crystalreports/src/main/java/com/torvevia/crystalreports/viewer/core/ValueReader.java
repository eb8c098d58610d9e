/*
 * Wraps one record payload as a DataInput. The caller fills the public kind, tag, version and
 * flags fields and passes the bytes to setData, then reads big-endian primitives through a
 * DataInputStream over them. Each read method throws EOFException when no payload is set and adds
 * its width to bytesRead, which remaining, readRemainingBytes and clone use as the read position.
 * On top of the primitives it decodes zero-terminated UTF-8 strings, variable-length integers and
 * colours.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.EncoderDecoder;
import com.dranetor.Utilities.HexString;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class ValueReader
   implements DataInput, RecordSource
{

   public static final int NONE = -1;
   /**
    * Header fields set directly by the record source; tag also supplies the XOR mask in setData
    * and the hex text of toString.
    */
   public int kind;
   public int tag;
   public int version;
   public int flags;
   /**
    * The payload is held by reference, not copied, so unmasking in setData rewrites the caller's
    * array.
    */
   private byte data[];
   private boolean nullable;
   private DataInputStream stream;
   /**
    * Bytes consumed so far, counted before each underlying read, so a read that throws still
    * advances it.
    */
   private int bytesRead;

   public ValueReader()
   {
   }

   public void setData(byte bytes[], boolean xorWithTag, boolean nullableStrings)
   {
      data = bytes;
      // the payload may be masked with the low byte of the tag
      if(xorWithTag && data != null)
      {
         // Only the low byte of tag is used, e.g. tag 0x1234 XORs every byte with 0x34; applying
         // the same mask twice restores the bytes.
         byte key = (byte)tag;
         int length = data.length;
         for(int k = 0; k < length; k++)
            data[k] ^= key;

      }
      nullable = nullableStrings;
      // Any previous stream is closed and the count reset, so one reader can be reused for the
      // next record. Null bytes leave stream null and make every read throw EOFException.
      if(stream != null)
      {
         try
         {
            stream.close();
         }
         catch(IOException e) { }
         stream = null;
      }
      if(data != null)
         stream = new DataInputStream(new ByteArrayInputStream(data));
      bytesRead = 0;
   }

   public InputStream getStream()
   {
      return stream;
   }

   public String toString()
   {
      return HexString.to4HexDigits(tag);
   }

   public Object clone()
   {
      ValueReader reader = new ValueReader();
      reader.kind = kind;
      reader.tag = tag;
      reader.version = version;
      reader.flags = flags;
      byte copy[] = null;
      // The copy is made from the already unmasked bytes, so it is not XORed again.
      if(data != null)
         copy = data.clone();
      reader.setData(copy, false, nullable);
      // advance the copy to the same read position
      if(bytesRead > 0)
         try
         {
            // The position is restored by reading bytesRead bytes into a throwaway array; an
            // IOException here is ignored and the clone keeps whatever position it reached.
            reader.readFully(new byte[bytesRead]);
         }
         catch(IOException e) { }
      return reader;
   }

   public boolean readBoolean()
      throws IOException
   {
      if(stream == null)
         throw new EOFException();
      bytesRead++;
      return stream.readBoolean();
   }

   public byte readByte()
      throws IOException
   {
      if(stream == null)
         throw new EOFException();
      bytesRead++;
      return stream.readByte();
   }

   public char readChar()
      throws IOException
   {
      if(stream == null)
         throw new EOFException();
      bytesRead += 2;
      return stream.readChar();
   }

   public double readDouble()
      throws IOException
   {
      if(stream == null)
         throw new EOFException();
      bytesRead += 8;
      return stream.readDouble();
   }

   public float readFloat()
      throws IOException
   {
      if(stream == null)
         throw new EOFException();
      bytesRead += 4;
      return stream.readFloat();
   }

   public void readFully(byte bytes[])
      throws IOException
   {
      if(stream == null)
         throw new EOFException();
      bytesRead += bytes.length;
      stream.readFully(bytes);
   }

   public void readFully(byte bytes[], int offset, int length)
      throws IOException
   {
      if(stream == null)
         throw new EOFException();
      bytesRead += length;
      stream.readFully(bytes, offset, length);
   }

   public int readInt()
      throws IOException
   {
      if(stream == null)
         throw new EOFException();
      bytesRead += 4;
      return stream.readInt();
   }

   public String readLine()
      throws IOException
   {
      throw new IOException("TSLVRecord: 'readLine' not implemented.");
   }

   public long readLong()
      throws IOException
   {
      if(stream == null)
         throw new EOFException();
      bytesRead += 8;
      return stream.readLong();
   }

   public short readShort()
      throws IOException
   {
      if(stream == null)
         throw new EOFException();
      bytesRead += 2;
      return stream.readShort();
   }

   public int readUnsignedByte()
      throws IOException
   {
      if(stream == null)
         throw new EOFException();
      bytesRead++;
      return stream.readUnsignedByte();
   }

   public int readUnsignedShort()
      throws IOException
   {
      if(stream == null)
         throw new EOFException();
      bytesRead += 2;
      return stream.readUnsignedShort();
   }

   public String readUTF()
      throws IOException
   {
      throw new IOException("TSLVRecord: 'readUTF' not implemented.");
   }

   public int skipBytes(int n)
      throws IOException
   {
      if(stream == null)
         throw new EOFException();
      bytesRead += n;
      return stream.skipBytes(n);
   }

   // Reads a zero-terminated UTF-8 string, optionally preceded by a non-null marker
   public String readString()
      throws IOException
   {
      // With nullable strings a four-byte int comes first: zero means null and any other value is
      // consumed and ignored, e.g. 00 00 00 01 41 42 00 gives "AB".
      if(nullable && readInt() == 0)
         return null;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      do
      {
         int b = readUnsignedByte();
         if(b == 0)
            break;
         // Raw bytes are collected up to the terminator and decoded together, so multi-byte UTF-8
         // sequences stay intact; the zero byte is consumed but not kept.
         out.write((char)b);
      } while(true);
      return EncoderDecoder.utf8Decode(out.toByteArray());
   }

   // a set high bit means a second unsigned short follows
   public int readCompactInt()
      throws IOException
   {
      int value = readUnsignedShort();
      // Example: 0x8001 then 0x0002 gives (1 << 16) + 2 = 65538. Values up to 0x7fff take two
      // bytes and larger ones take four.
      if((value & 0x8000) != 0)
         value = ((value & 0x7fff) << 16) + readUnsignedShort();
      return value;
   }

   // a set high bit means a second unsigned byte follows
   public int readCompactShort()
      throws IOException
   {
      int value = readUnsignedByte();
      // Example: 0x81 then 0x05 gives (1 << 8) + 5 = 261. Values up to 0x7f take one byte.
      if((value & 0x80) != 0)
         value = ((value & 0x7f) << 8) + readUnsignedByte();
      return value;
   }

   public Color readColor()
      throws IOException
   {
      // The four bytes are a flag, then blue, green and red; all four are consumed even when a
      // nonzero flag returns null.
      int noColor = readUnsignedByte();
      int blue = readUnsignedByte();
      int green = readUnsignedByte();
      int red = readUnsignedByte();
      if(noColor != 0)
         return null;
      else
         return new Color(red, green, blue);
   }

   public int remaining()
   {
      // With no payload the count is 0; otherwise it is the payload length minus the bytes counted
      // as read.
      if(data == null)
         return 0;
      else
         return data.length - bytesRead;
   }

   public byte[] readRemainingBytes()
      throws IOException
   {
      if(data == null)
         return null;
      int count = data.length - bytesRead;
      // count is negative only when bytesRead exceeds the payload length; then null is returned
      // and nothing is read.
      if(count < 0)
      {
         return null;
      } else
      {
         byte bytes[] = new byte[count];
         readFully(bytes);
         return bytes;
      }
   }
}
