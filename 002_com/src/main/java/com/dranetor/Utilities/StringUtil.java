package com.dranetor.Utilities;

import java.util.StringTokenizer;

// A collection of static string and character helper methods.
public class StringUtil {

  // Return the index of the first occurrence of the given sub-string, ignoring case.
  // If not found, returns -1.
  public static int indexOfIgnoreCase(String s, String sub) {
    return indexOfIgnoreCaseFrom(s, sub, 0);
  }

  // Return the index of the first occurrence of the given sub-string, ignoring case,
  // starting at the specified offset.  If not found, returns -1.
  public static int indexOfIgnoreCaseFrom(String s, String sub, int fromIndex) {
    // Some ground rules: negative indices are 0
    if(fromIndex < 0) {
      fromIndex = 0;
    }
   
    // Using regionMatch() instead of copying String and
    //   looking for upper case.
    // Keeping the local vars separate for readability.
    int slen = s.length();
    int sublen = sub.length();
    // If sub is longer than s, lastmatch is negative and the loop does not run, so the result is
    // -1. An empty sub matches at fromIndex when fromIndex is at most the length of s.
    int lastmatch = slen - sublen;

    // Go through each match location looking for match
    for(int ix=fromIndex; ix<=lastmatch; ++ix) {
      if(s.regionMatches(true /* ignore case */, ix, sub, 0, sublen)) {
        return ix;
      }
    }

    // Ran loop without finding sub
    return -1;
  }

  // Replace nbsp with space char.
  public static String replaceNbsp(String s) {
    char nbsp = '\u00A0';
    char normal_space = ' ';
    return s.replace(nbsp, normal_space);
  }

  /**
  * Escape specified characters 
  * @param str string to escape
  * @param charList characters to be escaped
  */
  public static String escapeChars(String str, String charList) {
    if (str == null) {
      return (null);
    }

    char escape = '\\';
    
    StringBuffer escBuf = new StringBuffer(str.length());
    
    // Backslash is always a delimiter too, so existing backslashes are escaped. For example, with
    // charList "," the input a,b\ becomes a\,b\\.
    StringTokenizer toke = new StringTokenizer(str, charList + "\\", true);
    
    while (toke.hasMoreTokens()) {
      String tok = toke.nextToken();
      // Each delimiter token is a single character; a run of other text is matched in charList
      // only if charList contains that exact run.
      if (charList.indexOf(tok) >= 0 || tok.equals("\\"))
        escBuf.append(escape);
      escBuf.append(tok);
    }
    
    return escBuf.toString();
  }

  /**
   * Takes a string and returns an equivalent string, unescaped if necessary.
   * @param str string to unescape
   */
  public static String unescapeChars(String str) {
    
    if (str == null) {
      return (null);
    }
    
    char escape = '\\';
    
    StringBuffer strBuf = new StringBuffer(str.length());
    
    int len = str.length();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      // A backslash at the very end is kept as it is; any other backslash drops out and the next
      // character is kept literally.
      if (ch == escape && i < len - 1) {
        i++;
        ch = str.charAt(i);
      }
      strBuf.append(ch);
    }
    
    return strBuf.toString();
  }
  
  /**
   * Determines whether the specified string contains a Unicode character value
   * which represents a CJK glyph, as checked by isCjk.
   * @param s - the input String
   * @return true if the string contains a Unicode character value for CJK glyph
   */
  public static boolean containsCjk(String s) {
    // Throws on a null string.
    for (int i = 0, length = s.length(); i < length; ++i) {
      if (isCjk(s.charAt(i))) return true;
    }
    return false;
  }

  /**
   * Determines whether the specified Unicode represents a CJK or
   * hangul glyph. Kana is considered a CJK character.
   * The following ranges are checked.
   * 3000-33FF    CJK symbols, kana, bopomofo, hangul jamo and compatibility
   * 4E00-9FFF    CJK unified ideographs
   * AC00-D7AF    Hangul syllables
   * F900-FAFF    CJK compatibility ideographs
   * FE30-FE4F    CJK compatibility forms
   * FF60-FFDF    Halfwidth forms
   * @param ch - the character to check
   * @return - true if the character is within a Unicode range for CJK
   */
  public static boolean isCjk(char ch) {
    return (0x3000 <= ch && ch <= 0x33FF)
        || (0x4E00 <= ch && ch <= 0x9FFF)
        || (0xAC00 <= ch && ch <= 0xD7AF)
        || (0xF900 <= ch && ch <= 0xFAFF)
        || (0xFE30 <= ch && ch <= 0xFE4F)
        || (0xFF60 <= ch && ch <= 0xFFDF);
  }

  /**
   * Checks whether the Unicode character value represents a bopomofo
   * phonetic symbol.
   * @param ch - the Unicode character value
   * @return - true if the character is within the bopomofo Unicode range
   */
  public static boolean isBopomofo(char ch) {
    return (0x3100 <= ch && ch <= 0x312F);
  }

  /**
   * Checks whether the Unicode character value represents a kana character
   * or a related Japanese symbol. The following ranges are checked.
   * 3040-30FF Hiragana and katakana
   * 3190-319F Kanbun
   * 32D0-32FF Circled katakana
   * 3300-335F Squared katakana words
   * 337B-337F Squared era names
   * FF61-FF9F Halfwidth katakana
   * @param ch - the Unicode character value
   * @return - true if the character is within one of these ranges
   */
  public static boolean isKana(char ch) {
    return (0x3040 <= ch && ch <= 0x30FF)
        || (0x3190 <= ch && ch <= 0x319F)
        || (0x32D0 <= ch && ch <= 0x32FF)
        || (0x3300 <= ch && ch <= 0x335F)
        || (0x337B <= ch && ch <= 0x337F)
        || (0xFF61 <= ch && ch <= 0xFF9F);
  }

  /**
   * Checks whether the Unicode character value represents a hangul character.
   * The following ranges for hangul are checked.
   * 3130-318F Hangul compatibility jamo
   * 3200-321F Enclosed CJK letters and months
   * 3260-327F Enclosed CJK letters and months
   * AC00-D7AF Hangul syllables
   * FFA0-FFDF Halfwidth forms
   * @param ch - the Unicode character value
   * @return - true if the character is within a range for hangul
   */
  public static boolean isHangul(char ch) {
    return (0x3130 <= ch && ch <= 0x318F)
        || (0x3200 <= ch && ch <= 0x321F)
        || (0x3260 <= ch && ch <= 0x327F)
        || (0xAC00 <= ch && ch <= 0xD7AF)
        || (0xFFA0 <= ch && ch <= 0xFFDF);
  }
}
