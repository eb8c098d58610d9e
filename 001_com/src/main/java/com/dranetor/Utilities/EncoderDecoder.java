package com.dranetor.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.BitSet;

/**
 * Various utility methods for encoding and decoding text.
 */

public class EncoderDecoder
{
  // a bit set for query parameter names that don't need escapes
  private static final BitSet safeChars = new BitSet(128);

  static
  {
    // a-z,A-Z,0-9,_,-,. --> nonescaped
    for (int i = 'a'; i <= 'z'; i++) safeChars.set(i);
    for (int i = 'A'; i <= 'Z'; i++) safeChars.set(i);
    for (int i = '0'; i <= '9'; i++) safeChars.set(i);
    safeChars.set('_');
    safeChars.set('-');
    safeChars.set('.');
  }


  /**
   * Encode the string so we can use it in a URL query parameter name;
   * letters, digits, underscores, dashes and dots are kept,
   * spaces become plus signs and other bytes are %-escaped.
   * @param input a string in the default encoding; e.g. unicode
   * @return      a URL-encoded string, in UTF-8
   */
  public static String encode(String input)
  {
    if (input == null) return null;

    try
    {
      ByteArrayOutputStream utf8Bytes;
      // Twice the char count is only a starting capacity; the stream grows if UTF-8 needs more
      // bytes.
      utf8Bytes = new ByteArrayOutputStream(input.length() * 2);
      OutputStreamWriter writer = new OutputStreamWriter(utf8Bytes, "UTF-8");
      writer.write(input);
      writer.flush();

      writer.close();
      return bytesToEncodedString(utf8Bytes.toByteArray());
    }
    catch (IOException e)
    {
      System.err.println(
              "Can't encode \"" + input + "\" as UTF-8:" + e);
    }

    return null;
  }


  private static String bytesToEncodedString(byte input[])
  {
    if (input == null) return null;

    StringBuffer output = new StringBuffer(input.length * 2);

    appendEncoded(input, output);
    return output.toString();
  }


  /**
   * Append the string to the string buffer, encoding characters that
   * aren't known to be safe URL parameter name characters.
   */
  private static void appendEncoded(byte input[], StringBuffer output)
  {
    if (input == null) return;

    int value;
    for (byte inByte : input)
    {
      // Masking turns the signed byte into 0-255, so bytes above 0x7F are escaped, not read as
      // negative.
      value = inByte & 0xFF;
      if (safeChars.get(value))
      {
        output.append((char) value);
      }
      else if (value == ' ')
      {
        output.append('+');
      }
      else
      {
        output.append('%');
        // Character.forDigit gives lower-case hex, e.g. byte 0xC3 becomes "%c3".
        output.append(Character.forDigit((value >> 4) & 0xF, 16));
        output.append(Character.forDigit(value & 0xF, 16));
      }
    }
  }


  /**
   * Replace each space with "%20", leaving all other characters unchanged.
   */
  public static String urlEncodeSpacesOnly(String decoded)
  {
    if (decoded == null) return null;

    StringBuffer buf = new StringBuffer();
    char c;
    int max = decoded.length();

    for (int i = 0; i < max; i++)
    {
      c = decoded.charAt(i);
      if (c == ' ') buf.append("%20");
      else buf.append(c);
    }

    return buf.toString();
  }


  /**
   * Standard "percent-decoding" and UTF-8 decoding:
   * Decode both %xx and %uxxxx encoded text.
   */
  public static String decode(String input)
  {
    return utf8Decode(percentDecodeToBytes(input));
  }

  private static byte[] percentDecodeToBytes(String input)
  {
    if (input == null) return null;

    try
    {
      ByteArrayOutputStream payload = new ByteArrayOutputStream(input.length() * 2);
      OutputStreamWriter unicode = new OutputStreamWriter(payload, "UTF-8");

      char c;
      int i;
      int max;

      // UTF-8 bytes from the writer and raw %xx bytes share one buffer, so each writer write is
      // flushed before the next direct byte write.
      for (i = 0, max = input.length(); i < max; i++)
      {
        switch (c = input.charAt(i))
        {
          case '%':
            // Only decode if the whole escape sequence fits in the input.
            if (i < max - 1 && (
                    // %uxxxx needs 5 more chars, %xx needs 2
                    (input.charAt(i + 1) == 'u' || input.charAt(i + 1) == 'U') ?
                            i < (max - 5) :
                            i < (max - 2)
            ))
            {
              // Read char code and UTF-8 encode it.
              char workingChar = input.charAt(++i);

              // %uxxxx is a unicode char code, %xx a single byte
              if (workingChar == 'u' || workingChar == 'U')
              {
                workingChar = input.charAt(++i);
                char workingChar2 = input.charAt(++i);
                char workingChar3 = input.charAt(++i);
                char workingChar4 = input.charAt(++i);

                // A non-hex digit gives -1, so malformed escapes produce wrong values instead of
                // failing.
                unicode.write(
                        (Character.digit(workingChar, 16) << 12) +
                                (Character.digit(workingChar2, 16) << 8) +
                                (Character.digit(workingChar3, 16) << 4) +
                                Character.digit(workingChar4, 16));
                unicode.flush(); // write the UTF-8 bytes before any direct byte writes
              }
              else
              {
                char workingChar2 = input.charAt(++i);
                payload.write(
                        (Character.digit(workingChar, 16) << 4) +
                                Character.digit(workingChar2, 16));
              }
            }
            else
            {
              // Reached when the escape is too short; the '%' is copied as a literal.
              payload.write(c);
            }
            break;

          case '+':
            payload.write(' ');
            break;

          default:
            // Chars below 0x7F are written as single bytes; 0x7F and up go through UTF-8 encoding.
            if (c < '\u007f')
            {
              payload.write(c);
            }
            else
            {
              unicode.write(c);
              unicode.flush();
            }
        }
      }

      unicode.close(); // to make sure this all gets out

      return payload.toByteArray();
    }
    catch (IOException e)
    {
      System.err.println("Can't decode \"" + input + "\": " + e);
    }

    return null;
  }


  public static String utf8Decode(byte input[])
  {
    if (input == null) return null;

    try
    {
      InputStreamReader reader = new InputStreamReader(
              new ByteArrayInputStream(input),
              "UTF-8");
      StringBuffer buf = new StringBuffer(input.length);
      int c;

      // Invalid UTF-8 sequences are replaced by the reader rather than raising an error.
      while ((c = reader.read()) >= 0)
      {
        buf.append((char) c);
      }

      return buf.toString();
    }
    catch (IOException e)
    {
      System.err.println("Can't decode UTF-8 bytes: " + e);
    }
    return null;
  }
}
