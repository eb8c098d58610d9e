package com.torvevia.crystalreports.designer.core.text;

import com.torvevia.crystalreports.designer.core.property.IValidator;
import com.torvevia.crystalreports.designer.core.property.PropertyValidator;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;

/**
 * Checks of text formatting values, in points.
 */
public final class TextValidators {

	/** The smallest font size, in points. */
	private static final float MIN_FONT_SIZE = 1.0F;

	/** The largest character spacing, in points (the twips must fit a 16-bit value). */
	private static final float MAX_CHARACTER_SPACING = 1638.0F;

	private TextValidators() {
	}

	/**
	 * @return a check that the font size lies from 1 point to the given size
	 */
	public static IValidator getFontSizeValidator(final float maxFontSize) {
		return new IValidator() {
			public ResourceMessage isValid(Object value) {
				// The upper bound is captured per validator from the caller, so two validators can
				// differ; the lower bound is always MIN_FONT_SIZE.
				return PropertyValidator.isBetween(value, MIN_FONT_SIZE, true, maxFontSize, true, false);
			}
		};
	}

	/**
	 * @return a check that the character spacing is a number from 0 to 1638 points
	 */
	public static IValidator getCharacterSpacingValidator() {
		return new IValidator() {
			public ResourceMessage isValid(Object value) {
				// 1638 points are 1638 × 20 = 32760 twips, just below 32767, the largest signed
				// 16-bit value.
				return PropertyValidator.isBetween(value, 0.0F, true, MAX_CHARACTER_SPACING, true, false);
			}
		};
	}
}
