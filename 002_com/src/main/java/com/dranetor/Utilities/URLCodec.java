package com.dranetor.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.BitSet;

/**
 * www-form-urlencoded conversion. encode() writes UTF-8 bytes; decode() reassembles bytes and
 * reads them back as UTF-8.
 */
public class URLCodec
{
    /**
     * BitSet of www-form-urlencoded safe characters.
     */
    private static final BitSet SAFE_CHARS = new BitSet( 128 );

    // Letters, digits, '_', '-' and '.' are left unencoded.
    static {
        // Only ASCII letters, digits, '_', '-' and '.' are safe. Every byte of 128 or above is
        // always percent-escaped.
        for (int i = 'a'; i <= 'z'; i++) {
            SAFE_CHARS.set( i );
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            SAFE_CHARS.set( i );
        }
        for (int i = '0'; i <= '9'; i++) {
            SAFE_CHARS.set( i );
        }
        SAFE_CHARS.set( '_' );
        SAFE_CHARS.set( '-' );
        SAFE_CHARS.set( '.' );
    }

    /**
      * Translates a string into <code>x-www-form-urlencoded</code>
      * format.
      *
      * @param str <code>String</code> to be translated.
      * @return the translated <code>String</code>.
      */
    public static String encode( String str )
    {
        if (str == null) {
            return null;
        }

        try {
            ByteArrayOutputStream s = new ByteArrayOutputStream(str.length() * 2);
            // The string is first turned into UTF-8 bytes, so non-ASCII characters become several
            // %xx escapes.
            OutputStreamWriter w = new OutputStreamWriter(s, "UTF-8");
            w.write(str);
            w.flush();
            w.close();

            return encodeBytes(s.toByteArray());
        }
        catch (IOException e) {
            System.err.println("Can't encode \"" + str + "\" as UTF-8:" + e);
            return null;
        }
    }

    /**
      * Translates an array of bytes into <code>x-www-form-urlencoded</code>
      * format.
      *
      * @param bytes <code>byte[]</code> to be translated.
      * @return the translated <code>String</code>.
      */
    private static String encodeBytes( byte[] bytes )
    {
        if (bytes == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer(bytes.length * 2);
        appendEncodedBytes(bytes, buffer);
        return buffer.toString();
    }

    /**
      * Appends an array of bytes into <code>x-www-form-urlencoded</code>
      * format.
      *
      * @param bytes <code>byte[]</code> to be translated.
      * @param buffer string buffer
      */
    private static void appendEncodedBytes( byte[] bytes, StringBuffer buffer )
    {
        if (bytes == null) {
            return;
        }

        for (int i = 0; i < bytes.length; i++) {
            // The mask maps signed bytes to 0..255 so they can index the BitSet. For example, byte
            // -61 becomes 195 and is written as "%c3".
            int b = bytes[i] & 0x00ff;
            if (SAFE_CHARS.get( b )) {
                buffer.append( (char)b );
            }
            else if (b == ' ') {
                // Space becomes '+' here, while encodeSpaces() writes "%20".
                buffer.append( '+' );
            }
            else {
                buffer.append( '%' );
                char hex1 = Character.forDigit((b >> 4) & 0XF, 16);
                // forDigit yields lowercase hex digits.
                char hex2 = Character.forDigit(b & 0XF, 16);
                buffer.append(hex1);
                buffer.append(hex2);
            }
        } // for
    }

    /**
      * Escapes only the spaces of a string, each as <code>%20</code>;
      * all other characters are left unchanged.
      *
      * @param str <code>String</code> to be translated.
      * @return the translated <code>String</code>.
      */
    public static String encodeSpaces( String str )
    {
        if (str == null) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();
        int strLen = str.length();
        for (int i = 0; i < strLen; i++) {
            char ch = str.charAt(i);
            if (ch == ' ') {
                buffer.append( "%20" );
            }
            else {
                buffer.append( ch );
            }
        }

        return buffer.toString();
    }

    /**
      * Translates a string from <code>x-www-form-urlencoded</code>
      * format. If any of the passed chars are encoded we assume
      * the string is utf-8 encoded.
      *
      * @param str <code>String</code> to be translated.
      * @return the translated <code>String</code>.
      */
    public static String decode( String str )
    {
        // A null input gives null, as does any IOException while decoding.
        return decodeUtf8(decodeToBytes(str));
    }

    /**
      * Translates a string from <code>x-www-form-urlencoded</code>
      * format. If any of the passed chars are encoded we assume
      * the string is utf-8 encoded.
      *
      * @param str <code>String</code> to be translated.
      * @return the translated <code>byte[]</code>.
      */
    private static byte[] decodeToBytes( String str )
    {
        if (str == null) {
            return null;
        }

        try {
            ByteArrayOutputStream s = new ByteArrayOutputStream(str.length() * 2);
            OutputStreamWriter w = new OutputStreamWriter(s, "UTF-8");

            int strLength = str.length();
            for (int i = 0; i < strLength; i++) {
                char c = str.charAt(i);
                // "%u" needs four more characters and "%" needs two. For example, "%u00e9" at i=0
                // has length 6, so 0 < 1 passes. A shorter, incomplete escape falls through and
                // its '%' is written literally.
                if (c == '%' && i < strLength - 1 &&
                    (((str.charAt(i + 1) == 'u' || str.charAt(i + 1) == 'U')) ?        // is there room for unicode?
                        i < strLength - 5 :     // yes - check there are 5 chars available
                        i < strLength - 2)) {   // no - check there are 2 chars available
                    // We've found an escaped char (%## or %u####).
                    char encChar1 = str.charAt(++i);

                    if (encChar1 == 'u' || encChar1 == 'U') {
                        // unicode so the true char is in the next 4 digits
                        char encUniChar1 = str.charAt(++i);
                        char encUniChar2 = str.charAt(++i);
                        char encUniChar3 = str.charAt(++i);
                        char encUniChar4 = str.charAt(++i);
 
                        // shift each of the 4 char to the correct location and sum
                        w.write((Character.digit(encUniChar1, 16) << 12) +
                                (Character.digit(encUniChar2, 16) << 8) +
                                (Character.digit(encUniChar3, 16) << 4) +
                                (Character.digit(encUniChar4, 16)));
                        // The flush pushes the writer's bytes into s before the next direct
                        // s.write, so the output keeps the input order.
                        w.flush();
                    }
                    else {
                        // Regular extended char (%##).
                        char encChar2 = str.charAt(++i);
                        // %## is written as one raw byte. Consecutive escapes such as %c3%a9 form
                        // a UTF-8 sequence that decodeUtf8 joins into one character.
                        s.write((Character.digit(encChar1, 16) << 4) +
                                 (Character.digit(encChar2, 16)));
                    }
                }
                else if (c == '+'){
                    s.write(' ');
                }
                else {
                    // Characters below 127 are written as single bytes. Others go through the
                    // writer as UTF-8, then are flushed for the same ordering reason.
                    if (c < 127) {  // standard char
                        s.write(c);
                    }
                    else { // unicode
                        // force char to be written using writer
                        w.write(c);
                        w.flush();
                    }
                } // else
            }
            w.close();
            return s.toByteArray();
        }
        catch (IOException e) {
            System.err.println("Can't decode \"" + str + "\": " + e);
            return null;
        }
    }

     /**
       * Translates an array of bytes into a string from <code>UTF-8</code>
       * format.
       *
       * @param bytes <code>byte[]</code> to be translated.
       * @return the translated <code>String</code>.
       */
    public static String decodeUtf8( byte[] bytes  )
    {
        if (bytes == null) {
            return null;
        }
        try {
            InputStreamReader r = new InputStreamReader(new ByteArrayInputStream(bytes), "UTF-8");
            StringBuffer buffer = new StringBuffer(bytes.length);
            int c;
            // Reading stops at end of stream, when read() returns -1.
            while ((c = r.read()) >= 0) {
                buffer.append((char)c);
            }
            return buffer.toString();
        }
        catch (IOException e) {
            System.err.println("Can't decode UTF-8 bytes: " + e);
            return null;
        }
    }
}
