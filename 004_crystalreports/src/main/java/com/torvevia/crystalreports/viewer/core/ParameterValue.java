/*
 * Holds one report parameter value, either a single value or a range whose ends may each be
 * inclusive, exclusive or missing, stored as canonical text such as "True", "12.5" or
 * "Date(2020,01,05)". Values come from the static factories, from the token parser (parseValue,
 * parseRange, readQuoted, readUntil), or from the binary read followed by process. The factories
 * finish with updateFormatted, which derives cached labelled, range and quoted display strings
 * from the canonical text, type code and labels. The getters and toString only return those
 * caches, so any later field change needs another updateFormatted call. validate checks each end
 * against type-specific bounds and clears ends that fail.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;

public class ParameterValue extends FieldValueBase {
    /**
     * Supplies the localized trueText and falseText used to read and show boolean values; it must
     * be set before a boolean value is normalized or formatted.
     */
    private LocaleStrings resources;
    /**
     * When set, toValue, toLabel, includeEnd and the to-side caches take part in formatting.
     */
    private boolean isRange;
    /**
     * Marks the explicit no-value choice, which differs from an empty value: isEmpty is false for
     * it and the text forms show "..." or "no_value".
     */
    private boolean noValue;
    private String fromLabel;
    private String toLabel;
    /**
     * Ends default to inclusive; process and validate make an end exclusive when its value is
     * missing.
     */
    private boolean includeStart = true;
    private boolean includeEnd = true;
    /**
     * Type code; going by formatValue, 0 and 1 hold numbers, 2 booleans, 3 dates, 4 strings, 5
     * date-times and 6 times. The default 4 treats the value as plain text.
     */
    private int valueType = 4;
    /**
     * When set, buildLabel shows only the label instead of the value whenever a label exists.
     */
    private boolean labelOnly;
    /**
     * Canonical text of the single value or range start; null means that side has no value.
     */
    private String fromValue;
    private String toValue;
    /**
     * Caches filled by updateFormatted: Display fields hold the quoted form parseValue reads back,
     * Text fields the labelled form for people, Formatted fields type-specific text such as
     * "2020-01-05".
     */
    private String fromDisplay = "";
    private String toDisplay = "";
    private String rangeDisplay = "";
    private String fromText = "";
    private String toText = "";
    private String fullText = "";
    private String fromFormatted = "";
    private String toFormatted = "";

    public ParameterValue() {}

    /**
     * Leaves valueType at 4 and every value null; callers set fields and then call
     * updateFormatted.
     */
    public ParameterValue(LocaleStrings resources) {
        this.resources = resources;
    }

    /**
     * Joins two single values into a range, taking each side's start value and label. When both
     * are given, resources, valueType and labelOnly come from to, since it is applied second. A
     * null side leaves that end empty and its inclusive flag unassigned.
     */
    public ParameterValue(ParameterValue from, boolean includeStart,
            ParameterValue to, boolean includeEnd) {
        isRange = true;
        if (from != null) {
            resources = from.resources;
            fromValue = from.fromValue;
            fromLabel = from.fromLabel;
            this.includeStart = includeStart;
            valueType = from.valueType;
            labelOnly = from.labelOnly;
        }
        if (to != null) {
            resources = to.resources;
            toValue = to.fromValue;
            toLabel = to.fromLabel;
            this.includeEnd = includeEnd;
            valueType = to.valueType;
            labelOnly = to.labelOnly;
        }
        updateFormatted();
    }

    /**
     * Stores the canonical "True" or "False" that formatForType maps back to localized text.
     */
    public ParameterValue(LocaleStrings resources, boolean value) {
        this.resources = resources;
        fromValue = value ? "True" : "False";
        valueType = 2;
        updateFormatted();
    }

    /**
     * Builds a single value from typed text. With allowEmpty, an empty string becomes the no-value
     * choice; otherwise normalizeText produces canonical form, and text it cannot read, such as a
     * date without three parts, leaves fromValue null so the result is empty.
     */
    public static ParameterValue fromString(LocaleStrings resources,
            String text, int valueType, boolean labelOnly, boolean allowEmpty) {

        ParameterValue result = new ParameterValue(resources);
        result.valueType = valueType;

        if (allowEmpty && text != null && text.length() == 0)
            result.noValue = true;
        else {
            result.labelOnly = labelOnly;
            result.fromValue = normalizeText(resources, text, valueType);
        }
        result.updateFormatted();
        return result;
    }

    /**
     * Reads the next element of a comma-separated list. Returns null only when nothing but commas
     * remains; a malformed range throws ParseException. The tokenizer must return delimiters as
     * tokens, since parseValue compares tokens with "," and brackets.
     */
    public static ParameterValue fromTokens(LocaleStrings resources,
            StringTokenizer tokenizer, int valueType, boolean labelOnly)
            throws ParseException {

        ParameterValue result = new ParameterValue(resources);
        result.valueType = valueType;
        result.labelOnly = labelOnly;
        if (!result.parseValue(tokenizer)) return null;
        result.updateFormatted();
        return result;
    }

    /**
     * The value must be of the Java class valueType expects, or the cast in formatValue fails. A
     * null value gives null, not an empty parameter.
     */
    public static ParameterValue fromObject(LocaleStrings resources,
            int valueType, Object value, String fromLabel) {

        if (value == null) return null;
        ParameterValue result = new ParameterValue(resources);

        result.valueType = valueType;
        result.fromValue = formatValue(value, valueType);
        result.fromLabel = fromLabel;
        result.updateFormatted();
        return result;
    }

    /**
     * One side may be null to leave that end open; both null gives null.
     */
    public static ParameterValue fromRange(LocaleStrings resources,
            int valueType, Object from, boolean includeStart,
            String fromLabel, Object to, boolean includeEnd, String toLabel) {

        if (from == null && to == null) return null;
        ParameterValue result = new ParameterValue(resources);

        result.valueType = valueType;
        result.isRange = true;
        result.fromValue = formatValue(from, result.valueType);
        result.includeStart = includeStart;
        result.fromLabel = fromLabel;
        result.toValue = formatValue(to, result.valueType);
        result.includeEnd = includeEnd;
        result.toLabel = toLabel;
        result.updateFormatted();
        return result;
    }

    public static ParameterValue createNoValue(LocaleStrings resources, int valueType) {
        ParameterValue result = new ParameterValue(resources);
        result.valueType = valueType;
        result.noValue = true;
        result.updateFormatted();
        return result;
    }

    /**
     * Maps an object to canonical text by type code; unknown codes give null, leaving that side
     * empty. A Boolean TRUE with type 2 gives "True", a Double 2.5 with type 0 gives "2.5".
     */
    private static String formatValue(Object value, int valueType) {
        if (value == null) return null;
        switch (valueType) {
        case 0:
        case 1:
            return ((Number)value).toString();
        case 2:
            return formatBoolean((Boolean)value);
        case 3:
            return formatDate((Date)value);
        case 4:
            return (String)value;
        case 5:
            return formatDateTime((Date)value);
        case 6:
            return formatTime((Date)value);
        default:
            return null;
        }
    }

    private static String formatBoolean(Boolean value) {
        return value.booleanValue() ? "True" : "False";
    }

    /**
     * Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH in the JVM default time zone.
     * MONTH counts from zero, hence the +1; parts are not padded, so 5 January 2020 gives
     * "Date(2020,1,5)".
     */
    private static String formatDate(Date date) {
        Calendar calendar = new GregorianCalendar(Locale.CANADA);
        calendar.setTime(date);
        StringBuffer result = new StringBuffer();
        result.append("Date(").append(calendar.get(1)).append(",").append(calendar.get(2) + 1).append(",").append(calendar.get(5)).append(")");
        return result.toString();
    }

    /**
     * Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, so 9:05:00 gives "Time(9,5,0)".
     */
    private static String formatTime(Date date) {
        Calendar calendar = new GregorianCalendar(Locale.CANADA);
        calendar.setTime(date);
        StringBuffer result = new StringBuffer();
        result.append("Time(").append(calendar.get(11)).append(",").append(calendar.get(12)).append(",").append(calendar.get(13)).append(")");
        return result.toString();
    }

    private static String formatDateTime(Date date) {
        Calendar calendar = new GregorianCalendar(Locale.CANADA);
        calendar.setTime(date);
        StringBuffer result = new StringBuffer();
        result.append("DateTime(").append(calendar.get(1)).append(",").append(calendar.get(2) + 1).append(",").append(calendar.get(5)).append(",");
        result.append(calendar.get(11)).append(",").append(calendar.get(12)).append(",").append(calendar.get(13)).append(")");
        return result.toString();
    }

    public String getFromValue() {
        return fromValue;
    }

    public String getToValue() {
        return toValue;
    }

    /**
     * Copies only single-value fields, so copying a range gives a plain value holding its start.
     */
    public ParameterValue copy() {
        ParameterValue result = new ParameterValue(resources);

        result.valueType = valueType;
        result.labelOnly = labelOnly;
        result.noValue = noValue;
        result.fromValue = fromValue;
        result.fromLabel = fromLabel;
        result.updateFormatted();
        return result;
    }

    /**
     * Gives a plain value; from a range it takes the end value and label, otherwise it matches
     * copy.
     */
    public ParameterValue reversed() {
        ParameterValue result = new ParameterValue(resources);

        result.valueType = valueType;
        result.labelOnly = labelOnly;
        result.noValue = noValue;
        if (isRange) {
            result.fromValue = toValue;
            result.fromLabel = toLabel;
        } else {
            result.fromValue = fromValue;
            result.fromLabel = fromLabel;
        }
        result.updateFormatted();
        return result;
    }

    public boolean isEmpty() {
        return fromValue == null && toValue == null && !noValue;
    }

    public boolean isRangeValue() {
        return isRange;
    }

    public boolean isNoValue() {
        return noValue;
    }

    public String getFromFormatted() {
        return fromFormatted;
    }

    public String getToFormatted() {
        return toFormatted;
    }

    public String getFromText() {
        return fromText;
    }

    public String getToText() {
        return toText;
    }

    public String getFullText() {
        return fullText;
    }

    public String getFromDisplay() {
        return fromDisplay;
    }

    public String getToDisplay() {
        return toDisplay;
    }

    public String getRangeDisplay() {
        return rangeDisplay;
    }

    public boolean isIncludeStart() {
        return includeStart;
    }

    public boolean isIncludeEnd() {
        return includeEnd;
    }

    public boolean hasValue() {
        return noValue || fromValue != null;
    }

    /**
     * For ranges only the end counts: a range with a start but no end has hasValue true and
     * hasUsableValue false.
     */
    public boolean hasUsableValue() {
        return noValue || (isRange ? toValue : fromValue) != null;
    }

    public int getValueType() {
        return valueType;
    }

    /**
     * Call updateFormatted afterwards so the cached text follows the new type.
     */
    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public boolean isLabelOnly() {
        return labelOnly;
    }

    public void setLabelOnly(boolean labelOnly) {
        this.labelOnly = labelOnly;
    }

    /**
     * Null gives null, and so does empty text for every type but string. Booleans match the
     * localized trueText case-insensitively, and any other text becomes "False". Date and time
     * text is split on spaces, dashes and colons and padded: "2020-1-5" becomes
     * "Date(2020,01,05)", "9:5:0" becomes "Time(09,05,00)". Numbers and strings pass through
     * unchanged.
     */
    private static String normalizeText(LocaleStrings resources, String text,int valueType) {
        if (text == null || text.length() == 0 && valueType != 4) return null;
        switch (valueType) {
        case 2:
            boolean result;
            result = text.equalsIgnoreCase(resources.trueText);
            text = result ? "True" : "False";
            break;
        case 3:
            String[] dateParts = splitDateParts(text, true);
            // A date needs exactly three parts; six-part date-time text is rejected here.
            if (dateParts == null || dateParts.length != 3) return null;
            StringBuffer strBuf = new StringBuffer();
            strBuf.append("Date(");
            strBuf.append(dateParts[0]).append(",");
            strBuf.append(dateParts[1]).append(",");
            strBuf.append(dateParts[2]).append(")");
            text = strBuf.toString();
            break;
        case 6:
            String[] timeParts = splitDateParts(text, false);
            if (timeParts == null || timeParts.length != 3) return null;
            strBuf = new StringBuffer();
            strBuf.append("Time(");
            strBuf.append(timeParts[0]).append(",");
            strBuf.append(timeParts[1]).append(",");
            strBuf.append(timeParts[2]).append(")");
            text = strBuf.toString();
            break;
        case 5:
            String[] dateTimeParts = splitDateParts(text, true);
            if (dateTimeParts == null || dateTimeParts.length != 6) return null;
            strBuf = new StringBuffer();
            strBuf.append("DateTime(");
            strBuf.append(dateTimeParts[0]).append(",");
            strBuf.append(dateTimeParts[1]).append(",");
            strBuf.append(dateTimeParts[2]).append(",");
            strBuf.append(dateTimeParts[3]).append(",");
            strBuf.append(dateTimeParts[4]).append(",");
            strBuf.append(dateTimeParts[5]).append(")");
            text = strBuf.toString();
            break;
        default:
            break;
        }
        return text;
    }

    /**
     * Accepts exactly three or six parts and returns null otherwise; the first part pads to four
     * digits when isYearIncluded is set, the rest to two.
     */
    public static String[] splitDateParts(String text, boolean isYearIncluded) {
        StringTokenizer tokenizer = new StringTokenizer(text, " -:");
        int count = tokenizer.countTokens();
        if (count != 3 && count != 6) return null;
        String[] result = new String[count];
        for (int i = 0; i < count; i++)
            result[i] = tokenizer.nextToken();

        return padParts(result, isYearIncluded);
    }

    /**
     * Skips commas, then reads one element: "no_value" sets the no-value flag, "null" leaves the
     * value empty, "[" or "(" starts a range with inclusive or exclusive start, a quote starts
     * quoted text, and anything else runs to the next comma outside parentheses. Returns false
     * only when input ends before an element starts. Spaces are not delimiters and stay in tokens.
     */
    private boolean parseValue(StringTokenizer tokenizer) throws ParseException {
        // nextToken with a delimiter set keeps that set for later calls too.
        String commaCharacter = ",()[]-\"";
        String currToken;
        do {
            if (!tokenizer.hasMoreTokens()) return false;
            currToken = tokenizer.nextToken(commaCharacter);
        } while (currToken.equals(","));
        if (currToken.equalsIgnoreCase("no_value")) {
            noValue = true;
            return true;
        }
        if (currToken.equalsIgnoreCase("null")) return true;
        if (currToken.equals("[") || currToken.equals("(")) {
            isRange = true;
            if (currToken.equals("(")) includeStart = false;
            parseRange(tokenizer);
        } else
        if (currToken.equals("\"")) fromValue = readQuoted(tokenizer); else
            fromValue = readUntil(currToken, tokenizer, ",", null);
        return true;
    }

    /**
     * Reads an optional start, a dash, an optional end and a closing bracket: "[1-5)" gives start
     * "1", end "5" and an exclusive end. Whitespace is not skipped, so a space between a closing
     * quote and the dash fails the check. A missing dash or bracket, or a range with neither end,
     * throws ParseException.
     */
    private void parseRange(StringTokenizer tokenizer) throws ParseException {
        String commaCharacter = ",()[]-\"";
        if (!tokenizer.hasMoreTokens()) throw new ParseException("Bad range value.", 0);
        String currToken = tokenizer.nextToken(commaCharacter);
        if (!currToken.equals("-"))
            if (currToken.equals("\"")) {
                fromValue = readQuoted(tokenizer);
                if (tokenizer.hasMoreTokens())
                    currToken = tokenizer.nextToken(commaCharacter);
            } else {
                // readUntil stops at the dash or at end of input; the dash is assumed here, and if
                // input ran out the check below finds no token and throws.
                fromValue = readUntil(currToken, tokenizer, "-", null);
                currToken = "-";
            }
        if (!currToken.equals("-") || !tokenizer.hasMoreTokens()) throw new ParseException("Bad range value.", 0);
        currToken = tokenizer.nextToken(commaCharacter);
        StringBuffer rangeEnd = null;
        // A closing bracket straight after the dash leaves the range open at its end.
        if (!currToken.equals("]") && !currToken.equals(")"))
            if (currToken.equals("\"")) {
                toValue = readQuoted(tokenizer);
                if (tokenizer.hasMoreTokens())
                    currToken = tokenizer.nextToken(commaCharacter);
            } else {
                // rangeEnd receives the bracket that ended the value, telling "]" from ")"; it
                // stays empty if input ran out, which then throws.
                rangeEnd = new StringBuffer();
                toValue = readUntil(currToken, tokenizer, "])", rangeEnd);
                currToken = rangeEnd.toString();
            }
        if (!currToken.equals("]") && !currToken.equals(")"))
            throw new ParseException("Bad range value.", 0);
        else {
            if (currToken.equals(")")) includeEnd = false;
            if (fromValue == null && toValue == null)
                throw new ParseException("Bad range value.", 0);
            return;
        }
    }

    /**
     * Collects text up to the closing quote; a backslash makes the next token literal, so an
     * escaped quote or backslash is kept as that character. Input ending without a closing quote
     * returns what was read.
     */
    private String readQuoted(StringTokenizer tokenizer) {
        String escapeChars = "\"\\";
        StringBuffer result = new StringBuffer();
        while (tokenizer.hasMoreTokens()) {
            String currToken = tokenizer.nextToken(escapeChars);
            if (currToken.equals("\"")) break;
            if (currToken.equals("\\") && tokenizer.hasMoreTokens())
                result.append(tokenizer.nextToken(escapeChars)); else
                result.append(currToken);
        }
        return result.toString();
    }

    /**
     * Joins tokens from startToken until one of endTokens appears at parenthesis depth zero, so
     * commas inside parentheses stay in the value. The end token is consumed, not added, and
     * copied into endToken when given. With end ",", "Date(2020,1,5),x" yields "Date(2020,1,5)"
     * and leaves "x" unread.
     */
    private String readUntil(String startToken, StringTokenizer tokenizer, String endTokens, StringBuffer endToken) {
        String commaCharacter = ",()[]-\"";
        StringBuffer value = new StringBuffer();
        String currToken = startToken;
        int parenCount = 0;
        do {
            value.append(currToken);
            if (currToken.equals("("))
                parenCount++; else
            if (parenCount > 0 && currToken.equals(")"))
                parenCount--;
            if (!tokenizer.hasMoreTokens()) break;
            currToken = tokenizer.nextToken(commaCharacter);
            if (parenCount == 0 && endTokens.indexOf(currToken, 0) >= 0) {
                if (endToken != null) endToken.append(currToken);
                break;
            }
        } while (true);
        return value.toString();
    }

    /**
     * Splits canonical text on spaces, parentheses and commas into a type word and three or six
     * parts; "Date(2020,1,5)" gives "2020", "01", "05". The word must be Date, DateTime or Time
     * but is not checked against the count, so callers check part length. Time pads every part to
     * two digits.
     */
    private static String[] parseDateTime(String text) throws ParseException {
        String[] result;
        StringTokenizer tokenizer = new StringTokenizer(text, " (,)");
        int count = tokenizer.countTokens();
        boolean isDate;
        if (count != 4 && count != 7) throw new ParseException("Bad date, time, or date-time value.", 0);
        String type = tokenizer.nextToken();
        count--;
        isDate = false;
        if (type.equalsIgnoreCase("Date") || type.equalsIgnoreCase("DateTime"))
            isDate = true; else
        if (!type.equalsIgnoreCase("Time")) throw new ParseException("Bad date, time, or date-time value.", 0);
        result = new String[count];
        for (int i = 0; i < count; i++)
            result[i] = tokenizer.nextToken();

        return padParts(result, isDate);
    }

    /**
     * Reads a record in fixed order: empty flag, range flag, start value and label, end value and
     * label, then a flags byte. Type, label-only and no-value are not in the record and keep their
     * values. An IOException returns false and may leave fields partly read.
     */
    public boolean read(ValueReader reader, ObjectContext context) {
        context.beginRecord(2048);
        try {
            resources = context.getResources();
            boolean isEmpty = reader.readBoolean();
            isRange = reader.readBoolean();
            fromValue = reader.readString();
            fromLabel = reader.readString();
            toValue = reader.readString();
            toLabel = reader.readString();
            int flags = reader.readUnsignedByte();
            boolean isNotEmptyFrom, isNotEmptyTo;
            if (isRange) {
                // bit 1: include end, bit 2: include start, bit 8: no start value, bit 4: no end value
                includeEnd = (flags & 1) != 0;
                includeStart = (flags & 2) != 0;
                isNotEmptyFrom = (flags & 8) == 0;
                isNotEmptyTo = (flags & 4) == 0;
            } else {
                // Single values are inclusive at both ends and neither side counts as missing.
                includeEnd = true;
                includeStart = true;
                isNotEmptyFrom = isNotEmptyTo = true;
            }
            // The empty flag clears both sides; a single value drops any end it read; a range
            // drops each side its flags mark missing.
            if (isEmpty) {
                fromValue = null;
                fromLabel = null;
                toValue = null;
                toLabel = null;
            } else
            if (isRange) {
                if (!isNotEmptyFrom) {
                    fromValue = null;
                    fromLabel = null;
                }
                if (!isNotEmptyTo) {
                    toValue = null;
                    toLabel = null;
                }
            } else {
                toValue = null;
                toLabel = null;
            }
        } catch (IOException e) {
            return false;
        }
        return process(context);
    }

    /**
     * Turns empty labels into null and makes a missing range end exclusive, then registers this
     * value with the context's parameter registry; always returns true.
     */
    public boolean process(ObjectContext context) {
        if (fromLabel != null && fromLabel.length() == 0) fromLabel = null;
        if (toLabel != null && toLabel.length() == 0) toLabel = null;
        if (isRange) {
            if (fromValue == null) includeStart = false;
            if (toValue == null) includeEnd = false;
        }
        context.getParameterRegistry().register(this);
        return true;
    }

    /**
     * Checks each end against its type's bounds, or against integer limits when isSQL is set. A
     * failing end is cleared and made exclusive; if neither survives the result is null, otherwise
     * this object, changed in place. Formatting is refreshed first because the checks read
     * fromFormatted and toFormatted.
     */
    public ParameterValue validate(boolean isSQL) {
        updateFormatted();
        boolean normalizeLabels = false;
        if (fromValue != null) {
            boolean goodValue;
            if (isSQL)
                goodValue = validateMinimum(fromFormatted) != null; else
                goodValue = validateLowerBound(fromFormatted, valueType) != null;
            // For example a date start "Date(1760,1,1)" formats to "1760-01-01", fails the lower
            // bound, and the range becomes open at its start.
            if (!goodValue) {
                fromValue = null;
                fromLabel = null;
                includeStart = false;
                normalizeLabels = true;
            }
        }
        if (toValue != null) {
            boolean goodValue;
            if (isSQL)
                goodValue = validateMaximum(toFormatted) != null; else
                goodValue = validateUpperBound(toFormatted, valueType) != null;
            if (!goodValue) {
                toValue = null;
                toLabel = null;
                includeEnd = false;
                normalizeLabels = true;
            }
        }
        // Caches are rebuilt only when an end was cleared, since nothing else changed after the
        // first updateFormatted.
        if (fromValue == null && toValue == null) return null;
        if (normalizeLabels) updateFormatted();
        return this;
    }

    /**
     * Accepts integers of at least 1 given as a Number or integer text; "0", "1.5" and "abc" give
     * null. A passing value is returned unchanged.
     */
    public static Object validateMinimum(Object value) {
        if (value == null) return null;
        int val;
        if (value instanceof String)
            try {
                val = Integer.parseInt((String)value);
            } catch (NumberFormatException ex) {
                return null;
            }
        else
            val = ((Number)value).intValue();
        if (val < 1) return null;
        return value;
    }

    /**
     * Accepts integers up to 65000 in the same forms; "65000" passes, "65001" and non-integer text
     * give null.
     */
    public static Object validateMaximum(Object value) {
        if (value == null) return null;
        int val;
        if (value instanceof String)
            try {
                val = Integer.parseInt((String)value);
            } catch (NumberFormatException ex) {
                return null;
            }
        else
            val = ((Number)value).intValue();
        if (val > 65000) return null;
        return value;
    }

    /**
     * Numbers must exceed -1E35. Dates, date-times and times are compared as zero-padded text,
     * where string order follows time order, so "1760-01-01" is rejected and "1760-01-02" passes.
     * Booleans and strings pass unless empty, and empty text is rejected for every type.
     */
    public static Object validateLowerBound(Object value, int valueType) {
        if (value == null || value instanceof String
                && ((String)value).length() == 0) return null;
        switch (valueType) {
        case 0:
        case 1:
            double val;
            if (value instanceof String)
                try {
                    val = Double.parseDouble((String)value);
                } catch (NumberFormatException ex) {
                    return null;
                }
            else
                val = ((Number)value).doubleValue();
            if (val <= -1E35) return null;
            break;
        case 3:
            String date;
            if (value instanceof String)
                date = (String)value; else
                date = formatIsoDate((Date)value);
            if (date.compareTo("1760-01-01") <= 0) return null;
            break;
        case 5:
            String dateTime;
            if (value instanceof String)
                dateTime = (String)value; else
                dateTime = formatIsoDateTime((Date)value);
            if (dateTime.compareTo("1760-01-01 00:00:00") <= 0) return null;
            break;
        case 6:
            String time;
            if (value instanceof String)
                time = (String)value; else
                time = formatIsoTime((Date)value);
            // Midnight "00:00:00" is rejected, so validate clears a time range start at midnight.
            if (time.compareTo("00:00:00") <= 0) return null;
            break;
        case 2:
        case 4:
        default:
            break;
        }
        return value;
    }

    /**
     * Mirrors validateLowerBound at the top: numbers below 1E35, dates before "9999-01-01",
     * date-times before "9999-01-01 00:00:00", and times before "23:59:59", which itself is
     * rejected.
     */
    public static Object validateUpperBound(Object value, int valueType) {
        if (value == null || value instanceof String
                && ((String)value).length() == 0) return null;
        switch (valueType) {
        case 0:
        case 1:
            double val;
            if (value instanceof String)
                try {
                    val = Double.parseDouble((String)value);
                } catch (NumberFormatException ex) {
                    return null;
                }
            else
                val = ((Number)value).doubleValue();
            if (val >= 1E35) return null;
            break;
        case 3:
            String date;
            if (value instanceof String)
                date = (String)value; else
                date = formatIsoDate((Date)value);
            if (date.compareTo("9999-01-01") >= 0) return null;
            break;
        case 5:
            String dateTime;
            if (value instanceof String)
                dateTime = (String)value; else
                dateTime = formatIsoDate((Date)value);
            if (dateTime.compareTo("9999-01-01 00:00:00") >= 0) return null;
            break;
        case 6:
            String time;
            if (value instanceof String)
                time = (String)value; else
                time = formatIsoTime((Date)value);
            if (time.compareTo("23:59:59") >= 0) return null;
            break;
        case 2:
        case 4:
        default:
            break;
        }
        return value;
    }

    /**
     * Labels without a value are dropped first. To-side caches and range forms are rebuilt only
     * for ranges; for a single value fullText and rangeDisplay copy the single forms while
     * toFormatted, toText and toDisplay keep earlier contents.
     */
    public void updateFormatted() {
        if (fromValue == null) fromLabel = null;
        if (toValue == null) toLabel = null;
        fromFormatted = formatForType(fromValue);
        if (isRange) toFormatted = formatForType(toValue);
        fromText = buildLabel(fromFormatted, fromLabel);
        if (isRange) {
            toText = buildLabel(toFormatted, toLabel);
            fullText = buildRangeText();
        } else {
            fullText = fromText;
        }
        fromDisplay = formatDisplay(fromValue, fromFormatted);
        if (isRange) {
            toDisplay = formatDisplay(toValue, toFormatted);
            rangeDisplay = buildRangeDisplay();
        } else {
            rangeDisplay = fromDisplay;
        }
    }

    /**
     * Gives people's form: localized booleans, dates as "2020-01-05", times as "09:05:00",
     * date-times joined by a space, and type 0 numbers without trailing zeros. Null, unparseable
     * date or time text, or a wrong part count give "".
     */
    private String formatForType(String text) {
        if (text == null) return "";
        String[] parts;
        try {
            switch (valueType) {
            case 2:
                // Besides "True" in any case, "1" also counts as true; any other text maps to
                // falseText.
                if (text.equalsIgnoreCase("True") || text.equalsIgnoreCase("1")) return resources.trueText;
                return resources.falseText;

            case 3:
                parts = parseDateTime(text);
                if (parts.length != 3) return "";
                text = (new StringBuffer()).append(parts[0]).append("-").append(parts[1]).append("-").append(parts[2]).toString();
                break;

            case 6:
                parts = parseDateTime(text);
                if (parts.length != 3) return "";
                text = (new StringBuffer()).append(parts[0]).append(":").append(parts[1]).append(":").append(parts[2]).toString();
                break;

            case 5:
                parts = parseDateTime(text);
                if (parts.length != 6) return "";
                text = (new StringBuffer()).append(parts[0]).append("-").append(parts[1]).append("-").append(parts[2]).append(" ").append(parts[3]).append(":").append(parts[4]).append(":").append(parts[5]).toString();
                break;

            case 4:
                break;

            case 0:
                text = trimTrailingZeros(text);
                break;

            case 1:
            default:
                break;
            }
        } catch (ParseException e) {
            return "";
        }
        return text;
    }

    /**
     * Zero-padded year-month-day in the default time zone, so bound checks can compare dates as
     * text.
     */
    private static String formatIsoDate(Date date) {
        Calendar calendar = new GregorianCalendar(Locale.CANADA);
        calendar.setTime(date);
        StringBuffer result = new StringBuffer();
        result.append(padLeft(Integer.toString(calendar.get(1)), "0000")).append("-");
        result.append(padLeft(Integer.toString(calendar.get(2) + 1), "00")).append("-");
        result.append(padLeft(Integer.toString(calendar.get(5)), "00"));
        return result.toString();
    }

    private static String formatIsoTime(Date date) {
        Calendar calendar = new GregorianCalendar(Locale.CANADA);
        calendar.setTime(date);
        StringBuffer result = new StringBuffer();
        result.append(padLeft(Integer.toString(calendar.get(11)), "00")).append(":");
        result.append(padLeft(Integer.toString(calendar.get(12)), "00")).append(":");
        result.append(padLeft(Integer.toString(calendar.get(13)), "00"));
        return result.toString();
    }

    private static String formatIsoDateTime(Date date) {
        Calendar calendar = new GregorianCalendar(Locale.CANADA);
        calendar.setTime(date);
        StringBuffer result = new StringBuffer();
        result.append(padLeft(Integer.toString(calendar.get(1)), "0000")).append("-");
        result.append(padLeft(Integer.toString(calendar.get(2) + 1), "00")).append("-");
        result.append(padLeft(Integer.toString(calendar.get(5)), "00")).append(" ");
        result.append(padLeft(Integer.toString(calendar.get(11)), "00")).append(":");
        result.append(padLeft(Integer.toString(calendar.get(12)), "00")).append(":");
        result.append(padLeft(Integer.toString(calendar.get(13)), "00"));
        return result.toString();
    }

    /**
     * No-value always shows "..."; label-only with a label shows just the label; otherwise the
     * text is followed by " - " and the label, as in "12 - Dozen".
     */
    private String buildLabel(String text, String description) {
        if (noValue) return "...";
        StringBuffer result = new StringBuffer();
        if (labelOnly && description != null) {
            result.append(description);
        } else {
            result.append(text);
            if (description != null) result.append(" - ").append(description);
        }
        return result.toString();
    }

    /**
     * Gives text such as "[1 - 5)"; a missing end gets the open bracket whatever its inclusive
     * flag.
     */
    private String buildRangeText() {
        if (noValue) return "...";
        StringBuffer result = new StringBuffer();
        result.append(fromValue != null && includeStart ? '[' : '(');
        if (fromValue != null) {
            boolean needsQuotes = needsQuotes(fromText, fromLabel != null);
            if (needsQuotes) result.append('"');
            result.append(fromText);
            if (needsQuotes) result.append('"');
        }
        result.append(" - ");
        if (toValue != null) {
            boolean needsQuotes = needsQuotes(toText, toLabel != null);
            if (needsQuotes) result.append('"');
            result.append(toText);
            if (needsQuotes) result.append('"');
        }
        result.append(toValue != null && includeEnd ? ']' : ')');
        return result.toString();
    }

    /**
     * Only strings and labelled values are quoted, and only when they contain a space; a labelled
     * value shown with its text always has one from " - ".
     */
    private boolean needsQuotes(String text, boolean hasLabel) {
        if (valueType != 4 && !hasLabel) return false;
        return text.indexOf(' ') >= 0;
    }

    /**
     * Gives the quoted form parseValue reads back. Other types are rebuilt into canonical text
     * from the formatted form, so "2020-01-05" becomes Date(2020,01,05) in quotes and localized
     * true becomes True in quotes; strings go through quoteText.
     */
    private String formatDisplay(String value, String formatted) {
        if (noValue) return "no_value";
        if (value == null) return "null";
        switch (valueType) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 5:
        case 6:
            return (new StringBuffer()).append("\"").append(normalizeText(resources, formatted, valueType)).append("\"").toString();
        case 4:
        default:
            return quoteText(formatted);
        }
    }

    /**
     * Uses a bare dash without spaces, which parseRange needs since it skips no whitespace.
     */
    private String buildRangeDisplay() {
        if (noValue) return "no_value";
        if (fromValue == null && toValue == null) return "null";
        StringBuffer result = new StringBuffer();
        result.append(fromValue != null && includeStart ? '[' : '(');
        if (fromValue != null) result.append(fromDisplay);
        result.append('-');
        if (toValue != null) result.append(toDisplay);
        result.append(toValue != null && includeEnd ? ']' : ')');
        return result.toString();
    }

    /**
     * "12.500" gives "12.5" and "12.000" gives "12"; text without a decimal point, such as "1200",
     * keeps its zeros.
     */
    private static String trimTrailingZeros(String text) {
        if (text.indexOf('.') == -1) return text;
        int i = text.length() - 1;
        do {
            if (i < 0) break;
            if (text.charAt(i) == '.') return text.substring(0, i);
            if (text.charAt(i) != '0') return text.substring(0, i + 1);
            i--;
        } while (true);
        return text;
    }

    public static String[] padParts(String parts[], boolean isYearIncluded) {
        // only the first part may be a four-digit year
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            String paddingString = isYearIncluded ? "0000" : "00";
            // After the first part everything pads to two digits, so "2020", "1", "5" become
            // "2020", "01", "05".
            isYearIncluded = false;
            parts[i] = padLeft(part, paddingString);
        }

        return parts;
    }

    /**
     * Prepends the whole padding, then drops as many leading characters as the text has: "5" with
     * "00" gives "005" then "05", "123" with "0000" gives "0123". Text as long as the padding is
     * never cut.
     */
    private static String padLeft(String text, String padding) {
        if (text.length() >= padding.length()) return text;
        StringBuffer result = new StringBuffer();
        result.append(padding).append(text);
        return result.toString().substring(text.length());
    }

    /**
     * Wraps text in double quotes and puts a backslash before each quote or backslash, the escape
     * readQuoted undoes.
     */
    private String quoteText(String text) {
        StringBuffer result;
        result = new StringBuffer();
        result.append('"');

        // The true flag returns quotes and backslashes as separate tokens so each can be escaped.
        StringTokenizer tokenizer = new StringTokenizer(text, "\"\\", true);
        while (tokenizer.hasMoreTokens()) {
            String currToken = tokenizer.nextToken();
            if (currToken.equals("\"") || currToken.equals("\\"))
                result.append('\\');
            result.append(currToken);
        }
        result.append('"');
        return result.toString();
    }

    /**
     * Returns the cache, so it reflects only changes made before the last updateFormatted.
     */
    public String toString() {
        return fullText;
    }
}
