/*
 * Base for metafile records: it holds a record's type, length and offset, owns its raw bytes, and
 * exposes them through a little-endian stream so subclasses can decode fields in order. The
 * default parseRecord, execute and describe here mark the metafile unrenderable, draw nothing and
 * describe nothing, for subclasses to override. Every stream-backed read throws EOFException while
 * no data has been set, so a record whose readData saw zero length fails on its first read. Static
 * helpers decode little-endian integers from any DataInput, while instance helpers build points,
 * rectangles, polygons, regions, transforms, strings, colors and bitmaps from the record's own
 * bytes.
 */
package com.dranetor.MetafileRenderer;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;
import com.dranetor.Utilities.LittleEndianDataByteArrayInputStream;
import com.dranetor.Utilities.LittleEndianDataInput;
import com.dranetor.Utilities.SeekableInput;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

abstract class MetafileRecordReader implements Record, LittleEndianDataInput, DataInput, SeekableInput
{
  int recordType;

  /**
   * Number of payload bytes readData reads; zero or negative leaves the data unset.
   */
  int dataLength;

  /**
   * Subtracted from each offset read by readOffset; copied along by createCopy.
   */
  int baseOffset;

  /**
   * Payload bytes; null until setData receives a non-null array.
   */
  private byte[] data;

  /**
   * Reader over data, replaced whenever data changes; null exactly when data is null.
   */
  private LittleEndianDataByteArrayInputStream stream;

  Metafile metafile;

  /**
   * Starts true and is cleared by the default parseRecord.
   */
  boolean firstPass = true;

  /**
   * Shared by all instances; maps each type name seen by the default parseRecord to itself, and
   * entries are only ever added.
   */
  private static Hashtable internedStrings = new Hashtable();

  /**
   * Default parse for record types without their own decoding: it flags the metafile as
   * unrenderable, registers the type name, and succeeds unless typeName returns null.
   */
  boolean parseRecord(Metafile metafile) {
    this.firstPass = false;
    metafile.markUnrenderable();
    String name = this.typeName();

    if (name == null) {
      return false;
    } else {
      if (!internedStrings.containsKey(name)) {
        internedStrings.put(name, name);
      }

      return true;
    }
  }

  /**
   * Builds a fresh instance with the same header fields sharing the same byte array, so the copy
   * gets its own stream over those bytes; if newInstance returns null the original itself is
   * returned.
   */
  MetafileRecordReader createCopy() {
    MetafileRecordReader copy = this.newInstance();

    if (copy == null) {
      return this;
    } else {
      copy.recordType = this.recordType;
      copy.dataLength = this.dataLength;
      copy.baseOffset = this.baseOffset;
      copy.setData(this.getData());
      return copy;
    }
  }

  /**
   * Name used by toString and the default parseRecord; a null return makes that parse fail.
   */
  abstract String typeName();

  /**
   * Supplies an empty object of the same kind for createCopy; returning null makes createCopy
   * return this.
   */
  abstract MetafileRecordReader newInstance();

  public int getRecordType() {
    return this.recordType;
  }

  byte[] getData() {
    return this.data;
  }

  /**
   * Closes and drops any earlier stream before swapping in the new bytes, so reads always run over
   * the current array; close errors are ignored, and passing null leaves the record with no
   * stream.
   */
  void setData(byte[] bytes) {
    if (this.stream != null) {
      try {
        this.stream.close();
      } catch (IOException e) {
      }

      this.stream = null;
    }

    this.data = bytes;

    if (this.data != null) {
      this.stream = new LittleEndianDataByteArrayInputStream(this.data);
    }
  }

  /**
   * Default draws nothing and reports false.
   */
  public boolean execute(MetafileGraphicsRenderer renderer, int index) {
    return false;
  }

  /**
   * Type name, followed by the description in parentheses only when that description is non-empty,
   * e.g. the name plus " (1, 2)".
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer(this.typeName());
    String details = this.describe();

    if (details.length() > 0) {
      buffer.append(" (").append(details).append(")");
    }

    return buffer.toString();
  }

  /**
   * Default empty description, which makes toString print the bare type name.
   */
  public String describe() {
    return "";
  }

  /**
   * Default consumes nothing and reports false.
   */
  boolean readOptional(DataInput input) throws IOException {
    return false;
  }

  /**
   * Reads exactly dataLength bytes and installs them; readFully throws EOFException if the input
   * ends early, and with zero or negative length nothing is read and any existing data stays.
   */
  void readData(DataInput input) throws IOException {
    if (this.dataLength > 0) {
      byte[] bytes = new byte[this.dataLength];
      input.readFully(bytes, 0, this.dataLength);
      this.setData(bytes);
    }
  }

  /**
   * Combines an unsigned low word with a signed high word, so the high word carries the sign:
   * eight FF bytes give (-1 << 32) + 4294967295 = -1.
   */
  static long readUnsignedInt64(DataInput input) throws IOException {
    long low = readUnsignedInt32(input);
    long high = (long) readSignedInt32(input);
    return (high << 32) + low;
  }

  /**
   * Both halves are unsigned and widened to long before shifting, so bytes FF FF FF FF give
   * 4294967295 rather than -1.
   */
  static long readUnsignedInt32(DataInput input) throws IOException {
    long low = (long) readUnsignedInt16(input);
    long high = (long) readUnsignedInt16(input);
    return (high << 16) + low;
  }

  /**
   * Only the high half is signed: bytes 00 00 FF FF give (-1 << 16) + 0 = -65536.
   */
  static int readSignedInt32(DataInput input) throws IOException {
    int low = readUnsignedInt16(input);
    int high = readSignedInt16(input);
    return (high << 16) + low;
  }

  /**
   * Low byte first: bytes 34 12 give 0x1234.
   */
  static int readUnsignedInt16(DataInput input) throws IOException {
    int low = readUnsignedInt8(input);
    int high = readUnsignedInt8(input);
    return (high << 8) + low;
  }

  /**
   * The high byte carries the sign: bytes FF FF give (-1 << 8) + 255 = -1.
   */
  static int readSignedInt16(DataInput input) throws IOException {
    int low = readUnsignedInt8(input);
    int high = readSignedInt8(input);
    return (high << 8) + low;
  }

  static int readUnsignedInt8(DataInput input) throws IOException {
    return input.readUnsignedByte();
  }

  static int readSignedInt8(DataInput input) throws IOException {
    return input.readByte();
  }

  /**
   * Each stream-backed read from here on throws EOFException while no data is set, and otherwise
   * delegates to the little-endian stream.
   */
  public long readInt64s() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      return this.stream.readInt64s();
    }
  }

  public long readInt32u() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      return this.stream.readInt32u();
    }
  }

  public int readInt32s() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      return this.stream.readInt32s();
    }
  }

  public int readInt16u() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      return this.stream.readInt16u();
    }
  }

  public int readInt16s() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      return this.stream.readInt16s();
    }
  }

  public int readInt8u() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      return this.stream.readInt8u();
    }
  }

  public int readInt8s() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      return this.stream.readInt8s();
    }
  }

  /**
   * With data present this always throws IOException, as readLine and readUTF do too.
   */
  public boolean readBoolean() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      throw new IOException("'DataInput.readBoolean' not implemented.");
    }
  }

  public byte readByte() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      return this.stream.readByte();
    }
  }

  public char readChar() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      return this.stream.readChar();
    }
  }

  public double readDouble() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      return this.stream.readDouble();
    }
  }

  public float readFloat() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      return this.stream.readFloat();
    }
  }

  public void readFully(byte[] bytes) throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      this.stream.readFully(bytes);
    }
  }

  public void readFully(byte[] bytes, int offset, int length) throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      this.stream.readFully(bytes, offset, length);
    }
  }

  public int readInt() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      return this.stream.readInt();
    }
  }

  public String readLine() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      throw new IOException("'DataInput.readLine' not implemented.");
    }
  }

  public long readLong() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      return this.stream.readLong();
    }
  }

  public short readShort() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      return this.stream.readShort();
    }
  }

  public int readUnsignedByte() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      return this.stream.readUnsignedByte();
    }
  }

  public int readUnsignedShort() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      return this.stream.readUnsignedShort();
    }
  }

  public String readUTF() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      throw new IOException("'DataInput.readUTF' not implemented.");
    }
  }

  public int skipBytes(int count) throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      return this.stream.skipBytes(count);
    }
  }

  /**
   * Current read position within data; checkPointCount uses it to work out how many bytes are
   * left.
   */
  public int getCurByteN() throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      return this.stream.getCurByteN();
    }
  }

  public void seek(int position) throws IOException {
    if (this.stream == null) {
      throw new EOFException();
    } else {
      this.stream.seek(position);
    }
  }

  /**
   * Reads a signed 32-bit offset and rebases it by baseOffset; e.g. a stored 120 with baseOffset
   * 100 gives 20.
   */
  int readOffset() throws IOException {
    return this.readInt32s() - this.baseOffset;
  }

  /**
   * Returns the characters before the first NUL; a length of 0 reads nothing and returns an empty
   * string.
   */
  String readCharString(int length) throws IOException {
    StringBuffer buffer = new StringBuffer(length);
    boolean terminated = false;

    // all characters are consumed, but only those before the first NUL are kept
    for (int i = 0; i < length; ++i) {
      char ch = this.readChar();

      if (ch == 0) {
        terminated = true;
      }

      if (!terminated) {
        buffer.append(ch);
      }
    }

    return buffer.toString();
  }

  /**
   * Unlike readCharString, it stops reading at the first zero byte, so a shorter NUL-terminated
   * field leaves the position just after the NUL; bytes decode as windows-1252, falling back to
   * ISO-8859-1 if the platform lacks that charset.
   */
  String readAnsiString(int length) throws IOException {
    byte[] bytes = new byte[length];

    for (int i = 0; i < length; ++i) {
      bytes[i] = (byte) this.readInt8u();

      if (bytes[i] == 0) {
        length = i;
        break;
      }
    }

    try {
      return new String(bytes, 0, length, "windows-1252");
    } catch (UnsupportedEncodingException e) {
      return new String(bytes, 0, length, "ISO-8859-1");
    }
  }

  /**
   * Channels are read red, green, blue, each 0 to 255, and the three-argument Color constructor
   * makes the result opaque.
   */
  Color readColor() throws IOException {
    int red = this.readInt8u();
    int green = this.readInt8u();
    int blue = this.readInt8u();
    // fourth byte is not used
    this.readInt8u();
    return new Color(red, green, blue);
  }

  Point readPoint32() throws IOException {
    int x = this.readInt32s();
    int y = this.readInt32s();
    return new Point(x, y);
  }

  Point readPoint16() throws IOException {
    int x = this.readInt16s();
    int y = this.readInt16s();
    return new Point(x, y);
  }

  /**
   * Stored y first, then x, the reverse of readPoint16.
   */
  Point readPointYX16() throws IOException {
    int y = this.readInt16s();
    int x = this.readInt16s();
    return new Point(x, y);
  }

  Dimension readDimension32() throws IOException {
    int width = this.readInt32s();
    int height = this.readInt32s();
    return new Dimension(width, height);
  }

  Dimension readDimension16() throws IOException {
    int width = this.readInt16s();
    int height = this.readInt16s();
    return new Dimension(width, height);
  }

  /**
   * Stored height first, then width, the reverse of readDimension16.
   */
  Dimension readDimensionYX16() throws IOException {
    int height = this.readInt16s();
    int width = this.readInt16s();
    return new Dimension(width, height);
  }

  Rectangle readRectangle32() throws IOException {
    return this.readRectangle32Flagged(false);
  }

  /**
   * Fields are left, top, right, bottom, and width and height are differences of edges; e.g. 10,
   * 20, 50, 80 give (10, 20, 40, 60), or (10, 20, 41, 61) when inclusive.
   */
  Rectangle readRectangle32Flagged(boolean inclusive) throws IOException {
    int left = this.readInt32s();
    int top = this.readInt32s();
    int width = this.readInt32s() - left;
    int height = this.readInt32s() - top;
    return makeRectangle(left, top, width, height, inclusive);
  }

  Rectangle readRectangle16() throws IOException {
    return this.readRectangle16Flagged(false);
  }

  Rectangle readRectangle16Flagged(boolean inclusive) throws IOException {
    int left = this.readInt16s();
    int top = this.readInt16s();
    int width = this.readInt16s() - left;
    int height = this.readInt16s() - top;
    return makeRectangle(left, top, width, height, inclusive);
  }

  Rectangle readRectangleYX16() throws IOException {
    return this.readRectangleYX16Flagged(false);
  }

  /**
   * Edges arrive bottom, right, top, left, the reverse of readRectangle16; e.g. 80, 50, 20, 10
   * give (10, 20, 40, 60).
   */
  Rectangle readRectangleYX16Flagged(boolean inclusive) throws IOException {
    int bottom = this.readInt16s();
    int right = this.readInt16s();
    int top = this.readInt16s();
    int left = this.readInt16s();
    return makeRectangle(left, top, right - left, bottom - top, inclusive);
  }

  /**
   * Inclusive extents count both edges, so one is added before the sign is normalised; e.g. x 50
   * with width -40 becomes x 10 with width 40.
   */
  static Rectangle makeRectangle(int x, int y, int width, int height, boolean inclusive) {
    if (inclusive) {
      ++width;
      ++height;
    }

    // normalize negative extents so that the rectangle is always well-formed
    if (width < 0) {
      width = -width;
      x -= width;
    }

    if (height < 0) {
      height = -height;
      y -= height;
    }

    return new Rectangle(x, y, width, height);
  }

  /**
   * Rejects a count that is negative or needs more bytes than remain, e.g. 100 bytes left at 8 per
   * point allow at most 12 points; a zero count passes, while a positive count with no data fails
   * because available is then zero.
   */
  private void checkPointCount(int count, int bytesPerPoint) throws IOException {
    int available = this.data == null || count == 0 ? 0 : this.data.length - this.getCurByteN();

    if (count < 0 || count > available / bytesPerPoint) {
      throw new EOFException();
    }
  }

  /**
   * Points are x, y pairs of signed 32-bit values; the arrays get one spare slot for closePolygon,
   * and an unclosed polygon simply ignores it.
   */
  Polygon readPolygon32(int count, boolean close) throws IOException {
    // Checked before allocation, so the arrays are sized only from counts the remaining data can
    // hold.
    this.checkPointCount(count, 8);
    int[] xs = new int[count + 1];
    int[] ys = new int[count + 1];

    for (int i = 0; i < count; ++i) {
      xs[i] = this.readInt32s();
      ys[i] = this.readInt32s();
    }

    return close ? this.closePolygon(xs, ys, count) : new Polygon(xs, ys, count);
  }

  /**
   * Same as readPolygon32 but with signed 16-bit coordinates, four bytes per point.
   */
  Polygon readPolygon16(int count, boolean close) throws IOException {
    this.checkPointCount(count, 4);
    int[] xs = new int[count + 1];
    int[] ys = new int[count + 1];

    for (int i = 0; i < count; ++i) {
      xs[i] = this.readInt16s();
      ys[i] = this.readInt16s();
    }

    return close ? this.closePolygon(xs, ys, count) : new Polygon(xs, ys, count);
  }

  /**
   * Appends the first point only for three or more points whose ends differ; e.g. (0,0), (4,0),
   * (4,4) becomes four points ending at (0,0), while two points stay as given.
   */
  Polygon closePolygon(int[] xs, int[] ys, int count) {
    // the arrays have one spare slot for repeating the first point
    if (count > 2 && (xs[count - 1] != xs[0] || ys[count - 1] != ys[0])) {
      xs[count] = xs[0];
      ys[count] = ys[0];
      ++count;
    }

    return new Polygon(xs, ys, count);
  }

  /**
   * Reads two header values, the rectangle count, another value and a bounding rectangle, then
   * unions count rectangles into one Area; a count of zero or less returns null.
   */
  Area readRegion32() throws IOException {
    this.readInt32s();
    this.readInt32s();
    int count = this.readInt32s();
    this.readInt32s();
    this.readRectangle32();
    Area area = null;

    if (count > 0) {
      area = new Area(this.readRectangle32());

      for (int i = 1; i < count; ++i) {
        Area next = new Area(this.readRectangle32());
        area.add(next);
      }
    }

    return area;
  }

  /**
   * A first word below 24 fails the check and returns null with nothing more read; otherwise it
   * reads the scan count, skips a word and a rectangle, and unions every span into one Area, which
   * stays null when no span is present.
   */
  Area readRegion16() throws IOException {
    if (this.readInt16u() - 12 < 12) {
      return null;
    } else {
      int scanCount = this.readInt16u();
      this.readInt16u();
      this.readRectangle16();
      Area area = null;
      int scan = 0;

      // each scan: number of x values, top, bottom, left/right pairs, then the number again
      while (scan < scanCount) {
        int valueCount = this.readInt16u();
        int top = this.readInt16s();
        int height = this.readInt16s() - top;

        // Steps by two because each span uses a left and a right value; e.g. 4 values give two
        // rectangles sharing the scan's top and height.
        for (int i = 0; i < valueCount; i += 2) {
          int left = this.readInt16s();
          int width = this.readInt16s() - left;
          Rectangle rectangle = new Rectangle(left, top, width, height);

          if (area == null) {
            area = new Area(rectangle);
          } else {
            Area next = new Area(rectangle);
            area.add(next);
          }
        }

        // Consumed only to reach the next scan; its value is not compared with valueCount.
        this.readInt16u();
        ++scan;
      }

      return area;
    }
  }

  /**
   * The floats come in the same order as the AffineTransform constructor's arguments, so a point
   * maps to x' = m00*x + m01*y + m02 and y' = m10*x + m11*y + m12.
   */
  AffineTransform readTransform() throws IOException {
    float m00 = this.readFloat();
    float m10 = this.readFloat();
    float m01 = this.readFloat();
    float m11 = this.readFloat();
    float m02 = this.readFloat();
    float m12 = this.readFloat();
    AffineTransform transform = new AffineTransform(m00, m10, m01, m11, m02, m12);
    return transform;
  }

  /**
   * Hands the record's own stream to the bitmap together with the header and pixel offsets.
   */
  public DeviceIndependentBitmap createBitmap(int infoOffset, int bitsOffset) throws IOException {
    DeviceIndependentBitmap bitmap = new DeviceIndependentBitmap(this.stream, infoOffset, bitsOffset);
    return bitmap;
  }

  /**
   * Same as createBitmap, but with explicit sizes for both the header and the pixel data.
   */
  public DeviceIndependentBitmap createBitmapRegion(int infoOffset, int infoSize, int bitsOffset, int bitsSize) throws IOException {
    DeviceIndependentBitmap bitmap = new DeviceIndependentBitmap(this.stream, infoOffset, infoSize, bitsOffset, bitsSize);
    return bitmap;
  }

  /**
   * A null bitmap is ignored; only one that exists but fails isValidBitmap flags the metafile
   * unrenderable.
   */
  void checkBitmap(DeviceIndependentBitmap bitmap, Metafile metafile) {
    if (bitmap != null && !bitmap.isValidBitmap()) {
      metafile.markUnrenderable();
    }
  }

  /**
   * Returns the point's angle about the rectangle centre in degrees, from 0 up to but not
   * including 360, with y growing downward; e.g. bounds (0, 0, 100, 100) and point (50, 0) give
   * atan2(50, 0), which is 90.
   */
  double angleOf(Rectangle bounds, Point point) {
    double centerX = (double) bounds.x + (double) bounds.width / 2.0D;
    double centerY = (double) bounds.y + (double) bounds.height / 2.0D;
    double dx = (double) point.x - centerX;
    double dy = (double) point.y - centerY;
    // the x offset is scaled so that the ellipse is treated like a circle
    double angle = Math.atan2(-dy, dx * ((double) bounds.height / (double) bounds.width));

    // atan2 yields -pi to pi, so adding a full turn maps negative results onto 180 to 360 degrees.
    if (angle < 0.0D) {
      angle += Math.PI * 2D;
    }

    return angle * 360.0D / (Math.PI * 2D);
  }
}
