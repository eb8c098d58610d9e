/*
 * Describes one report parameter prompt: its value type, range kind, flags, and its lists of
 * current and default values. An instance is built in one of three ways: from a prompt tag plus
 * value text (parseTag, then parseValues), from explicit arguments, or from a binary record
 * through read. After read, process normalises dataFormat and promptDescription and registers the
 * object as the context's cookie. Later values are routed by restoreValue into the current list,
 * then the default list, then the single value, using pending counts taken from the record.
 * toString writes the object back as an encoded "prefix tag=value" pair.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.EncoderDecoder;
import com.dranetor.Utilities.EscStringTokenizer;
import com.dranetor.Utilities.StringUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class ParameterFieldInfo extends FieldValueBase
{
  public static final int TYPE_NUMBER = 0;
  public static final int TYPE_CURRENCY = 1;
  public static final int TYPE_BOOLEAN = 2;
  public static final int TYPE_DATE = 3;
  public static final int TYPE_STRING = 4;
  public static final int TYPE_TIME = 5;
  public static final int TYPE_DATETIME = 6;
  public static final int RANGE_NONE = 0;
  public static final int RANGE_START = 1;
  public static final int RANGE_END = 2;
  private static final String PREFIX_PROMPT = "prompt";
  private static final String PREFIX_PROMPTEX = "promptex";
  private static final String PREFIX_PROMPTEX_DASH = "promptex-";
  private static final String SEPARATOR = "@";
  private LocaleStrings dataSource;
  private boolean active;
  private String promptText;
  private String promptDescription;
  private int parameterNumber = -1;
  /**
   * Starts as 4 (TYPE_STRING) until a record, an argument or a parsed value replaces it.
   */
  private int valueType = 4;
  /**
   * When false, parseValues lets each parsed value overwrite valueType, rangeKind and multiValue.
   */
  private boolean fixed;
  private int rangeKind = 1;
  private boolean multiValue;
  /**
   * Number of upcoming restoreValue calls that go to the current list and, in the next field, to
   * the default list.
   */
  private int pendingCurrentValues;
  private int pendingDefaultValues;
  private String description = "";
  private boolean allowCustom;
  private boolean allowsBlank = true;
  private boolean allowsNull = true;
  private boolean password;
  private String dataFormat;
  private boolean locked;
  /**
   * Chooses the tag form toString writes: "promptex" plus the number when true, "promptex-" plus
   * the escaped prompt text when false.
   */
  private boolean usesParameterNumber;
  private Vector currentValues = new Vector();
  private Vector defaultValues = new Vector();
  /**
   * Set by the constructor, or by restoreValue once both pending counts have reached zero.
   */
  private ParameterValue singleValue;

  public ParameterFieldInfo()
  {
  }

  /**
   * dataSource must be assigned before parseValues, because fromTokens is given it; fixed stays
   * false, so the parsed values decide the type.
   */
  public ParameterFieldInfo(LocaleStrings dataSource, String promptTag, String parameterValue)
    throws ParseException
  {
    this.dataSource = dataSource;
    parseTag(promptTag);
    parseValues(parameterValue);
  }

  /**
   * Marks the parameter fixed and active and clears usesParameterNumber, so toString emits the
   * "promptex-" form with the prompt text.
   */
  public ParameterFieldInfo(LocaleStrings dataSource, String promptText, String promptDescription, int valueType, int rangeKind, boolean allowMultiValue, boolean allowsBlank, String description, boolean allowCustomValues, boolean allowsNull, String dataFormat, boolean locked, ParameterValue defaultValue, int pendingCurrentValues, int pendingDefaultValues)
  {
    this.dataSource = dataSource;
    this.promptText = promptText;
    this.promptDescription = promptDescription;
    this.valueType = valueType;
    this.fixed = true;
    this.rangeKind = rangeKind;
    this.multiValue = allowMultiValue;
    this.allowsBlank = allowsBlank;
    this.description = description;
    this.allowCustom = allowCustomValues;
    this.allowsNull = allowsNull;
    this.dataFormat = dataFormat;
    this.locked = locked;
    this.singleValue = defaultValue;
    this.pendingCurrentValues = pendingCurrentValues;
    this.pendingDefaultValues = pendingDefaultValues;
    this.usesParameterNumber = false;
    this.active = true;
  }

  public static boolean isPromptTag(String tag)
  {
    String lowerCaseTag = tag.toLowerCase();
    // The first two checks are implied by the third, so any tag that starts with "prompt" in any
    // letter case matches.
    return (lowerCaseTag.startsWith("promptex-")) || (lowerCaseTag.startsWith("promptex")) || (lowerCaseTag.startsWith("prompt"));
  }

  /**
   * Returns the active flag, which comes from the record or from setActive.
   */
  public boolean isEndMarker()
  {
    return this.active;
  }

  public void setActive(boolean active)
  {
    this.active = active;
  }

  public String getPromptText()
  {
    return this.promptText;
  }

  public String getDescription()
  {
    return this.description;
  }

  public int getValueType()
  {
    return this.valueType;
  }

  public boolean isFixed()
  {
    return this.fixed;
  }

  public int getParameterNumber()
  {
    return this.parameterNumber;
  }

  public boolean isMultiValue()
  {
    return this.multiValue;
  }

  public int getRangeKind()
  {
    return this.rangeKind;
  }

  public boolean isAllowCustom()
  {
    return this.allowCustom;
  }

  public String getPromptDescription()
  {
    return this.promptDescription;
  }

  public boolean isLocked()
  {
    return this.locked;
  }

  public boolean isAllowsBlank()
  {
    return this.allowsBlank;
  }

  public boolean isAllowsNull()
  {
    return this.allowsNull;
  }

  public boolean isPassword()
  {
    return this.password;
  }

  public String getDataFormat()
  {
    return this.dataFormat;
  }

  public int getCurrentValueCount()
  {
    return this.currentValues.size();
  }

  public ParameterValue getCurrentValue(int index)
  {
    return (ParameterValue)this.currentValues.elementAt(index);
  }

  public Enumeration getCurrentValues()
  {
    return this.currentValues.elements();
  }

  public void addCurrentValue(ParameterValue newValue)
  {
    this.currentValues.addElement(newValue);
  }

  public int getDefaultValueCount()
  {
    return this.defaultValues.size();
  }

  public ParameterValue getDefaultValue(int index)
  {
    return (ParameterValue)this.defaultValues.elementAt(index);
  }

  public Enumeration getDefaultValues()
  {
    return this.defaultValues.elements();
  }

  public void addDefaultValue(ParameterValue newValue)
  {
    this.defaultValues.addElement(newValue);
  }

  public void clearDefaultValues()
  {
    this.defaultValues.removeAllElements();
  }

  public ParameterValue getSingleValue()
  {
    return this.singleValue;
  }

  public boolean isUsingParameterNumber()
  {
    return this.usesParameterNumber;
  }

  private void parseTag(String tag) throws ParseException
  {
    String lowerCaseTag = tag.toLowerCase();
    String prefixUsed;
    // The longest prefix is tested first, because "prompt" would match all three forms. For
    // example, "promptex-Region@Pick" gives prefix "promptex-", promptText "Region" and
    // promptDescription "Pick", while "prompt3" gives parameterNumber 3.
    if (lowerCaseTag.startsWith("promptex-"))
    {
      prefixUsed = "promptex-";
      this.usesParameterNumber = false;
    }
    else {
      this.usesParameterNumber = true;
      if (lowerCaseTag.startsWith("promptex"))
      {
        prefixUsed = "promptex";
      }
      else
      {
        if (lowerCaseTag.startsWith("prompt"))
          prefixUsed = "prompt";
        else {
          throw new ParseException("Bad parameter tag.", 0);
        }
      }
    }
    String remainder = tag.substring(prefixUsed.length());

    // A leading separator is escaped so the tokenizer keeps an empty first token
    if ((remainder.length() > 0) && (remainder.charAt(0) == '@'))
      remainder = "\\" + remainder;
    EscStringTokenizer st = new EscStringTokenizer(remainder, "@");

    if (st.hasMoreTokens())
    {
      this.promptText = StringUtil.unescapeChars(st.nextToken());
      if (st.hasMoreTokens()) {
        this.promptDescription = StringUtil.unescapeChars(st.restOfString());
      }
    }
    // Reference comparison works here because prefixUsed was assigned from the same interned
    // literal. An empty remainder leaves promptText null, so parseInt throws and a ParseException
    // follows.
    if (prefixUsed != "promptex-")
      try {
        this.parameterNumber = Integer.parseInt(this.promptText);
      } catch (NumberFormatException e) {
        throw new ParseException("Bad parameter number.", 0);
      }
  }

  private void parseValues(String valueText)
    throws ParseException
  {
    // Delimiters are returned as tokens so that fromTokens can see commas, brackets, dashes and
    // quotes.
    StringTokenizer st = new StringTokenizer(valueText, ",()[]-\"", true);
    while (true)
    {
      // The loop ends when fromTokens returns null; a ParseException from it propagates out of the
      // constructor.
      ParameterValue newValue = ParameterValue.fromTokens(this.dataSource, st, this.valueType, this.allowCustom);

      if (newValue == null) {
        break;
      }
      addDefaultValue(newValue);

      // Only when not fixed does the type follow the latest value, a range value set rangeKind to
      // 2 (RANGE_END), and a second value set multiValue. For example, "1,2" yields two defaults
      // and multiValue true.
      if (!this.fixed)
      {
        this.valueType = newValue.getValueType();

        if (newValue.isRangeValue()) {
          this.rangeKind = 2;
        }
        if (this.defaultValues.size() > 1)
          this.multiValue = true;
      }
    } 
  }

  /**
   * Fields are read in a fixed order, and each extension block is read only if bytes remain. A
   * record that ends after parameterNumber keeps usesParameterNumber true, and its currentValue
   * string is parsed below.
   */
  public boolean read(ValueReader valueReader, RecordContext payload) {
    this.usesParameterNumber = true;
    String currentValue = "";

    this.dataSource = payload.getLocaleStrings();

    try
    {
      this.active = valueReader.readBoolean();
      this.promptText = valueReader.readString();
      this.description = valueReader.readString();
      currentValue = valueReader.readString();
      this.valueType = valueReader.readUnsignedByte();
      this.fixed = true;
      this.parameterNumber = valueReader.readUnsignedByte();

      if (valueReader.remaining() > 0)
      {
        payload.setPayloadPosition(2048);

        this.usesParameterNumber = false;
        this.multiValue = valueReader.readBoolean();
        this.rangeKind = valueReader.readUnsignedByte();
        this.pendingCurrentValues = valueReader.readShort();
        this.pendingDefaultValues = valueReader.readShort();
        this.allowCustom = valueReader.readBoolean();
        this.allowsBlank = valueReader.readBoolean();
        this.allowsNull = valueReader.readBoolean();
        // One boolean in the record is read and discarded to keep the position aligned.
        valueReader.readBoolean();
        this.dataFormat = valueReader.readString();

        if (valueReader.remaining() > 0)
        {
          this.promptDescription = valueReader.readString();

          if (valueReader.remaining() > 0)
          {
            payload.setPayloadPosition(3072);

            this.locked = valueReader.readBoolean();
          }
        }
      }
    }
    catch (IOException e)
    {
      // On a read failure, process is skipped and the context gets no cookie.
      return false;
    }

    // Only short records carry their value as text. A ParseException here is swallowed, so read
    // still succeeds, with no current value.
    if ((this.usesParameterNumber) && (currentValue.length() > 0))
    {
      try
      {
        ParameterValue newValue = ParameterValue.fromTokens(this.dataSource, new StringTokenizer(currentValue, ",()[]-\"", true), this.valueType, this.allowCustom);

        if (newValue != null)
        {
          addCurrentValue(newValue);

          // An inactive parameter also gets its current value as a default.
          if (!this.active)
            addDefaultValue(newValue);
        } } catch (ParseException e) {
      }
    }
    return process(payload);
  }

  /**
   * An empty dataFormat becomes null, and "password" in any case sets the password flag instead of
   * being kept as a format.
   */
  public boolean process(RecordContext payload)
  {
    if (this.dataFormat != null)
    {
      if (this.dataFormat.length() == 0) {
        this.dataFormat = null;
      }
      else if (this.dataFormat.equalsIgnoreCase("password")) {
        this.password = true;
        this.dataFormat = null;
      }
    }

    // An empty description becomes null so that toString omits the "@description" part.
    if ((this.promptDescription != null) && (this.promptDescription.length() == 0))
      this.promptDescription = null;
    payload.setCookie(this);
    return true;
  }

  /**
   * Fills the current list first, then the default list, then singleValue. For example, with
   * pending counts 1 and 2, call one goes to current, calls two and three go to defaults, call
   * four sets singleValue, and call five prints an error.
   */
  public void restoreValue(ParameterValue newValue)
  {
    if (this.pendingCurrentValues > 0)
    {
      newValue.setValueType(this.valueType);
      newValue.setLabelOnly(this.allowCustom);
      newValue.updateFormatted();
      addCurrentValue(newValue);
      this.pendingCurrentValues -= 1;
    }
    else if (this.pendingDefaultValues > 0)
    {
      newValue.setValueType(this.valueType);
      newValue.setLabelOnly(this.allowCustom);
      newValue.updateFormatted();
      addDefaultValue(newValue);
      this.pendingDefaultValues -= 1;
    }
    else if (this.singleValue == null)
    {
      int valueTypeToUse = this.valueType;

      // A string-typed parameter (4) stores its single value as a number (0), and validate is told
      // that the parameter is a string.
      if (valueTypeToUse == 4)
        valueTypeToUse = 0;
      newValue.setValueType(valueTypeToUse);
      newValue.setLabelOnly(false);
      this.singleValue = newValue.validate(this.valueType == 4);
    }
    else
    {
      System.err.println("Unexpected parameter value.");
    }
  }

  /**
   * For example, with usesParameterNumber true, number 3, no description and no defaults, the
   * result is "promptex", then the encoded "3", then "=", then the encoded "null".
   */
  public String toString()
  {
    StringBuffer tag = new StringBuffer();
    String tagPrefix;
    if (this.usesParameterNumber)
    {
      tagPrefix = "promptex";
      tag.append(this.parameterNumber);
    }
    else
    {
      tagPrefix = "promptex-";
      // '@' in the prompt text is escaped so that parseTag's tokenizer does not split on it.
      tag.append(StringUtil.escapeChars(this.promptText, "@"));
    }

    if (this.promptDescription != null)
    {
      tag.append("@");
      tag.append(StringUtil.escapeChars(this.promptDescription, ""));
    }

    StringBuffer value = new StringBuffer();

    int valueCount = this.defaultValues.size();

    if (valueCount == 0)
    {
      // With no defaults, the literal text "null" is written as the value.
      value.append("null");
    }
    else {
      for (int i = 0; i < valueCount; i++)
      {
        ParameterValue thisValue = (ParameterValue)this.defaultValues.elementAt(i);

        if (i > 0)
          value.append(',');
        value.append(thisValue.getRangeDisplay());
      }
    }

    StringBuffer result = new StringBuffer();
    result.append(tagPrefix).append(EncoderDecoder.encode(tag.toString())).append('=');
    result.append(EncoderDecoder.encode(value.toString()));

    return result.toString();
  }
}
