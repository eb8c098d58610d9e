/*
 * Holds one report parameter field: its name, type, entry flags, edit mask, description, default
 * value, current values and offered choices. A field can be built from a prompt-style tag plus
 * comma-separated choice text, from explicit constructor arguments, or by read from a
 * RecordReader. After read, later ParameterDefinition records are routed to the field through
 * assignDefault, using the pending counts taken from the stream. finish normalizes the edit mask
 * and description, then hands the field to the RecordContext. toString turns the field back into a
 * URL-encoded key=value pair with a prompt or promptex- prefix.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.EscapedStringTokenizer;
import com.dranetor.Utilities.StringUtil;
import com.dranetor.Utilities.URLCodec;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class ExportOptionKeys extends RecordHandler
{
  public static final int VALUE_TYPE_NUMBER = 0;
  public static final int VALUE_TYPE_CURRENCY = 1;
  public static final int VALUE_TYPE_BOOLEAN = 2;
  public static final int VALUE_TYPE_DATE = 3;
  public static final int VALUE_TYPE_TIME = 4;
  public static final int VALUE_TYPE_STRING = 5;
  public static final int VALUE_TYPE_DATETIME = 6;
  public static final int ENTRY_SINGLE = 0;
  public static final int ENTRY_RANGE = 1;
  public static final int ENTRY_DISCRETE = 2;
  private static final String PROMPT_TAG = "prompt";
  private static final String PROMPTEX_TAG = "promptex";
  private static final String PROMPTEX_DASH_TAG = "promptex-";
  private static final String AT_SEPARATOR = "@";
  private CoreStrings strings;
  private boolean valueSet;
  private String name;
  private String label = "";
  /**
   * Defaults to 4, the same value as VALUE_TYPE_TIME; assignDefault maps 4 to 0 for the default
   * value only.
   */
  private int type = 4;
  /**
   * Stays -1 until a numeric name is parsed or an index is read; in prompt mode toString uses it
   * as the key.
   */
  private int index = -1;
  private boolean multiValued = false;
  private int valueCount = 1;
  /**
   * Counts of ParameterDefinition records still expected from the stream; assignDefault fills
   * current values first, then choices.
   */
  private int pendingCurrentValues = 0;
  private int pendingChoices = 0;
  private boolean multiple = false;
  private boolean allowEmpty = true;
  private boolean required = true;
  private boolean password = false;
  private String editMask = null;
  private String description;
  /**
   * True for tags with the plain prompt prefix; cleared for promptex tags, by the explicit
   * constructor, and by read once the extended fields are read.
   */
  private boolean promptMode = true;
  private Vector currentValues = new Vector();
  private Vector choices = new Vector();
  private ParameterDefinition defaultValue;

  public ExportOptionKeys()
  {
  }

  public ExportOptionKeys(CoreStrings rStrings, String tag, String choicesText)
  {
    // strings must be set before parseChoices, which passes them to
    // ParameterDefinition.parseTokens; at that point type and multiple still hold their defaults.
    strings = rStrings;

    parseTag(tag);
    parseChoices(choicesText);
  }

  public ExportOptionKeys(CoreStrings strings, String name, String description, int type, int valueCount, boolean multiValued, boolean allowEmpty, String valueLabel, boolean multiple, boolean required, 
    String uiMask, ParameterDefinition value)
  {
    this.strings = strings;
    this.name = name;
    this.description = description;
    this.type = type;
    this.valueCount = valueCount;
    this.multiValued = multiValued;
    this.allowEmpty = allowEmpty;
    label = valueLabel;
    this.multiple = multiple;
    this.required = required;
    editMask = uiMask;
    defaultValue = value;

    // index stays -1 and prompt mode is off, so toString keys this field by name with the
    // promptex- prefix.
    index = -1;
    promptMode = false;
    valueSet = true;
  }

  public static boolean isPromptTag(String tag)
  {
    // Any tag whose lowercase form starts with prompt passes, because both promptex forms also
    // begin with prompt.
    String tagText = tag.toLowerCase();
    return (tagText
      .startsWith("promptex-")) || 
      (tagText
      .startsWith("promptex")) || 
      (tagText
      .startsWith("prompt"));
  }

  public boolean isContainer()
  {
    return valueSet;
  }

  public void setValueSet(boolean state)
  {
    valueSet = state;
  }

  public String getName()
  {
    return name;
  }

  public String getLabel()
  {
    return label;
  }

  public int getType()
  {
    return type;
  }

  public int getIndex()
  {
    return index;
  }

  public boolean isMultiValued()
  {
    return multiValued;
  }

  public int getValueCount()
  {
    return valueCount;
  }

  public boolean isMultiple()
  {
    return multiple;
  }

  public boolean isAllowEmpty()
  {
    return allowEmpty;
  }

  public boolean isRequired()
  {
    return required;
  }

  public boolean isPassword()
  {
    return password;
  }

  public String getEditMask()
  {
    return editMask;
  }

  public String getDescription()
  {
    return description;
  }

  public boolean isPromptMode()
  {
    return promptMode;
  }

  public ParameterDefinition getDefaultValue()
  {
    return defaultValue;
  }

  public int getCurrentValueCount()
  {
    return currentValues.size();
  }

  public ParameterDefinition getCurrentValue(int index)
  {
    return (ParameterDefinition)currentValues.elementAt(index);
  }

  public Enumeration getCurrentValues()
  {
    return currentValues.elements();
  }

  public void addCurrentValue(ParameterDefinition value)
  {
    currentValues.addElement(value);
  }

  public int getChoiceCount()
  {
    return choices.size();
  }

  public ParameterDefinition getChoice(int index)
  {
    return (ParameterDefinition)choices.elementAt(index);
  }

  public Enumeration getChoices()
  {
    return choices.elements();
  }

  public void addChoice(ParameterDefinition value)
  {
    choices.addElement(value);
  }

  public void clearChoices()
  {
    choices.removeAllElements();
  }

  public void assignDefault(ParameterDefinition value)
  {
    // Routes each incoming value in order. Example with pending counts 2 and 1: the first two
    // values become current values, the third a choice, the fourth the default, and a fifth is
    // reported as unexpected.
    if (pendingCurrentValues > 0) {
      value.setValueType(type);
      value.setDiscrete(multiple);
      value.refresh();
      addCurrentValue(value);
      --pendingCurrentValues;
    }
    else if (pendingChoices > 0) {
      value.setValueType(type);
      value.setDiscrete(multiple);
      value.refresh();
      addChoice(value);
      --pendingChoices;
    }
    else if (defaultValue == null) {
      int valType = type;
      // Type 4 becomes 0 only for the default value; current values and choices keep the field's
      // own type.
      if (valType == 4) {
        valType = 0;
      }
      value.setValueType(valType);
      // The default is always non-discrete, while current values and choices follow the multiple
      // flag.
      value.setDiscrete(false);
      value.refresh();
      defaultValue = value;
    }
    else {
      System.err.println("Unexpected parameter value.");
    }
  }

  private void parseTag(String tag)
  {
    String tagPrefix = null;
    String tagText = tag.toLowerCase();
    // Longer prefixes are tested first, since promptex- and promptex also begin with prompt; the
    // text after the prefix is split at @ into the name and, when more follows, the description.
    if (tagText.startsWith("promptex-")) {
      tagPrefix = "promptex-";
      promptMode = false;
    }
    else if (tagText.startsWith("promptex")) {
      tagPrefix = "promptex";
      promptMode = false;
    }
    else if (tagText.startsWith("prompt")) {
      tagPrefix = "prompt";
    }
    else {
      System.err.println("Bad parameter tag: " + tag);
      return;
    }

    tag = tag.substring(tagPrefix.length());
    if ((tag.length() > 0) && (tag.charAt(0) == '@')) {
      tag = "\\" + tag;
    }

    EscapedStringTokenizer tokens = new EscapedStringTokenizer(tag, "@");

    if (tokens.hasMoreElements()) {
      name = StringUtil.unescapeChars(tokens.nextToken());
      if (tokens.hasMoreElements()) {
        description = StringUtil.unescapeChars(tokens.joinTokens());
      }
    }

    if (tagPrefix != "promptex-")
      try {
        // A name that parses as an integer becomes the index; any other name leaves the index at
        // -1.
        index = Integer.parseInt(name);
      }
      catch (NumberFormatException exception)
      {
      }
  }

  private void parseChoices(String choicesText)
  {
    // Delimiters are returned as tokens so parseTokens sees brackets, range dashes and quotes.
    // Each call consumes one value, and a null result ends the list, so empty text yields no
    // choices.
    StringTokenizer tokens = new StringTokenizer(choicesText, ",()[]-\"", true);

    while (true) {
      ParameterDefinition value = ParameterDefinition.parseTokens(strings, tokens, type, multiple);

      if (value == null)
        break;
      addChoice(value);
    }
  }

  public boolean read(RecordReader input, RecordContext context)
  {
    String choicesText = "";

    strings = context.getCoreStrings2();
    try
    {
      // Fields are read in a fixed stream order; an IOException in this first group rejects the
      // record.
      valueSet = input.readBoolean();
      name = input.readString();
      label = input.readString();
      choicesText = input.readString();
      type = input.readUnsignedByte();
      index = input.readUnsignedByte();
    }
    catch (IOException exception)
    {
      return false;
    }
    try
    {
      // This second group is optional: an IOException keeps whatever was read so far, leaves
      // defaults for the rest, and the record is still accepted.
      multiValued = input.readBoolean();
      valueCount = input.readUnsignedByte();
      pendingCurrentValues = input.readShort();
      pendingChoices = input.readShort();
      multiple = input.readBoolean();
      allowEmpty = input.readBoolean();
      required = input.readBoolean();
      // One boolean is read and discarded to keep the stream position aligned with the fields that
      // follow.
      input.readBoolean();
      editMask = input.readString();
      try {
        // The description may be absent on its own; its failure is swallowed, so promptMode is
        // still cleared.
        description = input.readString();
      }
      catch (IOException exception)
      {
      }
      promptMode = false;

      // Reached only when every earlier read in this group succeeded.
      context.setHandlerFlags(32768);
    }
    catch (IOException exception)
    {
    }

    // promptMode is still true here only if the optional group failed before clearing it; in that
    // case the choice text is parsed as the current value.
    if ((promptMode) && (choicesText.length() > 0)) {
      StringTokenizer tokens = new StringTokenizer(choicesText, ",()[]-\"", true);
      // This local value is not stored as the field's defaultValue; it becomes a current value
      // and, when the field is not a value set, also a choice.
      ParameterDefinition defaultValue = ParameterDefinition.parseTokens(strings, tokens, type, multiple);
      addCurrentValue(defaultValue);
      if (!valueSet) {
        addChoice(defaultValue);
      }
    }

    return finish(context);
  }

  public boolean finish(RecordContext context) {
    // An empty mask becomes null, and a mask equal to password (any case) switches on password
    // entry instead of being kept as a mask.
    if (editMask != null) {
      if (editMask.length() == 0) {
        editMask = null;
      }
      else if (editMask.equalsIgnoreCase("password")) {
        password = true;
        editMask = null;
      }
    }

    if ((description != null) && 
      (description.length() == 0)) {
      description = null;
    }

    // Registering with the context also passes the field to a ParameterizedReportSource handler
    // when one is attached.
    context.setParameterField(this);

    return true;
  }

  public String toString()
  {
    StringBuffer keyValue = new StringBuffer();

    String keyPrefix = null;
    // Prompt mode keys by numeric index; otherwise it keys by name with @ escaped. Example: a
    // promptex field named Region, with no description and no choices, gives promptex-Region=null.
    if (promptMode) {
      keyPrefix = "prompt";
      keyValue.append(index);
    }
    else {
      keyPrefix = "promptex-";
      keyValue.append(StringUtil.escapeChars(name, "@"));
    }
    if (description != null) {
      keyValue.append("@");
      keyValue.append(StringUtil.escapeChars(description, ""));
    }

    StringBuffer choicesBuffer = new StringBuffer();

    int choiceCount = choices.size();
    // Outside prompt mode an empty choice list is written as the literal null; in prompt mode it
    // stays empty.
    if ((choiceCount == 0) && (!promptMode)) {
      choicesBuffer.append("null");
    }
    else {
      for (int i = 0; i < choiceCount; ++i) {
        ParameterDefinition choice = (ParameterDefinition)choices.elementAt(i);
        if (i > 0) {
          choicesBuffer.append(',');
        }
        String choiceText = choice.getRangeText();
        if (promptMode) {
          // In prompt mode, a quoted single value loses its outer quotes and a null value becomes
          // empty text.
          if ((!choice.isRange()) && (choiceText.charAt(0) == '"'))
            choiceText = choiceText.substring(1, choiceText.length() - 1);
          else if (choiceText.equals("null")) {
            choiceText = "";
          }
        }
        choicesBuffer.append(choiceText);
      }
    }

    StringBuffer parameter = new StringBuffer();
    // Key and value are URL-encoded separately, so the = between them stays literal.
    parameter.append(keyPrefix).append(URLCodec.encode(keyValue.toString())).append('=');
    parameter.append(URLCodec.encode(choicesBuffer.toString()));

    return parameter.toString();
  }
}
