/*
 * Turns a font request, given as a family name, pitch code, family-class code and charset code,
 * into a java.awt.Font. The constructor strips a leading '@' and records that the glyphs are
 * rotated. Only when Environment.isMacOSX() returns true, it then replaces the name through
 * mapFamily with one of a fixed set of family names. That name is chosen by charset, by known name
 * fragments or by the name's own characters. createFont then builds a Font from the stored name
 * plus a size, a weight code and an italic flag, so one instance can serve many createFont calls.
 */
package com.dranetor.Utilities;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;

public class FontFactory {
    /**
     * Name handed to createFont; after construction it never starts with the '@' marker, and on
     * the Mac it holds the mapped family.
     */
    private String familyName;
    /**
     * Set only by the constructor when the given name began with '@'; mapFamily also uses it to
     * fall back to the Hiragino names.
     */
    private boolean glyphsRotated;

    /**
     * Charset codes; in mapFamily only SHIFTJIS, HANGUL, JOHAB, GB2312, CHINESEBIG5, HEBREW and
     * ARABIC pick a family directly, and every other code goes on to the name checks.
     */
    public static final int ANSI_CHARSET = 0;
    public static final int DEFAULT_CHARSET = 1;
    public static final int SYMBOL_CHARSET = 2;
    public static final int MAC_CHARSET = 77;
    public static final int SHIFTJIS_CHARSET = 128;
    public static final int HANGUL_CHARSET = 129;
    public static final int JOHAB_CHARSET = 130;
    public static final int GB2312_CHARSET = 134;
    public static final int CHINESEBIG5_CHARSET = 136;
    public static final int GREEK_CHARSET = 161;
    public static final int TURKISH_CHARSET = 162;
    public static final int VIETNAMESE_CHARSET = 163;
    public static final int HEBREW_CHARSET = 177;
    public static final int ARABIC_CHARSET = 178;
    public static final int BALTIC_CHARSET = 186;
    public static final int RUSSIAN_CHARSET = 204;
    public static final int THAI_CHARSET = 222;
    public static final int EASTEUROPE_CHARSET = 238;
    public static final int OEM_CHARSET = 255;

    /**
     * Pitch codes read by the constructor: DEFAULT_PITCH and VARIABLE_PITCH set the mono flag, and
     * any other value clears it.
     */
    public static final int DEFAULT_PITCH = 0;
    public static final int FIXED_PITCH = 1;
    public static final int VARIABLE_PITCH = 2;
    public static final int MONO_FONT = 8;

    /**
     * Family-class codes: FF_DONTCARE, FF_ROMAN, FF_SCRIPT and FF_DECORATIVE set the serif flag,
     * while FF_SWISS, FF_MODERN and any other value clear it.
     */
    public static final int FF_DONTCARE = 0;
    public static final int FF_ROMAN = 1;
    public static final int FF_SWISS = 2;
    public static final int FF_MODERN = 3;
    public static final int FF_SCRIPT = 4;
    public static final int FF_DECORATIVE = 5;


    /**
     * Weight codes for createFont; only these exact values are told apart, so a value such as 450
     * is treated as regular.
     */
    public static final int FW_DONTCARE = 0;
    public static final int FW_THIN = 100;
    public static final int FW_ULTRALIGHT = 200;
    public static final int FW_LIGHT = 300;
    public static final int FW_REGULAR = 400;
    public static final int FW_MEDIUM = 500;
    public static final int FW_DEMIBOLD = 600;
    public static final int FW_BOLD = 700;
    public static final int FW_ULTRABOLD = 800;
    public static final int FW_BLACK = 900;

    public FontFactory(String familyName, int pitch, int family, int charset) {
        this.familyName = familyName;

        // A leading '@' marks a font whose glyphs are rotated.
        if (this.familyName.length() > 0 && this.familyName.charAt(0) == '@') {
            this.familyName = this.familyName.substring(1);
            this.glyphsRotated = true;
        }

        if(Environment.isMacOSX()) {
            boolean monoFont = (pitch == DEFAULT_PITCH) || (pitch == VARIABLE_PITCH);
            boolean serifFont = (family == FF_DONTCARE) || (family == FF_ROMAN) || (family == FF_SCRIPT) ||
                                (family == FF_DECORATIVE);

            // This is the only place the name is mapped, so off the Mac the name is used as given,
            // minus any '@'.
            this.familyName = mapFamily(this.familyName, charset, monoFont, serifFont);
        }
    }

    public boolean fontGlyphsAreRotated() {
        return this.glyphsRotated;
    }

    /**
     * Three stages run in order and the first hit returns: the charset switch, substring tests on
     * the name, then a scan of its characters. If none hits, a rotated font gets a Hiragino name
     * and any other font keeps its name. Test order matters where one fragment contains another:
     * "PMingLi" is checked before "MingLi" because a name like "PMingLiU" also contains "MingLi".
     */
    private String mapFamily(String familyName, int charset, boolean mono, boolean serif) {
        switch (charset) {
            case SHIFTJIS_CHARSET: {
                return hiraginoFamily(mono, serif);
            }
            case HANGUL_CHARSET:
            case JOHAB_CHARSET: {
                return koreanFamily(mono, serif);
            }
            case GB2312_CHARSET: {
                return chineseSimplifiedFamily(mono, serif);
            }
            case CHINESEBIG5_CHARSET: {
                return chineseTraditionalFamily(mono, serif);
            }
            case HEBREW_CHARSET: {
                return hebrewFamily(mono, serif);
            }
            case ARABIC_CHARSET: {
                return arabicFamily(mono, serif);
            }
        }

        // Otherwise match known Windows font names.
        if (familyName.indexOf("MS PMincho") >= 0) {
            // These Japanese fragments pass fixed mono and serif values instead of the flags from
            // pitch and family, so the name alone decides the style.
            return hiraginoFamily(true, true);
        }
        if (familyName.indexOf("MS PGothic") >= 0) {
            return hiraginoFamily(true, false);
        }
        if (familyName.indexOf("MS Mincho") >= 0) {
            return hiraginoFamily(false, true);
        }
        if ((familyName.indexOf("MS Gothic") >= 0) || (familyName.indexOf("MS UI Gothic") >= 0)) {
            return hiraginoFamily(false, false);
        }
        if ((familyName.indexOf("Batang") >= 0) || (familyName.indexOf("Gungsuh") >= 0)) {
            return koreanFamily(mono, true);
        }
        if ((familyName.indexOf("Dotum") >= 0) || (familyName.indexOf("Gulim") >= 0)) {
            return koreanFamily(mono, false);
        }
        if ((familyName.indexOf("MS Song") >= 0) || (familyName.indexOf("SimSun") >= 0)) {
            return chineseSimplifiedFamily(mono, true);
        }
        if ((familyName.indexOf("MS Hei") >= 0) || (familyName.indexOf("SimHei") >= 0)) {
            return chineseSimplifiedFamily(mono, false);
        }
        if (familyName.indexOf("PMingLi") >= 0) {
            return chineseTraditionalFamily(true, serif);
        }
        if (familyName.indexOf("MingLi") >= 0) {
            return chineseTraditionalFamily(false, serif);
        }
        if (familyName.indexOf("Miriam") >= 0) {
            // Miriam always maps as sans serif, giving "Lucida Grande"; only a name without
            // "Fixed" passes true for mono.
            return hebrewFamily(familyName.indexOf("Fixed") < 0, false);
        }
        if ((familyName.indexOf("David") >= 0) || (familyName.indexOf("FrankRuehl") >= 0)) {
            return hebrewFamily(mono, true);
        }
        if ((familyName.indexOf("Aharoni") >= 0) || (familyName.indexOf("Levenim") >= 0) ||
                (familyName.indexOf("Narkisim") >= 0)) {
            return hebrewFamily(mono, false);
        }
        if (familyName.indexOf("Andalus") >= 0) {
            return arabicFamily(mono, true);
        }
        if (familyName.indexOf("Arabic") >= 0) {
            // Example: "Traditional Arabic" passes serif true and mono true, but arabicFamily
            // returns "Nadeem" for any flags.
            return arabicFamily(familyName.indexOf("Fixed") < 0, familyName.indexOf("Traditional") >= 0);
        }

        // Check individual characters for non-Latin support.
        int len = this.familyName.length();
        // A CJK character that is neither Japanese nor Korean only sets isCJK, so a later Hebrew
        // or Arabic character in the same name still wins before the CJK fallback below.
        boolean isCJK = false;
        for (int i = 0; i < len; i++) {
            char ch = this.familyName.charAt(i);
            if (StringUtil.isJapanese(ch)) {
                return hiraginoFamily(mono, serif);
            }
            if (StringUtil.isKorean(ch)) {
                return koreanFamily(mono, serif);
            }
            if (StringUtil.isCJK(ch)) {
                isCJK = true;
            }
            if (StringUtil.isHebrew(ch)) {
                return hebrewFamily(mono, serif);
            }
            if (StringUtil.isArabic(ch)) {
                return arabicFamily(mono, serif);
            }
        }

        // Other CJK names fall back to the Japanese fonts.
        if (isCJK) {
            return hiraginoFamily(mono, serif);
        }

        // Fonts with rotated glyphs also fall back to the Japanese fonts.
        if (this.glyphsRotated) {
            return hiraginoFamily(mono, serif);
        }
        return familyName;
    }
    /**
     * Each family helper chooses between its two names by the serif flag alone; the mono argument
     * does not change the result.
     */
    private String hiraginoFamily(boolean mono, boolean serif) {
        return serif ? "Hiragino Mincho Pro" : "Hiragino Kaku Gothic Pro";
    }
    private String koreanFamily(boolean mono, boolean serif) {
        return serif ? "AppleMyungjo" : "AppleGothic";
    }
    private String chineseSimplifiedFamily(boolean mono, boolean serif) {
        return serif ? "STSong" : "STHeiti";
    }
    private String chineseTraditionalFamily(boolean mono, boolean serif) {
        return serif ? "LiSong Pro" : "LiHei Pro";
    }
    private String hebrewFamily(boolean mono, boolean serif) {
        return serif ? "New Peninim MT" : "Lucida Grande";
    }
    private String arabicFamily(boolean mono, boolean serif) {
        // Returns the same name for every combination of flags.
        return "Nadeem";
    }

    /**
     * Builds a fresh attribute map and Font on every call; width is always regular, and italic is
     * expressed as the oblique posture.
     */
    public Font createFont(float size, int /* FW */ weightArg, boolean italic) {
        HashMap attrs = new HashMap();
        attrs.put(TextAttribute.FAMILY, this.familyName);
        attrs.put(TextAttribute.SIZE, new Float(size));
        attrs.put(TextAttribute.WIDTH, TextAttribute.WIDTH_REGULAR);
        attrs.put(TextAttribute.WEIGHT, FontFactory.weight(weightArg));
        attrs.put(TextAttribute.POSTURE,
                italic ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
        return new Font(attrs);
    }

    /**
     * Maps the weight codes to TextAttribute weights by exact match; FW_REGULAR, FW_DONTCARE and
     * any unlisted value all give WEIGHT_REGULAR.
     */
    private static Float weight(int weight) {
        switch (weight) {
            case FontFactory.FW_THIN: {
                return TextAttribute.WEIGHT_EXTRA_LIGHT;
            }
            case FontFactory.FW_ULTRALIGHT: {
                return TextAttribute.WEIGHT_LIGHT;
            }
            case FontFactory.FW_LIGHT: {
                return TextAttribute.WEIGHT_DEMILIGHT;
            }
            case FontFactory.FW_MEDIUM: {
                return TextAttribute.WEIGHT_MEDIUM;
            }
            case FontFactory.FW_DEMIBOLD: {
                return TextAttribute.WEIGHT_DEMIBOLD;
            }
            case FontFactory.FW_BOLD: {
                return TextAttribute.WEIGHT_BOLD;
            }
            case FontFactory.FW_ULTRABOLD: {
                return TextAttribute.WEIGHT_HEAVY;
            }
            case FontFactory.FW_BLACK: {
                return TextAttribute.WEIGHT_EXTRABOLD;
            }
            case FontFactory.FW_REGULAR:
            case FontFactory.FW_DONTCARE:
            default: {
                return TextAttribute.WEIGHT_REGULAR;
            }
        }
    }

}
