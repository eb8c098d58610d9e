/*
 * Represents one report parameter value: either a single value or a range whose start and end
 * bounds each carry an optional description and an inclusive flag. Values are kept as literal
 * strings such as "True", "5.0" or "Date(Y,M,D)", and are built from user text (ofString), a
 * bracketed range syntax (ofTokens), typed objects (ofSingle, ofRange) or a stream (readFrom). The
 * type code selects how each literal is formatted and parsed, and Errors supplies the localized
 * words for true and false. updateDerived recomputes the cached display strings that the getters
 * and toString return, so they reflect the raw fields only as of its last run. readFrom ends in
 * writeTo, which hands the value to the totaller's prompt.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;

public class ParameterValue extends ReportObject
{
  private Errors errors;
  private String startValue;
  private boolean startInclusive = true;
  private String startDescription;
  private String endValue;
  private boolean endInclusive = true;
  private String endDescription;
  /**
   * Type code as used by the switches below: 0 and 1 are numbers, 2 Boolean, 3 Date, 4 String, 5
   * DateTime and 6 Time. A new value starts as String.
   */
  private int valueType = 4;
  private boolean range;
  private boolean preferDescription;

  /**
   * These are results of updateDerived; they stay empty until it first runs, and the end-side ones
   * are not reset when the value is single.
   */
  private String startDisplay = "";
  private String endDisplay = "";
  private String rangeDisplay = "";
  private String displayText = "";
  private String startLabel = "";
  private String endLabel = "";
  private String startFormatted = "";
  private String endFormatted = "";



  public ParameterValue()
  {
  }

  public ParameterValue(Errors errors)
  {
    this.errors = errors;
  }

  /**
   * Joins two single values into a range, using each one's start value and description as a bound.
   * When both are given, the end value's errors, type and preferDescription win. A null side
   * leaves that bound null, with its inclusive flag at the default true.
   */
  public ParameterValue(ParameterValue startValue, boolean startInclusive, ParameterValue endValue, boolean endInclusive)
  {
    this.range = true;
    if (startValue != null)
    {
      this.errors = startValue.errors;
      this.startValue = startValue.startValue;
      this.startDescription = startValue.startDescription;
      this.startInclusive = startInclusive;
      this.valueType = startValue.valueType;
      this.preferDescription = startValue.preferDescription;
    }

    if (endValue != null)
    {
      this.errors = endValue.errors;
      this.endValue = endValue.startValue;
      this.endDescription = endValue.startDescription;
      this.endInclusive = endInclusive;
      this.valueType = endValue.valueType;
      this.preferDescription = endValue.preferDescription;
    }

    updateDerived();
  }

  public ParameterValue(Errors errors, boolean value)
  {
    this.errors = errors;
    startValue = value ? "True" : "False";
    valueType = 2;     // Boolean
    updateDerived();
  }

  /**
   * Text that formatForType cannot convert, such as a date without three or six parts, leaves the
   * start value null, so the result is empty.
   */
  public static ParameterValue ofString(Errors errors, String value,
                                        int valueType, boolean preferDescription)
  {
    ParameterValue result = new ParameterValue(errors);
    result.valueType = valueType;
    result.preferDescription = preferDescription;
    result.startValue = formatForType(errors, value, valueType);
    result.updateDerived();

    return result;
  }

  /**
   * Returns null only when the tokens run out before any value; a malformed range throws
   * ParseException instead.
   */
  public static ParameterValue ofTokens(Errors errors, StringTokenizer tokens,
                                        int valueType, boolean preferDescription)
    throws ParseException
  {
    ParameterValue result = new ParameterValue(errors);
    result.valueType = valueType;
    result.preferDescription = preferDescription;
    if (!result.parseValue(tokens))
      return null;

    result.updateDerived();
    return result;
  }

  /**
   * The description is dropped when the type code is unknown, because formatValue then yields
   * null.
   */
  public static ParameterValue ofSingle(Errors errors, int valueType, Object value, String description)
  {
    if (value == null)
      return null;

    ParameterValue result = new ParameterValue(errors);
    result.valueType = valueType;
    result.startValue = formatValue(value, valueType);
    if (result.startValue != null)
      result.startDescription = description;

    result.updateDerived();
    return result;
  }

  public static ParameterValue ofRange(Errors errors, int valueType, Object startValue, boolean startInclusive,
                                       String startDescription,
                                       Object endValue, boolean endInclusive, String endDescription)
  {
    // One missing side is allowed, so a range with only an end bound is accepted; only both null
    // gives no object.
    if (startValue == null && endValue == null)
      return null;

    ParameterValue result = new ParameterValue(errors);
    result.valueType = valueType;
    result.range = true;
    result.startValue = formatValue(startValue, valueType);
    result.startInclusive = startInclusive;
    if (result.startValue != null)
      result.startDescription = startDescription;

    result.endValue = formatValue(endValue, valueType);
    result.endInclusive = endInclusive;
    if (result.endValue != null)
      result.endDescription = endDescription;

    result.updateDerived();
    return result;
  }

  /**
   * The object must match the type code (Double, Boolean, Date or String), otherwise the cast
   * throws ClassCastException.
   */
  private static String formatValue(Object value, int valueType)
  {
    if (value == null)
      return null;

    switch (valueType)
    {
    // Double.toString gives forms like "5.0"; formatBound trims those zeros later, for type 0
    // only.
    case 0:
    case 1:
      // Number
      return ((Double)value).toString();

    case 2:
      // Boolean
      return ((Boolean)value).booleanValue() ? "True" : "False";

    case 3:
    {
      // Date
      Calendar cal = new GregorianCalendar(Locale.CANADA);
      cal.setTime((Date)value);

      StringBuffer date = new StringBuffer();
      date.append("Date(").append(cal.get(Calendar.YEAR)).append(",");
      // Calendar.MONTH counts from zero, so January becomes 1. Fields are not zero-padded here,
      // unlike in formatForType.
      date.append(cal.get(Calendar.MONTH) + 1).append(",");
      date.append(cal.get(Calendar.DAY_OF_MONTH)).append(")");
      return date.toString();
    }

    case 4:
      // String
      return (String)value;

    case 5:
    {
      // DateTime
      Calendar cal = new GregorianCalendar(Locale.CANADA);
      cal.setTime((Date)value);

      StringBuffer dateTime = new StringBuffer();
      dateTime.append("DateTime(").append(cal.get(Calendar.YEAR)).append(",");
      dateTime.append(cal.get(Calendar.MONTH) + 1).append(",");
      dateTime.append(cal.get(Calendar.DAY_OF_MONTH)).append(",");
      dateTime.append(cal.get(Calendar.HOUR_OF_DAY)).append(",");
      dateTime.append(cal.get(Calendar.MINUTE)).append(",");
      dateTime.append(cal.get(Calendar.SECOND)).append(")");
      return dateTime.toString();
    }

    case 6:
    {
      // Time
      Calendar cal = new GregorianCalendar(Locale.CANADA);
      cal.setTime((Date)value);

      StringBuffer time = new StringBuffer();
      time.append("Time(").append(cal.get(Calendar.HOUR_OF_DAY)).append(",");
      time.append(cal.get(Calendar.MINUTE)).append(",");
      time.append(cal.get(Calendar.SECOND)).append(")");
      return time.toString();
    }

    default:
      return null;
    }
  }

  public String getStartValue()
  {
    return startValue;
  }

  public String getEndValue()
  {
    return endValue;
  }

  /**
   * Copies only the start side. The range flag, end bound and inclusive flags are not carried
   * over, so a range copies to a single value holding its start.
   */
  public ParameterValue copy()
  {
    ParameterValue result = new ParameterValue(errors);
    result.valueType = valueType;
    result.preferDescription = preferDescription;
    result.startValue = startValue;
    result.startDescription = startDescription;
    result.updateDerived();
    return result;
  }

  /**
   * For a range the end bound becomes the single value; otherwise the start is kept.
   */
  public ParameterValue toDisplayCopy()
  {
    ParameterValue result = new ParameterValue(errors);
    result.valueType = valueType;
    result.preferDescription = preferDescription;
    if (range)
    {
      result.startValue = endValue;
      result.startDescription = endDescription;
    }
    else
    {
      result.startValue = startValue;
      result.startDescription = startDescription;
    }
    result.updateDerived();
    return result;
  }

  public boolean isEmpty()
  {
    return startValue == null && endValue == null;
  }

  public boolean isRange()
  {
    return range;
  }

  public String getStartFormatted()
  {
    return startFormatted;
  }

  public String getEndFormatted()
  {
    return endFormatted;
  }

  public String getStartLabel()
  {
    return startLabel;
  }

  public String getEndLabel()
  {
    return endLabel;
  }

  public String getDisplayText()
  {
    return displayText;
  }

  public String getStartDisplay()
  {
    return startDisplay;
  }

  public String getEndDisplay()
  {
    return endDisplay;
  }

  public String getRangeDisplay()
  {
    return rangeDisplay;
  }

  public boolean isStartInclusive()
  {
    return startInclusive;
  }

  public boolean isEndInclusive()
  {
    return endInclusive;
  }

  public boolean hasStartValue()
  {
    return startValue != null;
  }

  /**
   * For a range only the end bound counts, so a range with just a start reports no value.
   */
  public boolean hasValue()
  {
    return range ? endValue != null : startValue != null;
  }

  public int getValueType()
  {
    return valueType;
  }

  /**
   * The cached display strings keep the old type's formatting until updateDerived runs again.
   */
  public void setValueType(int valueType)
  {
    this.valueType = valueType;
  }

  public boolean isPreferDescription()
  {
    return preferDescription;
  }

  public void setPreferDescription(boolean preferDescription)
  {
    this.preferDescription = preferDescription;
  }

  private static String formatForType(Errors errors, String value, int valueType)
  {
    // This reads as value == null || (empty && not String), so empty text is kept only for the
    // String type.
    if (value == null || value.length() == 0 && valueType != 4)
      return null;

    String[] dateParts;
    // Numbers and strings fall through the switch unchanged. For a Date, "7-3-9" splits into 7, 3
    // and 9, is padded to 0007, 03 and 09, and becomes "Date(0007,03,09)".
    switch (valueType)
    {
    case 3:
      // Date
      dateParts = splitDateParts(value, true);

      // A six-part input is rejected here, as is any text that does not split.
      if (dateParts == null || dateParts.length != 3)
        value = null;
      else
      {
        StringBuffer date = new StringBuffer();
        date.append("Date(").append(dateParts[0]).append(",");
        date.append(dateParts[1]).append(",").append(dateParts[2]).append(")");
        value = date.toString();
      }
      break;

    case 5:
      // DateTime
      dateParts = splitDateParts(value, true);
      if (dateParts != null && dateParts.length == 6)
      {
        StringBuffer dateTime = new StringBuffer();
        dateTime.append("DateTime(").append(dateParts[0]).append(",");
        dateTime.append(dateParts[1]).append(",");
        dateTime.append(dateParts[2]).append(",");
        dateTime.append(dateParts[3]).append(",");
        dateTime.append(dateParts[4]).append(",");
        dateTime.append(dateParts[5]).append(")");
        value = dateTime.toString();
      }
      else
        value = null;
      break;

    case 6:
      // Time
      dateParts = splitDateParts(value, false);
      if (dateParts != null && dateParts.length == 3)
      {
        StringBuffer time = new StringBuffer();
        time.append("Time(").append(dateParts[0]).append(",");
        time.append(dateParts[1]).append(",");
        time.append(dateParts[2]).append(")");
        value = time.toString();
      }
      else
        value = null;
      break;

    // Any text other than the localized true word, compared case-insensitively, becomes "False".
    case 2:
      // Boolean
      value = value.equalsIgnoreCase(errors.trueValue) ? "True" : "False";
      break;
    }

    return value;
  }

  /**
   * Splits on space, hyphen and colon and accepts exactly three or six parts, otherwise it returns
   * null. With withYear false, "10:5:0" gives 10, 05 and 00.
   */
  public static String[] splitDateParts(String value, boolean withYear)
  {
    StringTokenizer dateTime = new StringTokenizer(value, " -:");
    int count = dateTime.countTokens();
    if (count != 3 && count != 6)
      return null;

    String[] parts = new String[count];
    for (int i = 0; i < count; i++)
    {
      parts[i] = dateTime.nextToken();
    }
    return padDateParts(parts, withYear);
  }

  /**
   * Commas and brackets are compared as whole tokens, so the tokenizer passed in is expected to
   * return delimiters. Leading commas are skipped, and "null" leaves the value empty but still
   * succeeds. "[" or "(" starts a range, a quote starts a quoted value, and anything else is read
   * up to the next top-level comma.
   */
  private boolean parseValue(StringTokenizer parser)
    throws ParseException
  {
    String delimiters = ",()[]-\"";
    String token;
    do
    {
      if (!parser.hasMoreTokens())
        return false;

      // nextToken with a delimiter set also switches the tokenizer to that set for later calls,
      // which is why each reader passes its own set.
      token = parser.nextToken(delimiters);
    }
    while (token.equals(","));

    if (token.equalsIgnoreCase("null"))
    {
      // single-value null
    }
    else if (token.equals("[") || token.equals("("))
    {
      range = true;
      if (token.equals("("))
        startInclusive = false;

      parseUpperBound(parser);
    }
    else
    {
      if (token.equals("\""))
        startValue = readQuoted(parser);
      else
        startValue = readUntil(token, parser, ",", null);
    }
    return true;
  }

  /**
   * Parses the rest of a range after its opening bracket: a start bound, a hyphen, an end bound
   * and a closing bracket. For example, "[5-10)" gives start "5" and end "10" with the end
   * exclusive. A hyphen right after the bracket means there is no start bound.
   */
  private void parseUpperBound(StringTokenizer parser)
    throws ParseException
  {
    String delimiters = ",()[]-\"";
    if (!parser.hasMoreTokens())
      throw new ParseException("Bad range value.", 0);

    String token = parser.nextToken(delimiters);
    if (!token.equals("-"))
    {
      if (token.equals("\""))
      {
        startValue = readQuoted(parser);
        if (parser.hasMoreTokens())
          token = parser.nextToken(delimiters);
      }
      else
      {
        startValue = readUntil(token, parser, "-", null);
        token = "-";
      }
    }
    // Here the token is whatever followed the start bound. Anything but a hyphen, or nothing after
    // the hyphen, is rejected.
    if (!token.equals("-") || !parser.hasMoreTokens())
      throw new ParseException("Bad range value.", 0);

    token = parser.nextToken(delimiters);
    if (!token.equals("]") && !token.equals(")"))
    {
      if (token.equals("\""))
      {
        endValue = readQuoted(parser);
        if (parser.hasMoreTokens())
          token = parser.nextToken(delimiters);
      }
      else
      {
        // readUntil stores the closing bracket it stopped on so inclusivity can be checked below.
        // If the input ends first, the empty token fails that check.
        StringBuffer endToken = new StringBuffer();
        endValue = readUntil(token, parser, "])", endToken);
        token = endToken.toString();
      }
    }
    if (!token.equals("]") && !token.equals(")"))
      throw new ParseException("Bad range value.", 0);

    if (token.equals(")"))
      endInclusive = false;

    // Rejects "[-]", a range with neither bound.
    if (startValue == null && endValue == null)
      throw new ParseException("Bad range value.", 0);
  }

  /**
   * Reads up to the closing quote using only quote and backslash as delimiters, so commas,
   * brackets and hyphens inside stay in the value. A backslash makes the next token be added as
   * is, so a\"b yields a"b.
   */
  private String readQuoted(StringTokenizer parser)
  {
    String delimiters = "\"\\";
    StringBuffer value = new StringBuffer();
    while (parser.hasMoreTokens())
    {
      String part = parser.nextToken(delimiters);
      if (part.equals("\""))
        break;

      if (part.equals("\\") && parser.hasMoreTokens())
        value.append(parser.nextToken(delimiters));
      else
        value.append(part);
    }

    return value.toString();
  }

  /**
   * Joins tokens, starting with the given one, until a token from delimiter appears outside
   * parentheses; that token is not included. Counting parentheses keeps "Date(0007,03,09)" whole
   * even though it contains commas. If the input ends first, the text so far is returned and
   * endToken stays empty.
   */
  private String readUntil(String token, StringTokenizer parser, String delimiter, StringBuffer endToken)
  {
    String delimiters = ",()[]-\"";
    StringBuffer value = new StringBuffer();
    int parenLevel = 0;
    do
    {
      value.append(token);

      if (token.equals("("))
        parenLevel++;
      else if (parenLevel > 0 && token.equals(")"))
        parenLevel--;

      if (!parser.hasMoreTokens())
        return value.toString();

      token = parser.nextToken(delimiters);
    }
    while (parenLevel != 0 || delimiter.indexOf(token, 0) < 0);

    if (endToken != null)
      endToken.append(token);

    return value.toString();
  }


  /**
   * Parses a literal like "Time(10,05,00)" by splitting on spaces, parentheses and commas, so it
   * expects four or seven tokens: the keyword plus three or six fields. Date and DateTime pad
   * their first field to four digits, while Time pads every field to two.
   */
  private static String[] parseDateTime(String dateTime)
    throws ParseException
  {
    StringTokenizer values = new StringTokenizer(dateTime, " (,)");
    int count = values.countTokens();
    if (count != 4 && count != 7)
      throw new ParseException("Bad date, time, or date-time value.", 0);

    String dateType = values.nextToken();

    int paramCount = count - 1;

    boolean hasDate;
    if (dateType.equalsIgnoreCase("Date") || dateType.equalsIgnoreCase("DateTime")) // Date or DateTime
    {
      hasDate = true;
    }
    else if (dateType.equalsIgnoreCase("Time"))
    {
      hasDate = false;
    }
    else
    {
      throw new ParseException("Bad date, time, or date-time value.", 0);
    }

    String[] params = new String[paramCount];
    for (int i = 0; i < paramCount; i++)
    {
      params[i] = values.nextToken();
    }

    return padDateParts(params, hasDate);
  }

  /**
   * Reads an empty flag, a range flag, four strings and a flag byte. For a range, bit 1 marks the
   * end inclusive and bit 2 the start, while bits 4 and 8 mark a missing end or start bound. A
   * single value is always inclusive and drops its end fields.
   */
  public boolean readFrom(ValueReader reader, TotallerBase totaller)
  {
    totaller.setStateValue(ReportChannel.TICKET_2048);

    try
    {
      errors = totaller.getCoreStrings2();

      // Parameter Value Information
      boolean empty = reader.readBoolean();
      range = reader.readBoolean();
      startValue = reader.readString();
      startDescription = reader.readString();
      endValue = reader.readString();
      endDescription = reader.readString();

      int parameterFlags = reader.readUnsignedByte();
      boolean haveEndBounds = true;
      boolean haveStartBounds = true;
      if (range)
      {
        endInclusive = (parameterFlags & 1) != 0;
        startInclusive = (parameterFlags & 2) != 0;

        haveStartBounds = (parameterFlags & 8) == 0;
        haveEndBounds = (parameterFlags & 4) == 0;
      }
      else
      {
        endInclusive = startInclusive = true;
      }

      // All four strings are read from the stream even when unused; the unused ones are cleared
      // here afterwards.
      if (empty)
      {
        startValue = endValue = null;
        startDescription = endDescription = null;
      }
      else if (range)
      {
        if (!haveStartBounds)
        {
          startValue = null;
          startDescription = null;
        }
        if (!haveEndBounds)
        {
          endValue = null;
          endDescription = null;
        }
      }
      else
      {
        // single-value
        endValue = null;
        endDescription = null;
      }
    }
    catch (IOException e)
    {
      return false;
    }

    return writeTo(totaller);
  }

  /**
   * Empty descriptions become null so that combineLabel appends no " - " suffix, and missing range
   * bounds get their inclusive flag cleared before the value goes to the prompt.
   */
  public boolean writeTo(TotallerBase totaller)
  {
    // if there's no description, make sure we haven't saved an empty string
    if (startDescription != null && startDescription.length() == 0)
      startDescription = null;

    if (endDescription != null && endDescription.length() == 0)
      endDescription = null;

    // if there's no value, make sure we haven't saved "inclusive"
    if (range)
    {
      if (startValue == null)
        startInclusive = false;

      if (endValue == null)
        endInclusive = false;
    }

    totaller.getPrompt().assignValue(this);
    return true;
  }

  /**
   * Order matters. Formatted bounds feed the labels, labels feed displayText, and formatted bounds
   * also feed the quoted literals that rangeDisplay joins. For a single value, displayText and
   * rangeDisplay are the start's label and literal.
   */
  public void updateDerived()
  {
    startFormatted = formatBound(startValue);
    if (range)
      endFormatted = formatBound(endValue);

    startLabel = combineLabel(startFormatted, startDescription);
    if (range)
    {
      endLabel = combineLabel(endFormatted, endDescription);
      displayText = buildDisplay();
    }
    else
    {
      displayText = startLabel;
    }

    startDisplay = formatLiteral(startValue, startFormatted);
    if (range)
    {
      endDisplay = formatLiteral(endValue, endFormatted);
      rangeDisplay = buildRangeDisplay();
    }
    else
    {
      rangeDisplay = startDisplay;
    }
  }

  /**
   * Turns a stored literal into display text. Type 0 trims zeros so "5.0" shows as "5", type 1 is
   * unchanged, and Booleans use the localized words. Date literals become "0007-03-09", "10:05:00"
   * or both joined by a space. A literal that fails to parse or has the wrong field count shows as
   * empty.
   */
  private String formatBound(String value)
  {
    if (value == null)
      return "";

    try
    {
      String parsedValue;

      switch (valueType)
      {
      case 0:
        return trimTrailingZeros(value);

      case 1:
        return value;

      case 2:
        return value.equalsIgnoreCase("True") ? errors.trueValue : errors.falseValue;

      case 3: // Date
      case 5: // DateTime
      case 6: // Time
        String[] fields = parseDateTime(value);
        if (valueType == 5)
        {
          if (fields == null || fields.length != 6)
            return "";

          parsedValue = fields[0] + "-" + fields[1] + "-" + fields[2];
          parsedValue += " " + fields[3] + ":" + fields[4] + ":" + fields[5];

          return parsedValue;
        }
        else if (valueType == 3)
        {
          return fields == null || fields.length != 3
            ? "" : fields[0] + "-" + fields[1] + "-" + fields[2];
        }
        else
        {
          return fields == null || fields.length != 3
            ? "" : fields[0] + ":" + fields[1] + ":" + fields[2];
        }

      default:
        return value;
      }
    }
    catch(ParseException e)
    {
      return "";
    }
  }

  /**
   * With preferDescription set and a description present, only the description is shown; otherwise
   * the description is appended, so "5" with "Five" gives "5 - Five".
   */
  private String combineLabel(String text, String description)
  {
    StringBuffer labelText = new StringBuffer();

    if (preferDescription && description != null)
    {
      labelText.append(description);
    }
    else
    {
      labelText.append(text);

      if (description != null)
      {
        labelText.append(" - ").append(description);
      }
    }

    return labelText.toString();
  }

  /**
   * A missing or exclusive bound gets a round bracket. Start "1" and end "9" with the end
   * exclusive give "[1 - 9)", and with no start the result is "( - 9]".
   */
  private String buildDisplay()
  {
    StringBuffer display = new StringBuffer();
    display.append(startValue == null || !startInclusive ? '(' : '[');
    if (startValue != null)
    {
      boolean quoted = needsQuotes(startLabel, startDescription != null);
      if (quoted)
        display.append('"');

      display.append(startLabel);
      if (quoted)
        display.append('"');
    }

    display.append(" - ");

    if (endValue != null)
    {
      boolean quoted = needsQuotes(endLabel, endDescription != null);
      if (quoted)
        display.append('"');

      display.append(endLabel);
      if (quoted)
        display.append('"');
    }

    display.append(endValue == null || !endInclusive ? ')' : ']');

    return display.toString();
  }

  private boolean needsQuotes(String value, boolean hasDescription)
  {
    // Strings and parameters with descriptions always need
    // quotes around them if there is whitespace
    if (valueType != 4 && !hasDescription)
        return false;

    // Only a space character triggers quotes, not other whitespace.
    return value.indexOf(' ') >= 0;
  }

  /**
   * Non-string types run the display text back through formatForType. A Date shown as "0007-03-09"
   * becomes "\"Date(0007,03,09)\"", and the localized true word becomes "\"True\"". Strings are
   * escaped by quoteString, and a missing value is the bare word null.
   */
  private String formatLiteral(String value, String formatted)
  {
    if (value == null)
      return "null";

    switch (valueType)
    {
    case 0:
    case 1:
    case 2:
    case 3:
    case 5:
    case 6:
      return "\"" + formatForType(errors, formatted, valueType) + "\"";

    case 4:
    default:
      return quoteString(formatted);
    }
  }

  /**
   * Works like buildDisplay but uses the quoted literals and a bare hyphen, for example ["1"-"9");
   * with no bounds at all it is "null".
   */
  private String buildRangeDisplay()
  {
    if (startValue == null && endValue == null)
      return "null";

    StringBuffer display = new StringBuffer();
    display.append(startValue == null || !startInclusive ? '(' : '[');
    if (startValue != null)
    {
      display.append(startDisplay);
    }

    display.append('-');

    if (endValue != null)
    {
      display.append(endDisplay);
    }

    display.append(endValue == null || !endInclusive ? ')' : ']');

    return display.toString();
  }

  /**
   * Text without a dot is returned as is, so "100" keeps its zeros; "2.50" gives "2.5" and "5.0"
   * gives "5".
   */
  private static String trimTrailingZeros(String text)
  {
    if (text.indexOf('.') == -1)
      return text;

    for (int i = text.length() - 1; i >= 0; i--)
    {
      if (text.charAt(i) == '.')
        return text.substring(0, i);

      if (text.charAt(i) != '0')
        return text.substring(0, i + 1);
    }

    return text;
  }

  /**
   * Left-pads each part in place by prefixing zeros and keeping the last two characters, or four
   * for the first part when hasDate is set. "7" gives "07", "7" as a year gives "0007", and a
   * longer part such as "123" keeps only "23".
   */
  public static String[] padDateParts(String[] params, boolean hasDate)
  {
    for (int i = 0; i < params.length; i++)
    {
      String original = params[i];
      String pad = "00";
      if (hasDate)
      {
        hasDate = false;
        pad = "0000";
      }

      params[i] = (pad + original).substring(original.length());
    }

    return params;
  }

  /**
   * Puts a backslash before each quote and backslash and wraps the result in quotes, so a"b
   * becomes "a\"b".
   */
  private String quoteString(String value)
  {
    StringBuffer quoted = new StringBuffer();
    quoted.append('"');

    StringTokenizer tokens = new StringTokenizer(value, "\"\\", true);
    while (tokens.hasMoreTokens())
    {
      String token = tokens.nextToken();
      if (token.equals("\"") || token.equals("\\"))
        quoted.append('\\');

      quoted.append(token);
    }

    quoted.append('"');
    return quoted.toString();
  }

  /**
   * Returns the cached display text, which reflects the state as of the last updateDerived.
   */
  public String toString()
  {
    return displayText;
  }



}
