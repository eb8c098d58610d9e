package com.torvevia.crystalreports.designer.core.transfer.html;

import com.torvevia.crystalreports.designer.core.property.IPropertyValue;

import java.awt.Color;
import java.util.HashMap;

/**
 * HTMLStyleBuilder is used for transferring a chunk of HTML formatted text.
 * The string value of the text will not be sent as raw text, but rather each character will be
 * encoded in Unicode with &#<UnicodeValue>; format.
 * For instance, the character "c" is represented with
 * &#99;
 * This style builder allows the building of CSS styles, but only to a limited extent: it handles text properties only (and
 * not layout properties). If a property is added more than once, the values are joined with a single space, except for
 * colors, which replace the previous value.
 * <p>
 **/
public class HTMLStyleBuilder
{

    private void append(String propName, String value)
    {
        // The new value goes in front of the old one. For example "underline" then "line-through"
        // gives "line-through underline".
        if (styles.containsKey(propName))
        {
            value += " " + styles.get(propName);
        }
        styles.put(propName, value);
    }

    private void replace(String propName, String value)
    {
        // Removing first is redundant with put, but it makes the rule plain: the last colour wins.
        if (styles.containsKey(propName))
        {
            styles.remove(propName);
        }
        styles.put(propName, value);
    }

    /**
     * Add the boolean value on the given tag to the builder.
     * The qualifier is the String value to add if the boolean value is true. If it is null, nothing is added.
     * The previous value of the property is preserved.
     */
    void addBooleanValue(boolean val, String propName, String qualifier)
    {
        if (val && (qualifier != null))
        {
            append(propName, qualifier);
        }
    }

    /**
     * Add the numeric value on the given tag to the builder.
     * The qualifier is the string to append to the numeric value (e.g. "pt", "pc", etc.). If it is null, it is not added.
     * The previous value of the property is preserved.
     */
    void addNumericValue(float value, String propName, String qualifier)
    {
        // The float is always printed in Java form, for example 10 with "pt" gives "10.0pt".
        append(propName, qualifier != null ? (value + qualifier) : Float.toString(value));
    }

    /**
     * Add the string value on the given tag to the builder.
     * The previous value of the property is preserved.
     */
    void addStringValue(String val, String propName)
    {
        if (val != null)
        {
            append(propName, val);
        }
    }

    /**
     * Add the color value on the given tag to the builder. Overrides the previous value of the property.
     */
    void addColorValue(Color color, String propName)
    {
        if (color != null)
        {
            // For example red 255, green 0, blue 0 gives "rgb(255,0,0)". Alpha is dropped.
            replace(propName, "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")");
        }
    }

    /**
     * Adds a property value to the style builder.
     * 
     * @param val The value to add.
     * @param tag The tag name.
     * @param tagQualifier The value added for a true boolean, or the suffix for a numeric value; ignored otherwise.
     */
    void addValue(IPropertyValue val, String tag, String tagQualifier)
    {
        if ((val == null) || (tag == null))
            return;
        Object value = val.getValue();
        // The checks are independent ifs, but a value matches at most one of these types.
        if (value instanceof Boolean)
        {
            addBooleanValue((Boolean) value, tag, tagQualifier);
        }
        if (value instanceof Number)
        {
            addNumericValue(((Number) value).floatValue(), tag, tagQualifier);
        }
        if (value instanceof String)
        {
            addStringValue((String) value, tag);
        }
        if (value instanceof Color)
        {
            addColorValue((Color) value, tag);
        }
    }

    void addText(String text)
    {
        html.append(text);
    }

    /**
     * Converts the style builder to a String representation using the given tag name.
     */
    public String toString(String tag)
    {
        StringBuilder str = new StringBuilder();
        str.append("<" + tag + " style=\"");
        // HashMap order is undefined, so the order of the style properties can change from run to
        // run.
        for (String property : styles.keySet())
        {
            str.append(property);
            str.append(':');
            str.append(styles.get(property));
            str.append(';');
        }
        str.append('"');
        str.append('>');
        str.append(html);
        str.append("</" + tag + ">");
        return str.toString();
    }

    /**
     * Converts the style builder to a String representation.
     */
    public String toString()
    {
        return toString("span");
    }

    /**
     * Encodes the passed text into the format: &#<unicode value>; The format is specified above.
     * 
     * @param text The text to encode
     */
    public static String encodeText(String text)
    {
        StringBuilder newText = new StringBuilder();
        // Stepping by code point, not by char, keeps a surrogate pair as one entity. For example
        // U+1F600 gives "&#128512;", not two halves.
        for (int i = 0; i < text.length();)
        {
            int codePoint = text.codePointAt(i);
            newText.append("&#" + codePoint + ";");
            // a supplementary character takes two chars
            i += Character.charCount(codePoint);
        }
        return newText.toString();
    }

    // key = css style name
    // value is a string of values to append to key
    private final HashMap<String, String> styles = new HashMap<String, String>();
    private final StringBuilder html = new StringBuilder();

}
