package com.dranetor.Utilities;

import java.util.StringTokenizer;

/** Provides static String utility methods
  */

public class StringUtil
{
  /** This method is equivalent to java.lang.String.indexOf().
    * The special feature is that the indexOf is case insensitive.
    *
    * @param toSearch the string that is searched
    * @param toFind the string that is being searched for
    * @return index of toFind in toSearch, -1 if not found
    */
  public static int indexOfIgnoreCase(String toSearch, String toFind){
    return indexOfIgnoreCase(toSearch,toFind,0);
  }

  /** This method is equivalent to java.lang.String.indexOf().
    * The special feature is that the indexOf is case insensitive.
    *
    * @param toSearch the string that is searched
    * @param toFind the string that is being searched for
    * @param fromInd the char index at which the search begins
    * @return index of toFind in toSearch, -1 if not found
    */
  public static int indexOfIgnoreCase(String toSearch, String toFind,
                                 int fromInd)
  {
    // for negative indexes we assume index = 0
    if ( fromInd < 0)
      fromInd = 0;

    int length = toFind.length();
    // If toFind is longer than toSearch this is negative and the loop does not run, so -1 is
    // returned.
    int endInd = toSearch.length() - length;

    for (int i=fromInd; i<=endInd; i++){
      // Case is ignored per character by regionMatches; an empty toFind matches at fromInd when
      // fromInd is within range.
      if ( toSearch.regionMatches(true,i,toFind,0,length) )
        return i;
    }
    return -1;
  }

  /** Replaces non-breaking space chars by ordinary space chars.
    * @param init the string that we want to process.
    * @return the resulting str.
    */
  public static String replaceNonBreakingSpaces(String init){
    // Character 160 is the Latin-1 non-breaking space; it becomes an ordinary space.
    return init.replace((char)160, (char)32);
  }

  /** Escape a string by inserting '\' before specified characters (chars)
    * and before '\'.
	  *
    * @param input input string
    * @param chars '\' is not optional,  add more chars
    * @return escaped string
    */
  public static String escapeChars(String input, String chars)
  {
    if (input == null) return null;
		StringBuffer result = new StringBuffer(input.length());

		// Delimiters are returned as tokens, so each special character comes back alone and can be
		// prefixed.
		StringTokenizer tokens = new StringTokenizer(input,
                                        (chars + "\\"), true);
    while (tokens.hasMoreTokens()) {
      String tok = tokens.nextToken();
  		// A non-delimiter run can match here only if it is a substring of chars; normally only
  		// single delimiter tokens do.
  		if (chars.indexOf(tok) >= 0 || tok.equals("\\")) {
        result.append('\\');
  		}
      result.append(tok);
		}
		return result.toString();
	}

	/** Remove escape '\' character from string
	  *
    * @param input input string
    * @return unescaped string
    */
	public static String unescapeChars(String input)
  {
	  if (input == null) return null;

		StringBuffer result = new StringBuffer(input.length());
		int len = input.length();
    for (int i = 0; i < len; i++) {
      char c = input.charAt(i);
  		// A backslash drops and the next character is kept as is, so "\\\\" gives one backslash; a
  		// trailing lone backslash is kept.
  		if (c == '\\' && i < len-1) {
  			c = input.charAt(++i);
  		}
      result.append(c);
		}
		return result.toString();
	}

  public static boolean containsCJK(String t)
  {
    int len = t.length();
    for (int i = 0;  i < len;  i++)
    {
      char c = t.charAt(i);
      if (isCJK(c))
        return true;
    }
    return false;
  }

  public static boolean isCJK(char c)
  {
    // Tests only single UTF-16 units; characters outside the basic plane, stored as surrogate
    // pairs, are not detected.
    return // these ranges should encompass all CJK chars
    (0x1110 <= (int)c && (int)c <= 0x11ff)  || // Jamo of the Older Hangul Alphabet
    (0x2e80 <= (int)c && (int)c <= 0x33ff)  || // CJK radicals, etc.
    (0x4e00 <= (int)c && (int)c <= 0x9fff)  || // CJK Unified Ideographs
    (0xac00 <= (int)c && (int)c <= 0xd7af)  || // Hangul Syllables
    (0xf900 <= (int)c && (int)c <= 0xfaff)  || // CJK Compat Ideographs
    (0xfe30 <= (int)c && (int)c <= 0xfe4f)  || // CJK Compat Forms & Variants
    (0xff60 <= (int)c && (int)c <= 0xffdf);     // Halfwidth & Fullwidth Forms
  }


  public static boolean isChinese(char c)
  {
    // Only this range counts as Chinese; ideographs shared with other scripts fall under isCJK
    // instead.
    return 0x3100 <= (int)c && (int)c <= 0x312f;
  }

  public static boolean isJapanese(char c)
  {
    return (0x3040 <= (int)c && (int)c <= 0x30ff) || // Hiragana & Katakana
           (0x3190 <= (int)c && (int)c <= 0x319f) || // CJK Kaeriten
           (0x32d0 <= (int)c && (int)c <= 0x32ff) || // CJK circled Katakana
           (0x3300 <= (int)c && (int)c <= 0x335f) || // CJK square Katakana
           (0x337b <= (int)c && (int)c <= 0x337f) || // Era names
           (0xff61 <= (int)c && (int)c <= 0xff9f);   // Halfwidth Japanese Forms
  }

  public static boolean isKorean(char c)
  {
    return (0x1110 <= (int)c && (int)c <= 0x11ff) || // Jamo of the Older Hangul Alphabet
           (0x3130 <= (int)c && (int)c <= 0x318f) || // Compatibility Jamo
           (0x3200 <= (int)c && (int)c <= 0x321f) || // Parenthesized Jamo
           (0x3260 <= (int)c && (int)c <= 0x327f) || // Circled Jamo
           (0xac00 <= (int)c && (int)c <= 0xd7af) || // Hangul Syllables
           (0xffa0 <= (int)c && (int)c <= 0xffdf);   // Halfwidth Hangul
  }

  public static boolean containsRTL(String t)
  {
    int len = t.length();
    for (int i = 0;  i < len;  i++)
    {
      char c = t.charAt(i);
      if (isRightToLeft(c))
        return true;
    }
    return false;
  }

  public static boolean isHebrew(char c)
  {
    return (0x0590 <= (int)c && (int)c <= 0x05ff) || // Hebrew
           (0xfb00 <= (int)c && (int)c <= 0xfb4f);   // Hebrew Presentation Forms
  }

  public static boolean isArabic(char c)
  {
    return (0x0600 <= (int)c && (int)c <= 0x06ff) || // Arabic
	   (0x0750 <= (int)c && (int)c <= 0x077f) || // Arabic supplement
           (0xfb50 <= (int)c && (int)c <= 0xfdff) || // Arabic Presentation Forms A
           (0xfe70 <= (int)c && (int)c <= 0xfefe);   // Arabic Presentation Form B
  }

  public static boolean isSyriac(char c)
  {
    return (0x0700 <= (int)c && (int)c <= 0x074f);   // Syriac
  }

  public static boolean isThaana(char c)
  {
    return (0x0780 <= (int)c && (int)c <= 0x07bf);   // Thaana
  }

  public static boolean isReservedRTL(char c)
  {
    return (0x07c0 <= (int)c && (int)c <= 0x08ff);   // "Reserved for future RTL Blocks"
  }

  public static boolean isRightToLeft(char c)
  {
    // before Java 1.4 fall back to fixed Unicode ranges
    if (System.getProperty("java.version").compareTo("1.4") < 0) {
      return (isHebrew(c)       ||
              isArabic(c)       ||
              isSyriac(c)       ||
              isThaana(c)       ||
              isReservedRTL(c));
    }
    // Only strong right-to-left classes count; numbers and neutral characters in RTL text return
    // false.
    return BidiDirection.isRtlChar(c);
  }

  public static String mirror(String s)
  {
    int len = s.length();
    StringBuffer result = new StringBuffer(len);
    // Reverses the order and swaps each paired bracket, so "(a<" becomes ">a)".
    for (int i = len-1; i >= 0; i--)
      result.append(mirror(s.charAt(i)));
    return result.toString();
  }

  public static char mirror(char c)
  {
    switch (c)
    {
      case '<': return '>';
      case '>': return '<';
      case '(': return ')';
      case ')': return '(';
      case '[': return ']';
      case ']': return '[';
      case '{': return '}';
      case '}': return '{';

      case 0x2039: return 0x203a;
      case 0x203a: return 0x2039;

      case 0xff08: return 0xff09;
      case 0xff09: return 0xff08;
      case 0xff1c: return 0xff1e;
      case 0xff1e: return 0xff1c;
      case 0xff62: return 0xff63;
      case 0xff63: return 0xff62;
      case 0xff5b: return 0xff5d;
      case 0xff5d: return 0xff5b;
      case 0xff3b: return 0xff3d;
      case 0xff3d: return 0xff3b;
      case 0x2264: return 0x2265;
      case 0x2265: return 0x2264;
      case 0x00ab: return 0x00bb;
      case 0x00bb: return 0x00ab;

      case '\u3008'      : return '\u3009'; //<,>
      case '\u3009'      : return '\u3008'; //>,<
      case '\u300a'      : return '\u300b'; //<<,>>
      case '\u300b'      : return '\u300a'; //>>,<<
      case '\u300c'      : return '\u300d'; //[,]
      case '\u300d'      : return '\u300c'; //],[
      case '\u300e'      : return '\u300f'; //[[,]]
      case '\u300f'      : return '\u300e'; //]],[[
      case '\u3010'      : return '\u3011'; //{,}
      case '\u3011'      : return '\u3010'; //},{
      case '\u3014'      : return '\u3015'; //((,))
      case '\u3015'      : return '\u3014'; //)),((
      case '\u3016'      : return '\u3017'; //{{,}}
      case '\u3017'      : return '\u3016'; //}},{{
      case '\u3018'      : return '\u3019'; //[{,}]
      case '\u3019'      : return '\u3018'; //]},[{
      case '\u301a'      : return '\u301b'; //[[,]]
      case '\u301b'      : return '\u301a'; //]],[[
      // Characters without a listed partner are returned unchanged.
      default: return c;
    }
  }

  /**
   * Kept in a nested class so Character.getDirectionality is only touched on runtimes that passed
   * the version check.
   */
  private static class BidiDirection {
    public static boolean isRtlChar(char c) {
      final byte directionality = Character.getDirectionality(c);
      return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
          directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }
  }

}
