/*
 * Holds the current UI locale for a subclass and decides when that subclass must reload its text
 * resources. It also offers static helpers for parsing locale codes and filling message patterns.
 * setLocale stores the requested locale, folds Chinese variants to simplified or traditional, and
 * calls the abstract applyLocale only when the resulting code string differs from the last one
 * applied. Subclasses read text through getBundleString and getBundleStrings, which strip one
 * leading dot and fall back to the key or stop at a missing entry. The name and code constants and
 * the two parallel arrays list the supported languages by index.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class LocaleSupport
{

   public static final String englishName = "English";
   public static final String czechName = "Czech";
   public static final String dutchName = "Dutch";
   public static final String frenchName = "French";
   public static final String germanName = "German";
   public static final String hungarianName = "Hungarian";
   public static final String italianName = "Italian";
   public static final String japaneseName = "Japanese";
   public static final String koreanName = "Korean";
   public static final String polishName = "Polish";
   public static final String portugueseName = "Portuguese";
   public static final String russianName = "Russian";
   public static final String spanishName = "Spanish";
   public static final String swedishName = "Swedish";
   public static final String chineseName = "Chinese";
   public static final String simplifiedChineseName = "Simplified Chinese";
   public static final String traditionalChineseName = "Traditional Chinese";
   public static final String hongKongChineseName = "Hong Kong Chinese";
   public static final String macauChineseName = "Macau Chinese";
   public static final String malaysianChineseName = "Malaysian Chinese";
   public static final String pseudoLocName = "Pseudo-Loc";
   private static final String cnCountry = "CN";
   private static final String twCountry = "TW";
   private static final String hkCountry = "HK";
   private static final String moCountry = "MO";
   private static final String myCountry = "MY";
   public static final String englishCode = "en";
   public static final String czechCode = "cs";
   public static final String dutchCode = "nl";
   public static final String frenchCode = "fr";
   public static final String germanCode = "de";
   public static final String hungarianCode = "hu";
   public static final String italianCode = "it";
   public static final String japaneseCode = "ja";
   public static final String koreanCode = "ko";
   public static final String polishCode = "pl";
   public static final String portugueseCode = "pt";
   public static final String russianCode = "ru";
   public static final String spanishCode = "es";
   public static final String swedishCode = "sv";
   public static final String chineseCode = "zh";
   public static final String simplifiedChineseCode = "zh_CN";
   public static final String traditionalChineseCode = "zh_TW";
   public static final String hongKongChineseCode = "zh_HK";
   public static final String macauChineseCode = "zh_MO";
   public static final String malaysianChineseCode = "zh_MY";
   public static final String pseudoLocCode = "xx";
   /**
    * Parallel to languageCodes: entry i here names the language whose code is entry i there, e.g.
    * index 15 is Simplified Chinese and zh_CN. Pseudo-Loc appears in neither array.
    */
   public static final String languageNames[] = {
      "English", "Czech", "Dutch", "French", "German", "Hungarian", "Italian", "Japanese", "Korean", "Polish",
      "Portuguese", "Russian", "Spanish", "Swedish", "Chinese", "Simplified Chinese", "Traditional Chinese", "Hong Kong Chinese", "Macau Chinese", "Malaysian Chinese"
   };
   public static final String languageCodes[] = {
      "en", "cs", "nl", "fr", "de", "hu", "it", "ja", "ko", "pl",
      "pt", "ru", "es", "sv", "zh", "zh_CN", "zh_TW", "zh_HK", "zh_MO", "zh_MY"
   };
   /**
    * java.util.Locale has no predefined constants for these languages, so they are built here with
    * an empty country.
    */
   public static final Locale czechLocale = new Locale("cs", "");
   public static final Locale dutchLocale = new Locale("nl", "");
   public static final Locale hungarianLocale = new Locale("hu", "");
   public static final Locale polishLocale = new Locale("pl", "");
   public static final Locale portugueseLocale = new Locale("pt", "");
   public static final Locale russianLocale = new Locale("ru", "");
   public static final Locale spanishLocale = new Locale("es", "");
   public static final Locale swedishLocale = new Locale("sv", "");
   public static final Locale pseudoLocale = new Locale("xx", "");
   /**
    * Keeps the locale exactly as passed to setLocale, while currentLocaleCode holds the folded
    * code of the resources last applied, so the two can differ for Chinese.
    */
   private Locale currentLocale;
   private String currentLocaleCode;


   protected LocaleSupport()
   {
      // Starting at English means a later setLocale(Locale.ENGLISH) finds code "en" already
      // current and does not call applyLocale.
      currentLocale = Locale.ENGLISH;
      currentLocaleCode = "en";
   }

   public Locale getLocale()
   {
      return currentLocale;
   }

   public String getLocaleCode()
   {
      return currentLocaleCode;
   }

   public static Locale parseLocale(String code)
   {
      // Splits an underscore-separated code into language, country and variant, e.g. "zh_tw" gives
      // zh, TW and "", and "en_us_posix" gives en, US and POSIX.
      return new Locale(parseLanguage(code), parseCountry(code), parseVariant(code));
   }

   private static String parseLanguage(String code)
   {
      // The whole code is lowercased and cut at the first underscore, so a code starting with '_'
      // yields an empty language.
      String language = code.toLowerCase();
      int index = language.indexOf('_');
      if(index >= 0)
         language = language.substring(0, index);
      return language;
   }

   private static String parseCountry(String code)
   {
      int index = code.indexOf('_');
      if(index < 0)
         return "";
      // Takes the text after the first underscore, uppercased, up to the next underscore; a code
      // with no underscore has no country.
      String country = code.substring(index + 1).toUpperCase();
      index = country.indexOf('_');
      if(index >= 0)
         country = country.substring(0, index);
      return country;
   }

   private static String parseVariant(String code)
   {
      int first = code.indexOf('_');
      if(first < 0)
         return "";
      int second = code.indexOf('_', first + 1);
      if(second < 0)
         return "";
      else
         return code.substring(second + 1).toUpperCase();
   }

   public void setLocale(Locale locale)
   {
      // The locale is stored before the Chinese folding, so getLocale returns what the caller
      // passed in.
      currentLocale = locale;
      // Chinese locales are reduced to either simplified or traditional resources
      if(locale.getLanguage().equals("zh"))
         if(locale.getCountry().equals("TW") || locale.getCountry().equals("HK") || locale.getCountry().equals("MO") || locale.getCountry().equals("MY"))
            locale = Locale.TRADITIONAL_CHINESE;
         else
            locale = Locale.SIMPLIFIED_CHINESE;
      // For the folded Chinese locales toString gives "zh_TW" or "zh_CN", e.g. zh_HK and zh_TW
      // both become zh_TW, so switching between them skips applyLocale.
      String code = locale.toString();
      if(!code.equals(currentLocaleCode))
      {
         applyLocale(locale);
         // The code is recorded only after applyLocale returns, so if it throws, the next
         // setLocale with the same locale tries again.
         currentLocaleCode = code;
      }
   }

   /**
    * Called with the folded locale, at most once per change of code; subclasses reload their
    * resources here.
    */
   protected abstract void applyLocale(Locale locale);

   protected String getBundleString(ResourceBundle bundle, String key)
   {
      try
      {
         // One leading dot is stripped, e.g. ".Save" gives "Save" and "..x" gives ".x"; a missing
         // key returns the key itself as the text.
         String value = bundle.getString(key);
         if(value.startsWith("."))
            value = value.substring(1);
         return value;
      }
      catch(MissingResourceException e)
      {
         return key;
      }
   }

   // Reads the entries key_0, key_1, ... until a missing key or a ".." terminator
   protected String[] getBundleStrings(ResourceBundle bundle, String key)
   {
      List list = new ArrayList();
      int i = 0;
      do
         try
         {
            // The index is post-incremented inside the lookup, so the first key tried is key_0 and
            // the next is key_1.
            String value = bundle.getString(key + "_" + i++);
            // The terminator is checked before dot stripping, so an entry "..." survives as ".."
            // while ".." ends the list. A gap such as key_0 and key_2 without key_1 returns only
            // key_0's value.
            if(value.equals(".."))
               break;
            if(value.startsWith("."))
               value = value.substring(1);
            list.add(value);
         }
         catch(MissingResourceException ex)
         {
            break;
         }
      while(true);
      return (String[])list.toArray(new String[list.size()]);
   }

   // Replaces %1 .. %9 with the matching argument and %% with a single percent sign
   public static String formatMessage(String pattern, String args[])
   {
      // A null args array is treated as empty, so every %1 to %9 then expands to nothing.
      int argCount = args == null ? 0 : args.length;
      StringBuffer buffer = new StringBuffer();
      boolean escaped = false;
      int length = pattern.length();
      for(int k = 0; k < length; k++)
      {
         char c = pattern.charAt(k);
         if(escaped)
         {
            escaped = false;
            switch(c)
            {
            case 49: // '1'
            case 50: // '2'
            case 51: // '3'
            case 52: // '4'
            case 53: // '5'
            case 54: // '6'
            case 55: // '7'
            case 56: // '8'
            case 57: // '9'
               // '1' to '9' map to indexes 0 to 8, e.g. "%2 of %1" with {"3","10"} gives "10 of
               // 3"; %3 with only two arguments is replaced by nothing.
               int index = c - 49;
               if(index < argCount)
                  buffer.append(args[index]);
               break;

            case 37: // '%'
               buffer.append('%');
               break;

            default:
               // Any other character after '%' is copied unchanged together with the '%'; a lone
               // '%' at the end of pattern is dropped.
               buffer.append('%').append(c);
               break;
            }
            continue;
         }
         if(c == '%')
            escaped = true;
         else
            buffer.append(c);
      }

      return buffer.toString();
   }
}
