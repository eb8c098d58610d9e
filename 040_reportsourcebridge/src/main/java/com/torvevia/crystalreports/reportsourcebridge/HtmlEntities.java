/*
 * Converts text to and from HTML character references. escapeAttribute and writeEscaped replace
 * only '&' and '"'. escapeHtml and writeHtmlEscaped also replace '<' and '>', and they write
 * characters 0xA0 to 0xFF as decimal references. unescapeHtml and unescapeEntitiesInto turn named
 * and numeric references back into characters. Named references are looked up in entityTable, and
 * the attribute escaper scans for the characters in attrSpecialChars. The static initializer fills
 * both tables once, when the class loads, so they are ready before any method runs; no method here
 * changes them afterwards.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Hashtable;

/**
 * All members are static. The only shared state is the two lookup tables below, and no method of
 * the class writes to them.
 */
public final class HtmlEntities {

	/**
	 * Collects appendEscaped's output in a fresh buffer, so "a\"b&c" becomes "a&quot;b&amp;c".
	 * '<', '>' and non-ASCII characters pass through unchanged. A null text throws
	 * NullPointerException from text.length().
	 */
	static String escapeAttribute(String text) {
		StringBuffer stringbuffer = new StringBuffer();
		appendEscaped(text, stringbuffer);
		return stringbuffer.toString();
	}

	// Replace characters in attribute values with there &.. versions
	static void writeEscaped(String text, PrintWriter writer) {

		// Makes the same two replacements as appendEscaped, but writes each character straight to
		// the writer instead of building a string. A null text throws on length().
		int length = text.length();
		for (int pos = 0; pos < length; pos++) {
			char ch = text.charAt(pos);
			switch (ch) {
			case 38: // '&'
				writer.write("&amp;");
				break;
			case 34: // '"'
				writer.write("&quot;");
				break;
			default:
				writer.write(ch);
				break;
			}
		}

	}

	/**
	 * Instead of testing every character, jumps from one special character to the next with
	 * indexOf and appends each plain run between them in a single call.
	 */
	private static void appendEscaped(String text, StringBuffer stringbuffer) {
		int length = text.length();

		// next becomes the smallest position among the special characters, so the scan in the loop
		// does not depend on the search order.
		int next = -1;
		for (int idx = 0; idx < attrSpecialChars.length; idx++) {
			int found = text.indexOf(attrSpecialChars[idx]);
			if (found != -1 && (next == -1 || found < next))
				next = found;
		}

		// With no '&' or '"' anywhere, the whole text is appended as it is and nothing else runs.
		if (next == -1) {
			stringbuffer.append(text);
			return;
		}

		int copyFrom = 0;
		// Inside the loop next always holds a valid index, so the loop ends only through the
		// return below. Trace for "x\"y&": next=1, so "x" and "&quot;" are appended and
		// copyFrom=2; then next=3, so "y" and "&amp;" are appended and copyFrom=4; no further
		// match, so the empty tail is appended, giving "x&quot;y&amp;".
		while (next < length) {
			// Skipped when two special characters are adjacent, because the run between them is
			// empty.
			if (next > copyFrom)
				stringbuffer.append(text.toCharArray(), copyFrom, next - copyFrom);
			char ch = text.charAt(next);
			switch (ch) {
			case 38: // '&'
				stringbuffer.append("&amp;");
				break;
			case 34: // '"'
				stringbuffer.append("&quot;");
				break;
			}
			// Moves past the character just replaced, so the next search cannot find it again.
			copyFrom = next + 1;
			next = -1;
			for (int idx = 0; idx < attrSpecialChars.length; idx++) {
				int found = text.indexOf(attrSpecialChars[idx], copyFrom);
				if (found != -1 && (next == -1 || found < next))
					next = found;
			}

			if (next == -1) {
				stringbuffer.append(text.toCharArray(), copyFrom, length - copyFrom);
				return;
			}
		}

	}

	// Unescape HTML entities
	static String unescapeHtml(String text) {
		// Null in gives null out. Text without any '&' is returned as the same instance, without
		// copying.
		if (text == null)
			return null;
		if (text.indexOf('&') < 0)
			return text;
		StringWriter stringwriter = new StringWriter();
		unescapeEntitiesInto(text, stringwriter);
		return stringwriter.toString();
	}

	/**
	 * Appends the decoded text to the caller's writer. A null text appends nothing.
	 */
	static void unescapeEntitiesInto(String text, StringWriter stringwriter) {
		if (text == null)
			return;
		if (text.indexOf('&') < 0) {
			stringwriter.write(text);
			return;
		}
		int length = text.length();
		for (int pos = 0; pos < length; pos++) {
			char ch = text.charAt(pos);
			if (ch == '&') {
				// The search starts after the '&', so any match is above zero. With no ';' later
				// in the text, the '&' is written literally and decoding goes on from the next
				// character.
				int semicolon = text.indexOf(';', pos + 1);
				if (semicolon > 0) {
					// For "&amp;" this is "amp". For "&;" it is the empty string, which is not in
					// the table, so "&;" is written back.
					String entityName = text.substring(pos + 1, semicolon);
					// A numeric reference such as "&#233;" has its digits parsed with the
					// default-locale NumberFormat and becomes char 233 ('é'). Values above 0xFFFF
					// are cut to the low 16 bits by the cast.
					if (entityName.length() > 1 && entityName.charAt(0) == '#') {
						try {
							NumberFormat nf = NumberFormat.getInstance();
							ch = (char) nf.parse(entityName.substring(1)).intValue();
							pos = semicolon;
						} catch (NumberFormatException numberformatexception) {
							// When the parse fails, the '&' is written as is and the characters
							// after it are kept.
						} catch (ParseException parseexception) {
						}
					} else {
						// Jumping to the ';' makes the loop resume after the reference. Names are
						// matched case-sensitively: "&Eacute;" gives 'É' and "&eacute;" gives 'é',
						// while an unknown name such as "&foo;" is copied back unchanged.
						pos = semicolon;
						Character character = (Character) entityTable.get(entityName);
						if (character == null) {
							stringwriter.write('&');
							stringwriter.write(entityName);
							stringwriter.write(';');
							continue;
						}
						ch = character.charValue();
					}
				}
			}
			// Writes either the original character or, when a reference was consumed, the decoded
			// one.
			stringwriter.write(ch);
		}
	}

	// HTML Escape a string for HTML Form output
	public static String escapeHtml(String text) {
		// Null text gives null; otherwise the escaped copy is built through writeHtmlEscaped.
		if (text == null)
			return null;
		StringWriter stringwriter = new StringWriter();
		writeHtmlEscaped(text, stringwriter);
		return stringwriter.toString();
	}

	// HTML Escape a string for HTML Form output
	static void writeHtmlEscaped(String text, StringWriter stringwriter) {
		// Whatever this method writes decodes back through unescapeEntitiesInto: "&amp;", "&lt;",
		// "&gt;" and "&quot;" are table entries, and "&#233;" is a numeric reference.
		if (text == null)
			return;
		int length = text.length();
		for (int pos = 0; pos < length; pos++) {
			char ch = text.charAt(pos);
			switch (ch) {
			case 38: // '&'
				stringwriter.write("&amp;");
				break;
			case 60: // '<'
				stringwriter.write("&lt;");
				break;
			case 62: // '>'
				stringwriter.write("&gt;");
				break;
			case 34: // '"'
				stringwriter.write("&quot;");
				break;
			default:
				// Characters from 0xA0 to 0xFF are written as decimal references, for example 'é'
				// (233) becomes "&#233;". Characters above 0xFF are written as they are.
				if (ch >= '\240' && ch < 'Ā') {
					// Integer.toString of the char gives its decimal code, so 'ÿ' becomes
					// "&#255;".
					stringwriter.write((new StringBuffer("&#")).append(
							Integer.toString(ch)).append(";").toString());
				} else {
					stringwriter.write(ch);
				}
				break;
			}
		}

	}

	/** The Map holding the entities and Characters */
	private static Hashtable entityTable;
	/** Used to find special characters in attributes */
	private static final char[] attrSpecialChars;

	static {
		// Keys are entity names without the '&' and ';'. Each value is one char, so only
		// characters that fit in a single UTF-16 unit can be mapped.
		entityTable = new Hashtable(120);
		entityTable.put("AElig", new Character('Æ'));
		entityTable.put("Aacute", new Character('Á'));
		entityTable.put("Acirc", new Character('Â'));
		entityTable.put("Agrave", new Character('À'));
		entityTable.put("Aring", new Character('Å'));
		entityTable.put("Atilde", new Character('Ã'));
		entityTable.put("Auml", new Character('Ä'));
		entityTable.put("Ccedil", new Character('Ç'));
		entityTable.put("ETH", new Character('Ð'));
		entityTable.put("Eacute", new Character('É'));
		entityTable.put("Ecirc", new Character('Ê'));
		entityTable.put("Egrave", new Character('È'));
		entityTable.put("emsp", new Character(' '));
		entityTable.put("ensp", new Character(' '));
		entityTable.put("Euml", new Character('Ë'));
		entityTable.put("Iacute", new Character('Í'));
		entityTable.put("Icirc", new Character('Î'));
		entityTable.put("Igrave", new Character('Ì'));
		entityTable.put("Iuml", new Character('Ï'));
		entityTable.put("Ntilde", new Character('Ñ'));
		entityTable.put("Oacute", new Character('Ó'));
		entityTable.put("Ocirc", new Character('Ô'));
		entityTable.put("Ograve", new Character('Ò'));
		entityTable.put("Oslash", new Character('Ø'));
		entityTable.put("Otilde", new Character('Õ'));
		entityTable.put("Ouml", new Character('Ö'));
		entityTable.put("THORN", new Character('Þ'));
		entityTable.put("Uacute", new Character('Ú'));
		entityTable.put("Ucirc", new Character('Û'));
		entityTable.put("Ugrave", new Character('Ù'));
		entityTable.put("Uuml", new Character('Ü'));
		entityTable.put("Yacute", new Character('Ý'));
		entityTable.put("aacute", new Character('á'));
		entityTable.put("acirc", new Character('â'));
		entityTable.put("aelig", new Character('æ'));
		entityTable.put("agrave", new Character('à'));
		entityTable.put("aring", new Character('å'));
		entityTable.put("atilde", new Character('ã'));
		entityTable.put("auml", new Character('ä'));
		entityTable.put("brvbar", new Character('¦'));
		entityTable.put("ccedil", new Character('ç'));
		entityTable.put("cent", new Character('¢'));
		entityTable.put("copy", new Character('©'));
		entityTable.put("deg", new Character('°'));
		entityTable.put("eacute", new Character('é'));
		entityTable.put("ecirc", new Character('ê'));
		entityTable.put("egrave", new Character('è'));
		entityTable.put("eth", new Character('ð'));
		entityTable.put("euml", new Character('ë'));
		entityTable.put("frac12", new Character('½'));
		entityTable.put("frac14", new Character('¼'));
		entityTable.put("frac34", new Character('¾'));
		entityTable.put("gt", new Character('>'));
		entityTable.put("iacute", new Character('í'));
		entityTable.put("icirc", new Character('î'));
		entityTable.put("iexcl", new Character('¡'));
		entityTable.put("igrave", new Character('ì'));
		entityTable.put("iquest", new Character('¿'));
		entityTable.put("iuml", new Character('ï'));
		entityTable.put("laquo", new Character('«'));
		entityTable.put("lt", new Character('<'));
		entityTable.put("mdash", new Character('—'));
		entityTable.put("micro", new Character('µ'));
		entityTable.put("middot", new Character('·'));
		entityTable.put("nbsp", new Character(' '));
		entityTable.put("ndash", new Character('–'));
		entityTable.put("not", new Character('¬'));
		entityTable.put("ntilde", new Character('ñ'));
		entityTable.put("oacute", new Character('ó'));
		entityTable.put("ocirc", new Character('ô'));
		entityTable.put("ograve", new Character('ò'));
		entityTable.put("oslash", new Character('ø'));
		entityTable.put("otilde", new Character('õ'));
		entityTable.put("ouml", new Character('ö'));
		entityTable.put("para", new Character('\266'));
		entityTable.put("plusmn", new Character('±'));
		entityTable.put("pound", new Character('£'));
		entityTable.put("quot", new Character('"'));
		entityTable.put("raquo", new Character('»'));
		entityTable.put("reg", new Character('®'));
		entityTable.put("sect", new Character('§'));
		entityTable.put("shy", new Character('\255'));
		entityTable.put("sup1", new Character('¹'));
		entityTable.put("sup2", new Character('²'));
		entityTable.put("sup3", new Character('³'));
		entityTable.put("szlig", new Character('ß'));
		entityTable.put("thorn", new Character('þ'));
		entityTable.put("tilde", new Character('˜'));
		entityTable.put("trade", new Character('™'));
		entityTable.put("uacute", new Character('ú'));
		entityTable.put("ucirc", new Character('û'));
		entityTable.put("ugrave", new Character('ù'));
		entityTable.put("uuml", new Character('ü'));
		entityTable.put("yacute", new Character('ý'));
		entityTable.put("yen", new Character('¥'));
		entityTable.put("yuml", new Character('ÿ'));
		// This entry lets the "&amp;" written by both escape paths decode back to '&'.
		entityTable.put("amp", new Character('&'));

		// Special characters for attributes. The order does not matter to how appendEscaped finds
		// its first match.
		attrSpecialChars = (new char[] { '"', '&' });
	}

	/**
	 * Package-private constructor. The class holds no instance state, so an instance offers
	 * nothing beyond the static calls.
	 */
	HtmlEntities() {
	}
}
