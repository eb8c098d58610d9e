/*
 * Describes one report parameter prompt: its text, value type, range kind, flags and three kinds
 * of values (presets, current values and a single default). A spec is built in one of three ways.
 * It can be parsed from a prompt tag and a value string, built from explicit arguments, or decoded
 * by readFrom from a server record and then handed to the totaller. assignValue later spreads
 * further values across presets, current values and the default according to the remaining counts.
 * toString encodes the prompt and its current values back into a tag=value pair.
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

public class ParameterSpec extends ReportObject {
	public final static int TYPE_NUMBER = 0;
	public final static int TYPE_CURRENCY = 1;
	public final static int TYPE_BOOLEAN = 2;
	public final static int TYPE_DATE = 3;;
	public final static int TYPE_TIME = 4;
	public final static int TYPE_STRING = 5;
	public final static int TYPE_DATETIME = 6;

	public final static int RANGE_NONE = 0;
	public final static int RANGE_SINGLE = 1;
	public final static int RANGE_MULTIPLE = 2;

	/**
	 * Tag prefixes are matched case-insensitively. The dash form carries free prompt text; the
	 * other two carry a decimal prompt number.
	 */
	private final static String PROMPT_TAG = "prompt";
	private final static String PROMPTEX_TAG = "promptex";
	private final static String PROMPTEX_DASH_TAG = "promptex-";
	private final static String VALUE_SEPARATOR = "@";

	private Errors coreStrings;
	/**
	 * needsPrompt returns this. When it is false, a legacy preset read in readFrom also becomes a
	 * current value.
	 */
	private boolean owned;
	private String promptText;
	private String description;
	/**
	 * Stays -1 unless a legacy tag or a record supplies a number.
	 */
	private int promptNumber = -1; // the default
	private int valueType = TYPE_TIME; // the default
	/**
	 * While false, parseValues takes the type and range kind from the values it parses.
	 */
	private boolean parsed;
	private int multiplicity = RANGE_SINGLE; // the default
	private boolean multipleValues;
	/**
	 * Counts of incoming values that assignValue still routes to presets and then to current
	 * values before it sets the default.
	 */
	private int remainingPresets;
	private int remainingDefaults;

	private String label = ""; // the default
	private boolean allowNull; // the default
	private boolean allowEmpty = true; // the default
	private boolean optional = true;
	private boolean password; // not the default
	private String inputType; // null = default

	private boolean legacyTag;
	private Vector presetValues = new Vector();
	private Vector currentValues = new Vector();

	private ParameterValue defaultValue; // null or the single default setting

	public ParameterSpec() {
	}

	/**
	 * Any tag starting with "prompt" passes, since both longer prefixes begin with it.
	 */
	public static boolean isPromptTag(String tag) {
		String promptTag = tag.toLowerCase();
		return promptTag.startsWith(PROMPTEX_DASH_TAG)
			|| promptTag.startsWith(PROMPTEX_TAG)
			|| promptTag.startsWith(PROMPT_TAG);
	}

	/**
	 * The tag is parsed before the values. parsed is still false, so parseValues derives the type
	 * and multiplicity from the values.
	 */
	public ParameterSpec(Errors coreStrings, String promptTag,
			String valueSpec) throws ParseException {
		this.coreStrings = coreStrings;
		parseTag(promptTag);
		parseValues(valueSpec);
	}

	/**
	 * Marks the spec parsed, non-legacy and owned, so needsPrompt is true and toString uses the
	 * dash tag.
	 */
	public ParameterSpec(Errors coreStrings, String promptText,
			String description, int valueType, int multiplicity,
			boolean multipleValues, boolean allowEmpty, String label,
			boolean allowNull, boolean optional, String inputType,
			ParameterValue defaultValue, int remainingPresets,
			int remainingDefaults) {
		this.coreStrings = coreStrings;
		this.promptText = promptText;
		this.description = description;
		this.valueType = valueType;
		this.multiplicity = multiplicity;
		this.multipleValues = multipleValues;
		this.allowEmpty = allowEmpty;
		this.label = label;
		this.allowNull = allowNull;
		this.optional = optional;
		this.inputType = inputType;
		this.defaultValue = defaultValue;
		this.remainingPresets = remainingPresets;
		this.remainingDefaults = remainingDefaults;
		parsed = true;
		legacyTag = false;
		owned = true;
	}

	public boolean needsPrompt() {
		return owned;
	}

	public void setOwned(boolean owned) {
		this.owned = owned;
	}

	public String getPromptText() {
		return promptText;
	}

	public String getLabel() {
		return label;
	}

	public int getValueType() {
		return valueType;
	}

	public boolean isParsed() {
		return parsed;
	}

	public int getPromptNumber() {
		return promptNumber;
	}

	public boolean isMultipleValues() {
		return multipleValues;
	}

	public int getMultiplicity() {
		return multiplicity;
	}

	public boolean isAllowNull() {
		return allowNull;
	}

	public boolean isAllowEmpty() {
		return allowEmpty;
	}

	public boolean isOptional() {
		return optional;
	}

	public boolean isPassword() {
		return password;
	}

	public String getInputType() {
		return inputType;
	}

	public String getDescription() {
		return description;
	}

	public int getPresetCount() {
		return presetValues.size();
	}

	public ParameterValue getPresetValue(int index) {
		return (ParameterValue) presetValues.elementAt(index);
	}

	public Enumeration getPresetValues() {
		return presetValues.elements();
	}

	public void addPresetValue(ParameterValue preset) {
		presetValues.addElement(preset);
	}

	public int getCurrentCount() {
		return currentValues.size();
	}

	public ParameterValue getCurrentValue(int index) {
		return (ParameterValue) currentValues.elementAt(index);
	}

	public Enumeration getCurrentValues() {
		return currentValues.elements();
	}

	public void addCurrentValue(ParameterValue current) {
		currentValues.addElement(current);
	}

	public void clearCurrentValues() {
		currentValues.removeAllElements();
	}

	public ParameterValue getDefaultValue() {
		return defaultValue;
	}

	public boolean isLegacyTag() {
		return legacyTag;
	}

	/**
	 * Example: "prompt3" gives prompt text "3" and promptNumber 3. "promptex-Region" gives prompt
	 * text "Region" and leaves promptNumber at -1.
	 */
	private void parseTag(String promptTag) throws ParseException {
		String lowerTag = promptTag.toLowerCase();

		String tagSprintfPattern;
		if (lowerTag.startsWith(PROMPTEX_DASH_TAG)) {
			// new format tag, prompt text is not a number
			tagSprintfPattern = PROMPTEX_DASH_TAG;
			legacyTag = false;
		} else {
			// old format tag, starts with a decimal prompt number
			legacyTag = true;
			if (lowerTag.startsWith(PROMPTEX_TAG)) {
				tagSprintfPattern = PROMPTEX_TAG;
			} else if (lowerTag.startsWith(PROMPT_TAG)) {
				tagSprintfPattern = PROMPT_TAG;
			} else {
				throw new ParseException("Bad parameter tag.",
						0 /* error offset */);
			}
		}

		// break the prompt description off the tag pattern
		String arguments = promptTag.substring(tagSprintfPattern.length());
		if (arguments.length() > 0 && arguments.charAt(0) == '@') {
			// escape a leading '@' so it is not taken as a separator
			arguments = "\\" + arguments;
		}
		// split the prompt description from the prompt text
		EscStringTokenizer promptFieldTokens = new EscStringTokenizer(arguments,
				VALUE_SEPARATOR);
		if (promptFieldTokens.hasMoreTokens()) {
			promptText = StringUtil.unescapeChars(promptFieldTokens.nextToken());
			if (promptFieldTokens.hasMoreTokens()) {
				description = StringUtil.unescapeChars(promptFieldTokens
						.restOfString());
			}
		}

		// Identity comparison works because tagSprintfPattern is always one of the constants.
		// Empty arguments leave promptText null, and parseInt then throws NumberFormatException,
		// reported as a bad number.
		if (tagSprintfPattern != PROMPTEX_DASH_TAG) {
			// old format tag, starts with a decimal prompt number
			try {
				promptNumber = Integer.parseInt(promptText);
			} catch (NumberFormatException exp) {
				throw new ParseException("Bad parameter number.",
						0 /* error offset */);
			}
		}
	}

	private void parseValues(String prompt) throws ParseException {
		// Delimiters are returned as tokens so ofTokens can see commas, brackets, dashes and
		// quotes. Each call consumes one value, and null ends the list.
		StringTokenizer tokens = new StringTokenizer(prompt, ",()[]-\"", true);
		for (;;) {
			ParameterValue current = ParameterValue.ofTokens(coreStrings,
					tokens, valueType, allowNull);
			if (current == null) {
				break;
			}
			addCurrentValue(current);

			if (!parsed) {
				// derive type and multiplicity from the values
				valueType = current.getValueType();
				if (current.isRange()) {
					multiplicity = RANGE_MULTIPLE;
				}
				// A second parsed value marks the spec as multi-valued.
				if (currentValues.size() > 1) {
					multipleValues = true;
				}
			}
		}
	}

	/**
	 * A failed read among the basic fields rejects the record. The extended block is optional: if
	 * any read in it fails, the spec stays legacy and its value string is parsed into a preset
	 * instead. A missing description alone does not count as a failure.
	 */
	public boolean readFrom(ValueReader rr, TotallerBase totaller) {
		legacyTag = true;

		String valueText = "";
		coreStrings = totaller.getCoreStrings2();

		try { // handle (only) exceptions raised by basic reads
			owned = rr.readBoolean();
			promptText = rr.readString();
			label = rr.readString();
			valueText = rr.readString();
			valueType = rr.readUnsignedByte();

			parsed = true;

			promptNumber = rr.readUnsignedByte();
		} catch (IOException exp) {
			return false;
		}

		try { // extended data may be absent
			multipleValues = rr.readBoolean();
			multiplicity = rr.readUnsignedByte();

			remainingPresets = rr.readShort();
			remainingDefaults = rr.readShort();

			allowNull = rr.readBoolean();
			allowEmpty = rr.readBoolean();
			optional = rr.readBoolean();

			// unused flag
			rr.readBoolean();

			inputType = rr.readString();
			try {
				description = rr.readString();
			} catch (IOException exp) {
				// the description may be absent
			}
			legacyTag = false; // new style prompt values
			// Reached only when every extended field before the description was read.
			totaller.setStateValue(ReportChannel.TICKET_2048);
		} catch (IOException exp) {
			// no extended data
		}

		if (legacyTag && valueText.length() > 0) {
			try {
				ParameterValue preset = ParameterValue.ofTokens(coreStrings,
						new StringTokenizer(valueText, ",()[]-\"", true),
						valueType, allowNull);
				if (preset != null) {
					addPresetValue(preset);
					// When owned is false, the preset also becomes the current value.
					if (!owned) {
						addCurrentValue(preset);
					}
				}
			} catch (ParseException exp) {
				/*
				 * ignored
				 */
			}
		}

		return writeTo(totaller);
	}

	/**
	 * Normalizes before handing over: an empty input type or description becomes null. An input
	 * type of "password", in any case, sets the password flag and clears the input type.
	 */
	public boolean writeTo(TotallerBase totaller) {
		if (inputType != null) {
			if (inputType.length() == 0) {
				inputType = null;
			} else if (inputType.equalsIgnoreCase("password")) {
				password = true;
				inputType = null;
			}
		}
		if (description != null && description.length() == 0) {
			description = null;
		}

		totaller.setPrompt(this);

		return true;
	}

	/**
	 * Example with remainingPresets 2 and remainingDefaults 1: the first two values become
	 * presets, the third a current value and the fourth the default. Any later value is only
	 * logged.
	 */
	public void assignValue(ParameterValue value) {
		if (remainingPresets > 0) {
			value.setValueType(valueType);
			value.setPreferDescription(allowNull);
			value.updateDerived();
			addPresetValue(value);
			remainingPresets--;
		} else if (remainingDefaults > 0) {
			value.setValueType(valueType);
			value.setPreferDescription(allowNull);
			value.updateDerived();
			addCurrentValue(value);
			remainingDefaults--;
		} else if (defaultValue == null) {
			// For the default value, TYPE_TIME is replaced by TYPE_NUMBER; other types are kept.
			int defaultType = valueType != TYPE_TIME ? valueType : TYPE_NUMBER;
			value.setValueType(defaultType);
			value.setPreferDescription(false);
			value.updateDerived();
			defaultValue = value; // set only once
		} else {
			System.err.println("Unexpected parameter value.");
		}
	}

	/**
	 * Legacy specs encode the prompt number under "promptex"; others encode the escaped prompt
	 * text under "promptex-". With no current values, the value part is "null". Example: legacy
	 * number 3 with no description or values gives "promptex" + encode("3") + "=" +
	 * encode("null").
	 */
	public String toString() {
		StringBuffer encodedResult = new StringBuffer();

		String encodedTag;
		if (legacyTag) {
			encodedTag = PROMPTEX_TAG;
			encodedResult.append(promptNumber);
		} else {
			encodedTag = PROMPTEX_DASH_TAG;
			encodedResult.append(StringUtil.escapeChars(promptText,
					VALUE_SEPARATOR));
		}
		if (description != null) {
			encodedResult.append(VALUE_SEPARATOR);
			encodedResult.append(StringUtil.escapeChars(description, ""));
		}

		StringBuffer encodedValue = new StringBuffer();
		int valueCount = currentValues.size();
		if (valueCount != 0) {
			for (int i = 0; i < valueCount; i++) {
				ParameterValue value = (ParameterValue) currentValues
						.elementAt(i);
				if (i > 0) {
					encodedValue.append(',');
				}
				encodedValue.append(value.getRangeDisplay());
			}
		} else {
			encodedValue.append("null");
		}

		StringBuffer entity = new StringBuffer();
		entity.append(encodedTag).append(
				EncoderDecoder.encode(encodedResult.toString())).append('=');
		entity.append(EncoderDecoder.encode(encodedValue.toString()));

		return entity.toString();
	}
}
