package com.torvevia.crystalreports.designer.core.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Text attributes of the styled text documents beyond Swing's {@link StyleConstants}: the font size
 * as a float, so fractional point sizes are kept.
 */
public final class TextElementStyleConstants {

	/** The attribute key of the float font size, the name the text selection reads it under. */
	public static final Object FontFloatSize = "fontFloatSize"; //$NON-NLS-1$

	private TextElementStyleConstants() {
	}

	/**
	 * Sets the float size, and Swing's whole-number size rounded from it.
	 */
	public static void setFontFloatSize(MutableAttributeSet attr, float size) {
		attr.addAttribute(FontFloatSize, Float.valueOf(size));
		// Swing's whole-number size is kept in step for readers of StyleConstants: 10.5 gives 11.
		StyleConstants.setFontSize(attr, Math.round(size));
	}

	/**
	 * @return the float size, or Swing's whole-number size when no float size is set
	 */
	public static float getFontFloatSize(AttributeSet attr) {
		Object size = attr.getAttribute(FontFloatSize);
		// Any Number is accepted as the float size.
		if (size instanceof Number) {
			return ((Number) size).floatValue();
		}
		return StyleConstants.getFontSize(attr);
	}
}
