/*
 * Models one report parameter value, either a single value or a range whose bounds may be missing,
 * inclusive or exclusive, and keeps several text renderings of it in step. Raw bounds are held in
 * a formula-like form such as True, Date(0099,03,05) or a plain number. They arrive from
 * parseValue (user text), parseTokens (bracketed or quoted syntax), the combining constructor, or
 * read (a binary record). refresh derives every formatted, display and text field that the getters
 * and toString return, so it has to run after the bounds, type, descriptions or discrete flag
 * change. read does not call it and passes the object on through finish.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;
import java.util.StringTokenizer;

public class ParameterDefinition extends RecordHandler {
	private CoreStrings coreStrings;
	/**
	 * True when the definition has separate start and end bounds; otherwise only startValue is
	 * used.
	 */
	private boolean range;
	/**
	 * Optional labels for each bound; null, not empty, means absent, which read enforces.
	 */
	private String startDesc;
	private String endDesc;
	private boolean startInclusive = true;
	private boolean endInclusive = true;
	// 0 number, 2 boolean, 3 date, 4 string, 5 date-time, 6 time
	private int valueType = 4;
	/**
	 * When set, a bound with a description is shown by its description alone (see joinLabel).
	 */
	private boolean discrete;
	/**
	 * Raw bounds; null means that bound is missing, as in an open-ended range or a null parameter.
	 */
	private String startValue;
	private String endValue;
	/**
	 * Derived by refresh: quoted formula-style text of each bound and of the whole value, or the
	 * word null.
	 */
	private String startText = "";
	private String endText = "";
	private String rangeText = "";
	/**
	 * Derived by refresh: each formatted value joined with its description.
	 */
	private String startDisplay = "", endDisplay = "";
	/**
	 * Whole value as shown to users, e.g. [1 - 5) for a range; also what toString returns.
	 */
	private String displayText = "";
	/**
	 * Derived by refresh: each raw bound in display form, e.g. Date(0099,03,05) becomes
	 * 0099-03-05.
	 */
	private String startFormatted = "", endFormatted = "";

	public ParameterDefinition() {}

	public ParameterDefinition(CoreStrings coreStrings) {
		this.coreStrings = coreStrings;
	}

	/**
	 * Joins the start of values and the start of end into a range; a null definition leaves that
	 * side open. When both are given, end's coreStrings, type and discrete flag win because they
	 * are copied last.
	 */
	public ParameterDefinition(ParameterDefinition values, boolean startInc,
		ParameterDefinition end, boolean endInc) {
		range = true;
		if (values != null) {
			coreStrings = values.coreStrings;
			startValue = values.startValue;
			startDesc = values.startDesc;
			startInclusive = startInc;
			valueType = values.valueType;
			discrete = values.discrete;
		}
		if (end != null) {
			coreStrings = end.coreStrings;
			endValue = end.startValue;
			endDesc = end.startDesc;
			endInclusive = endInc;
			valueType = end.valueType;
			discrete = end.discrete;
		}
		refresh();
	}

        /**
         * Stores the raw boolean as True or False, the form formatStart and formatValue expect.
         */
        public ParameterDefinition(CoreStrings coreStrings, boolean value) {
                this.coreStrings = coreStrings;
                startValue = (value)?"True":"False";
                valueType = 2;
                refresh();
        }

	/**
	 * An empty string or an unparsable date gives a null start value, so the result is a null
	 * parameter rather than an error.
	 */
	public static ParameterDefinition parseValue(CoreStrings coreStrings, String value,
		int valueType, boolean discrete) {
		ParameterDefinition def = new ParameterDefinition(coreStrings);
		def.valueType = valueType;
		def.discrete = discrete;

		def.startValue = formatValue(coreStrings, value, valueType);
		def.refresh();
		return def;
	}

	/**
	 * Returns null on a syntax error or when no tokens remain; the literal null yields a
	 * definition with both bounds null.
	 */
	public static ParameterDefinition parseTokens(CoreStrings coreStrings,
		StringTokenizer tokens, int valueType, boolean discrete) {
		ParameterDefinition def = new ParameterDefinition(coreStrings);
		def.valueType = valueType;
		def.discrete = discrete;

		if (!def.parseBounds(tokens)) {
			return null;
		}
		def.refresh();
		return def;
	}

	public String getStartValue() {
		return startValue;
	}
	public String getEndValue() {
		return endValue;
	}

	/**
	 * Copies only the start as a single value; range flag, end and inclusivity fall back to their
	 * defaults.
	 */
	public ParameterDefinition copy() {
		ParameterDefinition def = new ParameterDefinition(coreStrings);
		def.valueType = valueType;
		def.discrete = discrete;
		def.startValue = startValue;
		def.startDesc = startDesc;
		def.refresh();
		return def;
	}

	/**
	 * For a range the end bound becomes the single value, so [1-5] gives 5 and a missing end gives
	 * a null value.
	 */
	public ParameterDefinition copyResolved() {
		ParameterDefinition def = new ParameterDefinition(coreStrings);
		def.valueType = valueType;
		def.discrete = discrete;

		if (range) {
			def.startValue = endValue;
			def.startDesc = endDesc;
		}
		else {
			def.startValue = startValue;
			def.startDesc = startDesc;
		}
		def.refresh();
		return def;
	}

	public boolean isNull() {
		return (startValue == null && endValue == null);
	}
	public boolean isRange() {
		return range;
	}
	public String getStartFormatted() {
		return startFormatted;
	}
	public String getEndFormatted() {
		return endFormatted;
	}
	public String getStartDisplay() {
		return startDisplay;
	}
	public String getEndDisplay() {
		return endDisplay;
	}
	public String getDisplayText() {
		return displayText;
	}
	public String getStartText() {
		return startText;
	}
	public String getEndText() {
		return endText;
	}
	public String getRangeText() {
		return rangeText;
	}
	public boolean isStartInclusive() {
		return startInclusive;
	}
	public boolean isEndInclusive() {
		return endInclusive;
	}
	public boolean hasStart() {
		return startValue != null;
	}

	/**
	 * A single value serves as both its start and its end.
	 */
	public boolean hasEnd() {
		return range ? endValue != null : startValue != null;
	}

	public int getValueType() {
		return valueType;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}

	public boolean isDiscrete() {
		return discrete;
	}

	public void setDiscrete(boolean discrete) {
		this.discrete = discrete;
	}

	/**
	 * Turns user text into the raw form. With type 3, 99-3-5 splits into 99, 3, 5, is padded to
	 * 0099, 03, 05 and becomes Date(0099,03,05). A date-time needs six parts and a time three,
	 * otherwise the result is null; booleans are compared with the localized true text; other
	 * types pass through unchanged.
	 */
	private static String formatValue(CoreStrings coreStrings, String value,
		int valueType) {
		if (value == null || value.length() == 0) {
			return null;
		}

		String ret = value;
		String[] parts;
		switch (valueType) {
			case 2:
				ret = value.equalsIgnoreCase(coreStrings.trueText) ? "True" : "False";
				break;
			case 5:
				parts = splitDateParts(value, true);
				ret = (parts == null || parts.length != 6) ? null
					: "DateTime(" + parts[0] + "," + parts[1] + "," + parts[2] + "," +
						parts[3] + "," + parts[4] + "," + parts[5] + ")";
				break;
			case 3:
				parts = splitDateParts(value, true);
				ret = (parts == null || parts.length != 3) ? null
					: "Date(" + parts[0] + "," + parts[1] + "," + parts[2] + ")";
				break;
			case 6:
				parts = splitDateParts(value, false);
				ret = (parts == null || parts.length != 3) ? null
					: "Time(" + parts[0] + "," + parts[1] + "," + parts[2] + ")";
				break;

		}
		return ret;
	}

	/**
	 * Splits on spaces, dashes and colons; any count other than three or six returns null,
	 * otherwise the parts go through padParts.
	 */
	public static String[] splitDateParts(String value, boolean isDate) {
		StringTokenizer partTok = new StringTokenizer(value, " -:");
		int nParts = partTok.countTokens();
		if (nParts != 3 && nParts != 6) {
			return null;
		}

		String[] ret = new String[nParts];
		for (int i=0; i<nParts; i++) {
			ret[i] = partTok.nextToken();
		}

		return padParts(ret, isDate);
	}

	/**
	 * Parses one value from the shared tokenizer. Leading commas, which separate values, are
	 * skipped, and the literal null leaves both bounds null. An opening bracket starts a range, a
	 * double quote a quoted string, anything else a bare value read up to the next top-level
	 * comma. The single-character comparisons need a tokenizer that returns delimiters as tokens.
	 */
	private boolean parseBounds(StringTokenizer tok) {
		String delims = ",()[]-\"";
		String token = null;

		while (tok.hasMoreTokens()) {
			// nextToken(delims) also makes delims the tokenizer's delimiter set for later calls,
			// which is why every reader here passes its own set.
			token = tok.nextToken(delims);
			if (!token.equals(",")) {
				break;
			}
			token = null;
		}
		if (token == null) {
			return false;
		}
		else if (token.equalsIgnoreCase("null")) {
			return true;
		}

		if (token.equals("[") || token.equals("(")) {
			range = true;
			if (token.equals("(")) {
				startInclusive = false;
			}

			if (!parseEnd(tok)) {
				System.err.println("Syntax error in parameter value.");
				return false;
			}
		}
		else if (token.equals("\"")) {
			startValue = readQuoted(tok);
		}
		else {
			startValue = readToken(token, tok, ",", null);
		}

		return true;
	}

	/**
	 * Parses the rest of a range after the opening bracket: start, dash, end, closing bracket. A
	 * leading dash means no start, and a bracket right after the dash means no end. For [5-10):
	 * start 5 is read up to the dash, end 10 up to the ), and endInclusive becomes false.
	 */
	private boolean parseEnd(StringTokenizer tok) {
		String delims = ",()[]-\"";

		if (!tok.hasMoreTokens()) {
			return false;
		}
		String token = tok.nextToken(delims);
		if (!token.equals("-")) {
			if (token.equals("\"")) {
				startValue = readQuoted(tok);
				if (tok.hasMoreTokens()) {
					token = tok.nextToken(delims);
				}
			}
			else {
				// readToken has already consumed the stopping dash, so token is set to it here.
				startValue = readToken(token, tok, "-", null);
				token = "-";
			}
		}

		if (!token.equals("-") || !tok.hasMoreTokens()) {
			return false;
		}
		token = tok.nextToken(delims);

		if (!token.equals("]") && !token.equals(")")) {
			if (token.equals("\"")) {
				endValue = readQuoted(tok);
				if (tok.hasMoreTokens()) {
					token = tok.nextToken(delims);
				}
			}
			else {
				// Receives the bracket that stopped readToken, since that token is already
				// consumed.
				StringBuffer unusedParam = new StringBuffer();
				endValue = readToken(token, tok, "])", unusedParam);
				token = unusedParam.toString();
			}
		}

		if (!token.equals("]") && !token.equals(")")) {
			return false;
		}
		if (token.equals(")")) {
			endInclusive = false;
		}

		return true;
	}

	/**
	 * Reads up to an unescaped closing quote with only quote and backslash as delimiters, so
	 * commas and dashes inside stay literal; after a backslash the next token is kept as is. An
	 * unterminated quote returns what was read.
	 */
	private String readQuoted(StringTokenizer tok) {
		String delims = "\"\\";
		StringBuffer buffer = new StringBuffer();
		String token;

		while (tok.hasMoreTokens()) {
			token = tok.nextToken(delims);
			if (token.equals("\"")) {
				break;
			}
			else if (token.equals("\\") && tok.hasMoreTokens()) {
				buffer.append(tok.nextToken(delims));
			}
			else {
				buffer.append(token);
			}
		}
		return buffer.toString();
	}

	/**
	 * Concatenates tokens from start until a token in stops appears at nesting depth zero; that
	 * token is consumed and, when unusedParam is given, appended to it. Parentheses are counted so
	 * Date(0099,03,05) is read whole instead of stopping at its commas or its ).
	 */
	private String readToken(String start, StringTokenizer tok, String stops, StringBuffer unusedParam) {
		String delims = ",()[]-\"";
		StringBuffer buffer = new StringBuffer();

		String token = start;
		int nested = 0;

		while (true) {
			buffer.append(token);
			if (token.equals("(")) {
				nested ++;
			}
			else if (nested > 0 && token.equals(")")) {
				nested--;
			}

			if (!tok.hasMoreTokens()) {
				break;
			}

			token = tok.nextToken(delims);
			// stops is searched with indexOf, so a token matches when it is one of the stop
			// characters.
			if (nested == 0 && stops.indexOf(token, 0) >= 0) {
				if (unusedParam != null) {
					unusedParam.append(token);
				}
				break;
			}
		}

		return buffer.toString();
	}

	/**
	 * Reverses the raw form: Date(0099,03,05) tokenizes into the name and three parts, DateTime
	 * into seven tokens. Date and DateTime pad the first part to four digits, Time pads every part
	 * to two, and any other name returns null.
	 */
	private static String[] parseDateParts(String value) {
		StringTokenizer tok = new StringTokenizer(value, " (,)");
		int nParts = tok.countTokens();
		if (nParts != 4 && nParts != 7) {
			return null;
		}
		String token = tok.nextToken();
		boolean isDate = false;
		nParts --;

		if (token.equalsIgnoreCase("Date") || token.equalsIgnoreCase("DateTime")) {
			isDate = true;
		}
		else if (!token.equalsIgnoreCase("Time")) {
			return null;
		}

		String[] parts = new String[nParts];
		for (int i=0; i<nParts; i++) {
			parts[i] = tok.nextToken();
		}

		return padParts(parts, isDate);
	}

	/**
	 * Record order: null flag, range flag, start value, start description, end value, end
	 * description, then a byte of range bits. Derived text fields are not recomputed here.
	 */
	public boolean read(RecordReader reader, RecordContext context) {
		context.setHandlerFlags(32768);
		try {
			coreStrings = context.getCoreStrings();

			boolean isNull = reader.readBoolean();

			range = reader.readBoolean();
			startValue = reader.readString();
			startDesc = reader.readString();
			endValue = reader.readString();
			endDesc = reader.readString();
			int rangCode = reader.readUnsignedByte();

			boolean startNonNull = true;
			boolean endNonNull = true;
			// Bit 0 gives end inclusivity, bit 1 start inclusivity, bit 2 set marks a missing end,
			// bit 3 a missing start; e.g. 5 sets bits 0 and 2, giving an exclusive start and a
			// missing end.
			if (range) {
				// Note that the bits are reversed for the Range field
				endInclusive = (rangCode & (1 << 0)) != 0;
				startInclusive = (rangCode & (1<<1)) != 0;
				endNonNull = (rangCode & (1<<2)) == 0;
				startNonNull = (rangCode & (1<<3)) == 0;
			}
			else {
				endInclusive = true;
				startInclusive = true;
			}

			// Empty descriptions become null so joinLabel and needsQuotes treat them as absent.
			if (startDesc.length() == 0) {
				startDesc = null;
			}
			if (endDesc.length() == 0) {
				endDesc = null;
			}

			if (isNull) {
				startValue = startDesc = endValue = endDesc = null;
			}
			else if (range) {
				if (!startNonNull) {
					startValue = startDesc = null;
				}
				if (!endNonNull) {
					endValue = endDesc = null;
				}
			}
			else {
				// A single value never keeps an end bound, even if the record holds one.
				endValue = endDesc = null;
			}				
		}
		catch (IOException e) {
			return false;
		}

		return finish(context);
	}

	/**
	 * Hands this definition to the context's parameter field via assignDefault; always reports
	 * success.
	 */
	public boolean finish(RecordContext context) {
		context.getParameterField().assignDefault(this);
		return true;
	}


	/**
	 * Order matters: display strings are built from the formatted values, and text strings from
	 * the formatted values rather than the raw ones. End fields are only touched for a range, so a
	 * single value keeps any earlier end text.
	 */
	public void refresh() {
		startFormatted = formatStart(startValue);
		if (range) {
			endFormatted = formatStart(endValue);
		}

		startDisplay = joinLabel(startFormatted, startDesc);
		if (range) {
			endDisplay = joinLabel(endFormatted, endDesc);
			displayText = buildDisplay();
		}
		else {
			displayText = startDisplay;
		}

		startText = formatText(startValue, startFormatted);
		if (range) {
			endText = formatText(endValue, endFormatted);
			rangeText = buildRangeText();
		}
		else {
			rangeText = startText;
		}
	}

	/**
	 * Turns a raw bound into display form; null gives an empty string. Numbers lose trailing
	 * zeros, booleans use the localized true and false text, and date, date-time and time values
	 * are rebuilt with dashes and colons, an unparsable one giving an empty string.
	 */
	private String formatStart(String value) {
		if (value == null) {
			return "";
		}
		String ret = null;
		String[] parts;
		switch (valueType) {
			case 1:
				ret = value;
				break;

			case 0:
				ret = trimTrailingZeros(value);
				break;

			case 2:
				ret = value.equalsIgnoreCase("True") ? coreStrings.trueText : coreStrings.falseText;
				break;

			case 5:
				parts = parseDateParts(value);
				ret = (parts == null || parts.length != 6) ? ""
					: parts[0] + "-" + parts[1] + "-" + parts[2] + " " +
						parts[3] + ":" + parts[4] + ":" + parts[5];
				break;
			case 3:
				parts = parseDateParts(value);
				ret = (parts == null || parts.length != 3) ? ""
					: parts[0] + "-" + parts[1] + "-" + parts[2];
				break;
			case 6:
				parts = parseDateParts(value);
				ret = (parts == null || parts.length != 3) ? ""
					: parts[0] + ":" + parts[1] + ":" + parts[2];
				break;
			default:
				ret = value;
				break;
		}

		return ret;
	}

	/**
	 * For a discrete value with a description only the description is shown, e.g. East; otherwise
	 * value and description are joined, e.g. 3 - East, or the value stands alone.
	 */
	private String joinLabel(String startVal, String startDesc) {
		StringBuffer buff = new StringBuffer();

		if (discrete && startDesc != null) {
			buff.append(startDesc);
		}
		else {
			buff.append(startVal);
			if (startDesc != null) {
				buff.append(" - ").append(startDesc);
			}
		}
		return buff.toString();
	}

	/**
	 * A missing or exclusive bound gets a round bracket: no start and an inclusive end 5 gives ( -
	 * 5].
	 */
	private String buildDisplay() {
		StringBuffer ret = new StringBuffer();
		boolean useQuotes;

		ret.append((startValue != null && startInclusive) ? '[' : '(');
		if (startValue != null) {
			useQuotes = needsQuotes(startDisplay, startDesc != null);
			if (useQuotes) {
				ret.append('"');
			}
			ret.append(startDisplay);
			if (useQuotes) {
				ret.append('"');
			}
		}
		ret.append(" - ");
		if (endValue != null) {
			useQuotes = needsQuotes(endDisplay, endDesc != null);
			if (useQuotes) {
				ret.append('"');
			}
			ret.append(endDisplay);
			if (useQuotes) {
				ret.append('"');
			}
		}
		ret.append((endValue != null && endInclusive) ? ']' : ')');

		return ret.toString();
	}

	/**
	 * Quotes are needed only for string values, or values with a description, that contain a
	 * space.
	 */
	private boolean needsQuotes(String value, boolean hasDesc) {
		if (valueType != 4 && !hasDesc) {
			return false;
		}
		return (value.indexOf(' ') >= 0);
	}

	/**
	 * Runs the formatted value back through formatValue and wraps it in quotes, e.g. 0099-03-05
	 * becomes "Date(0099,03,05)"; strings instead get their quotes and backslashes escaped. A null
	 * value gives the bare word null.
	 */
	private String formatText(String startVal, String startDisp) {
		if (startVal == null) {
			return "null";
		}
		switch (valueType) {
			case 2:
			case 1:
			case 0:
			case 5:
			case 3:
			case 6:
				return "\"" + formatValue(coreStrings, startDisp, valueType) + "\"";
			default:
				return quoteString(startDisp);
		}
	}

	/**
	 * Same bracket rules as buildDisplay but with no spaces around the dash, e.g. ["1"-"5").
	 */
	private String buildRangeText() {
		if (startValue == null && endValue == null) {
			return "null";
		}
		StringBuffer ret = new StringBuffer();

		ret.append((startValue != null && startInclusive) ? '[' : '(');
		if (startValue != null) {
			ret.append(startText);
		}
		ret.append('-');
		if (endValue != null) {
			ret.append(endText);
		}
		ret.append((endValue != null && endInclusive) ? ']' : ')');

		return ret.toString();
	}

	/**
	 * Only values with a decimal point change: 12.500 gives 12.5, 12.000 gives 12, while 100 stays
	 * 100.
	 */
	private static String trimTrailingZeros(String value) {
		if (value.indexOf('.') == -1) {
			return value;
		}
		for (int i=value.length()-1; i>=0; i--) {
			if (value.charAt(i) == '.') {
				return value.substring(0, i);
			}
			else if (value.charAt(i) != '0') {
				return value.substring(0, i+1);
			}
		}
		return value;
	}

        /**
         * Works in place and returns the same array. Each part is left-padded and cut to the pad's
         * width: 5 becomes 05, while 123 becomes 23.
         */
        public static String[] padParts(String[] parts, boolean addTwoDigits) {
                String pad;
                // Only the first element is padded to four digits; the rest get two.
                boolean extraFour = addTwoDigits? true : false;
                for (int i = 0; i < parts.length; i++) {
                        pad = "00";
                        if (extraFour) {
                                pad = "0000";
                                extraFour = false;
                        }
                        String curr = parts[i];
                        parts[i] = (pad + curr).substring(curr.length());
                }
                return parts;
        }

	/**
	 * Wraps the value in double quotes and puts a backslash before each quote or backslash, which
	 * readQuoted undoes.
	 */
	private String quoteString(String value) {
		StringBuffer buff = new StringBuffer();
		buff.append('"');
		StringTokenizer tok = new StringTokenizer(value, "\"\\", true);
		while (tok.hasMoreTokens()) {
			String token = tok.nextToken();
			if (token.equals("\"") || token.equals("\\")) {
				buff.append('\\');
			}
			buff.append(token);
		}
		buff.append('"');
		return buff.toString();
	}

	public String toString() {
		return displayText;
	}

}
