/*
 * Formats an int as fixed-width lowercase hex of eight, four or two digits.
 */
package com.dranetor.Utilities;

public class HexString {
    
    
    /**
     * 0x123 is converted to "00000123"
     */
    public static String to8HexDigits(int value) {
        String string = Integer.toHexString(value);
        final String pad = "00000000";
        int padsNeeded = pad.length() - string.length();
        // Negative values already have eight digits, so padsNeeded is zero.
        string = pad.substring(0, padsNeeded) + string;
        return string;
    }
    
    
    public static String to4HexDigits(int value) {
        // Keeps the low digits only: 0x12345 gives "2345".
        return to8HexDigits(value).substring(4, 8);
    }
    
    
    public static String to2HexDigits(int value) {
        return to8HexDigits(value).substring(6, 8);
    }
    
}
