/*
 * Wraps one record's byte payload and reads typed values from it, implementing DataInput over a
 * DataInputStream built by setData. setData optionally XOR-decodes the bytes in place, replaces
 * any previous stream and resets the read counter. Every read method then advances bytesRead,
 * which remaining, readRemaining and clone rely on. Beyond DataInput it adds zero-terminated
 * strings, variable-length integers and colors. Reads made before any data is set throw
 * EOFException.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.IntegerText;
import com.dranetor.Utilities.URLCodec;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class TSLVRecord implements DataInput, Notification {
   public static final int NONE = -1;
   public int tag;
   /**
    * Only its low byte is used as the decode key; toString also prints this value.
    */
   public int xorKey;
   public int recordLength;
   public int flags;
   private byte[] data;
   /**
    * When true, readString expects a four-byte prefix before each string.
    */
   private boolean hasLengthPrefix;
   private DataInputStream stream;
   /**
    * Bytes requested by the read methods since the last setData.
    */
   private int bytesRead;

   /**
    * The caller's array is modified in place when decode is true, and a null array leaves the
    * record with no stream.
    */
   public void setData(byte[] bytes, boolean decode, boolean lengthPrefixed) {
      this.data = bytes;
      int length;
      if (decode && this.data != null) {
         // Example: xorKey 0x1A5 gives key 0xA5, and byte 0x41 decodes to 0xE4; applying the same
         // key again restores it.
         byte key = (byte)this.xorKey;
         length = this.data.length;

         for(int i = 0; i < length; ++i) {
            this.data[i] = (byte)(this.data[i] ^ key);
         }
      }

      this.hasLengthPrefix = lengthPrefixed;
      // Closing the old stream keeps reads from continuing on the previous payload.
      if (this.stream != null) {
         try {
            this.stream.close();
         } catch (IOException e) {
         }

         this.stream = null;
      }

      if (this.data != null) {
         this.stream = new DataInputStream(new ByteArrayInputStream(this.data));
      }

      this.bytesRead = 0;
   }

   public InputStream getInputStream() {
      return this.stream;
   }

   public String toString() {
      return IntegerText.format(this.xorKey);
   }

   /**
    * The copy gets its own array and is set up without decoding, because this payload is already
    * decoded.
    */
   public Object clone() {
      TSLVRecord copy = new TSLVRecord();
      copy.tag = this.tag;
      copy.xorKey = this.xorKey;
      copy.recordLength = this.recordLength;
      copy.flags = this.flags;
      byte[] bytes = null;
      if (this.data != null) {
         bytes = (byte[])((byte[])this.data.clone());
      }

      copy.setData(bytes, false, this.hasLengthPrefix);
      // Advance the copy to the same read position.
      if (this.bytesRead > 0) {
         try {
            bytes = new byte[this.bytesRead];
            copy.readFully(bytes);
         } catch (IOException e) {
         }
      }

      return copy;
   }

   public boolean readBoolean() throws IOException {
      if (this.stream == null) {
         throw new EOFException();
      } else {
         // The counter is advanced before the read, so it also grows when the read throws at end
         // of data.
         ++this.bytesRead;
         return this.stream.readBoolean();
      }
   }

   public byte readByte() throws IOException {
      if (this.stream == null) {
         throw new EOFException();
      } else {
         ++this.bytesRead;
         return this.stream.readByte();
      }
   }

   public char readChar() throws IOException {
      if (this.stream == null) {
         throw new EOFException();
      } else {
         this.bytesRead += 2;
         return this.stream.readChar();
      }
   }

   public double readDouble() throws IOException {
      if (this.stream == null) {
         throw new EOFException();
      } else {
         this.bytesRead += 8;
         return this.stream.readDouble();
      }
   }

   public float readFloat() throws IOException {
      if (this.stream == null) {
         throw new EOFException();
      } else {
         this.bytesRead += 4;
         return this.stream.readFloat();
      }
   }

   public void readFully(byte[] buffer) throws IOException {
      if (this.stream == null) {
         throw new EOFException();
      } else {
         this.bytesRead += buffer.length;
         this.stream.readFully(buffer);
      }
   }

   public void readFully(byte[] buffer, int offset, int length) throws IOException {
      if (this.stream == null) {
         throw new EOFException();
      } else {
         this.bytesRead += length;
         this.stream.readFully(buffer, offset, length);
      }
   }

   public int readInt() throws IOException {
      if (this.stream == null) {
         throw new EOFException();
      } else {
         this.bytesRead += 4;
         return this.stream.readInt();
      }
   }

   public String readLine() throws IOException {
      // Line reading and modified UTF-8 are not supported; strings use readString instead.
      throw new IOException("TSLVRecord: 'readLine' not implemented.");
   }

   public long readLong() throws IOException {
      if (this.stream == null) {
         throw new EOFException();
      } else {
         this.bytesRead += 8;
         return this.stream.readLong();
      }
   }

   public short readShort() throws IOException {
      if (this.stream == null) {
         throw new EOFException();
      } else {
         this.bytesRead += 2;
         return this.stream.readShort();
      }
   }

   public int readUnsignedByte() throws IOException {
      if (this.stream == null) {
         throw new EOFException();
      } else {
         ++this.bytesRead;
         return this.stream.readUnsignedByte();
      }
   }

   public int readUnsignedShort() throws IOException {
      if (this.stream == null) {
         throw new EOFException();
      } else {
         this.bytesRead += 2;
         return this.stream.readUnsignedShort();
      }
   }

   public String readUTF() throws IOException {
      throw new IOException("TSLVRecord: 'readUTF' not implemented.");
   }

   public int skipBytes(int count) throws IOException {
      if (this.stream == null) {
         throw new EOFException();
      } else {
         this.bytesRead += count;
         return this.stream.skipBytes(count);
      }
   }

   // Reads a zero-terminated string; with a length prefix, a zero prefix means null.
   public String readString() throws IOException {
      // A non-zero prefix is read and dropped; the string still ends at its zero byte rather than
      // at a prefixed length.
      if (this.hasLengthPrefix) {
         int prefix = this.readInt();
         if (prefix == 0) {
            return null;
         }
      }

      ByteArrayOutputStream bytes = new ByteArrayOutputStream();

      while(true) {
         // Bytes are gathered raw and decoded as UTF-8 only at the terminator; a missing
         // terminator ends with EOFException.
         int value = this.readUnsignedByte();
         if (value == 0) {
            return URLCodec.decodeUtf8(bytes.toByteArray());
         }

         bytes.write((char)value);
      }
   }

   // A set high bit extends the value with a second unsigned short.
   public int readVarShort() throws IOException {
      int value = this.readUnsignedShort();
      if ((32768 & value) != 0) {
         // Example: 0x8001 followed by 0x0002 gives (1 << 16) + 2 = 65538; results run from 0 to
         // 0x7FFFFFFF and take two or four bytes.
         value = ((value & 32767) << 16) + this.readUnsignedShort();
      }

      return value;
   }

   // A set high bit extends the value with a second unsigned byte.
   public int readVarByte() throws IOException {
      int value = this.readUnsignedByte();
      if ((value & 128) != 0) {
         // Example: 0x81 followed by 0x05 gives (1 << 8) + 5 = 261; results run from 0 to 32767.
         value = ((value & 127) << 8) + this.readUnsignedByte();
      }

      return value;
   }

   public Color readColor() throws IOException {
      // All four bytes are consumed either way, in the order marker, blue, green, red; a non-zero
      // marker yields null.
      int marker = this.readUnsignedByte();
      int blue = this.readUnsignedByte();
      int green = this.readUnsignedByte();
      int red = this.readUnsignedByte();
      return marker == 0 ? new Color(red, green, blue) : null;
   }

   public int remaining() {
      // Example: a 10-byte payload after readInt and readShort reports 4.
      return this.data == null ? 0 : this.data.length - this.bytesRead;
   }

   public byte[] readRemaining() throws IOException {
      if (this.data == null) {
         return null;
      } else {
         int count = this.data.length - this.bytesRead;
         // When bytesRead has run past the payload length, null is returned instead of an array.
         if (count < 0) {
            return null;
         } else {
            byte[] bytes = new byte[count];
            this.readFully(bytes);
            return bytes;
         }
      }
   }
}
