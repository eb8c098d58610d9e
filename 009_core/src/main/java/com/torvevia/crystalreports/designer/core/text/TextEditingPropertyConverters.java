/*
 * Holds the shared converters that TextEditingPropertyValue applies between raw selection
 * attribute values and property values. The stateless ones are singletons: identity, scaled Float
 * to Integer twips, scaled Float to Float points, Swing alignment codes to HorizontalAlignment,
 * run direction to 0/1 reading order, and BooleanOutputFormat to its int. The nested classes are
 * stateful and each holds one SimpleFormattingProperties instance. On set they write into that
 * instance and return it, so the whole format object becomes the attribute value and repeated sets
 * keep mutating the same object.
 */
package com.torvevia.crystalreports.designer.core.text;

import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager.HorizontalAlignment;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.formatting.DateFormatProperties;
import com.torvevia.crystalreports.designer.core.property.formatting.NumberFormatProperties;
import com.torvevia.crystalreports.designer.core.property.formatting.SimpleFormattingProperties;
import com.torvevia.crystalreports.designer.core.util.Unit;
import com.dranetor.sdk.occa.report.definition.BooleanOutputFormat;
import com.dranetor.sdk.occa.report.definition.ReadingOrder;

import java.awt.font.TextAttribute;

import javax.swing.text.StyleConstants;

public class TextEditingPropertyConverters {

	/**
	 * The throwing private constructor prevents instances, including reflective ones, since only
	 * the static members are meant to be used.
	 */
	private TextEditingPropertyConverters() {
		throw new IllegalArgumentException();
	}

	//============= Converters

	public static final TextEditingPropertyConverter defaultConverter = new TextEditingPropertyConverter() {

		public Object convertGetValue(Object value) {
			// Default return value
			return value;
		}

		public Object convertSetValue(Object value) {
			// Default set value
			return value;
		}
	};

	/**
	 * Keeps the attribute as a screen-scaled Float while callers see Integer twips. A set converts
	 * twips to points and then applies getScreenScaledValue, and a get applies getRealValue and
	 * then converts points to twips.
	 */
	public static final TextEditingPropertyConverter floatTwipConverter = new TextEditingPropertyConverter() {

		public Object convertGetValue(Object value) {
			assert (value instanceof Float);

			Float floatValue = (Float) value;
			double realValue = TextElementHelper.getRealValue(floatValue.doubleValue());

			int twips = Unit.pointsToTwips(realValue);

			return (Integer) twips;
		}

		public Object convertSetValue(Object value) {
			assert (value instanceof Integer);

			Integer twips = (Integer) value;

			double convertedValue = Unit.toPoints(twips);
			double scaledValue = TextElementHelper.getScreenScaledValue(convertedValue);

			return (Float) (float) scaledValue;
		}
	};

	/**
	 * Same scaling as the twip converter, but callers see Float points instead of twips.
	 */
	public static final TextEditingPropertyConverter floatPointConverter = new TextEditingPropertyConverter() {

		public Object convertGetValue(Object value) {
			assert (value instanceof Float);

			Float floatValue = (Float) value;
			double realValue = TextElementHelper.getRealValue(floatValue.doubleValue());

			return (Float) (float) realValue;
		}

		public Object convertSetValue(Object value) {
			assert (value instanceof Float);

			Float floatValue = (Float) value;

			double convertedValue = floatValue.doubleValue();
			double scaledValue = TextElementHelper.getScreenScaledValue(convertedValue);

			return ((Float) (float) scaledValue);
		}
	};

	public static final TextEditingPropertyConverter horizontalAlignmentConverter = new TextEditingPropertyConverter() {

		// Integer codes other than right, center and justified, ALIGN_LEFT included, become left;
		// a non-Integer value is reported as indeterminate.
		public Object convertGetValue(Object value) {
			HorizontalAlignment alignment = HorizontalAlignment.left;
			if (value instanceof Integer) {
				int align = ((Integer) value).intValue();

				if (align == StyleConstants.ALIGN_RIGHT) {
					alignment = HorizontalAlignment.right;

				} else if (align == StyleConstants.ALIGN_CENTER) {
					alignment = HorizontalAlignment.center;

				} else if (align == StyleConstants.ALIGN_JUSTIFIED) {
					alignment = HorizontalAlignment.justified;

				}

			} else {
				alignment = HorizontalAlignment.indeterminate;
			}

			return alignment;
		}

		public Object convertSetValue(Object value) {
			HorizontalAlignment newAlignment = (HorizontalAlignment) value;

			switch (newAlignment) {
			case right:
				return StyleConstants.ALIGN_RIGHT;

			case center:
				return StyleConstants.ALIGN_CENTER;

			case justified:
				return StyleConstants.ALIGN_JUSTIFIED;
			}

			// Any other enum constant, left and indeterminate included, is written as ALIGN_LEFT.
			return StyleConstants.ALIGN_LEFT;
		}
	};

	public static final TextEditingPropertyConverter readingOrderConverter = new TextEditingPropertyConverter() {

		public Object convertGetValue(Object value) {
			assert (value instanceof Boolean);
			Boolean order = (Boolean) value;
			// In java.awt.font.TextAttribute, RUN_DIRECTION_RTL is Boolean.TRUE, so a true
			// attribute reads as right-to-left.
			if (order.equals(TextAttribute.RUN_DIRECTION_RTL)) {
				return ReadingOrder.rightToLeft.value();
			}
			return ReadingOrder.leftToRight.value();
		}

		public Object convertSetValue(Object value) {
			assert (value instanceof Integer);
			int val = ((Integer) value).intValue();
			// Accepts only 0 and 1; any other integer trips the assertion and falls back to
			// left-to-right when assertions are off.
			if (val == 0) {
				return TextAttribute.RUN_DIRECTION_LTR;
			} else if (val == 1) {
				return TextAttribute.RUN_DIRECTION_RTL;
			} else {
				assert (false);
				return TextAttribute.RUN_DIRECTION_LTR;
			}
		}
	};

	public static final TextEditingPropertyConverter booleanFieldFormatConverter = new TextEditingPropertyConverter() {

		public Object convertGetValue(Object value) {
			assert (value instanceof BooleanOutputFormat);
			BooleanOutputFormat format = (BooleanOutputFormat) value;
			return format.value();
		}

		public Object convertSetValue(Object value) {
			assert (value instanceof Integer);
			int val = ((Integer) value).intValue();
			return BooleanOutputFormat.from_int(val);
		}
	};

	/**
	 * The attribute value is a whole SimpleFormattingProperties, and this converter exposes only
	 * its currency symbol.
	 */
	public static class CurrencySymbolPropertyConverter implements TextEditingPropertyConverter {

		private SimpleFormattingProperties formatProperties;

		public CurrencySymbolPropertyConverter(SimpleFormattingProperties formatProperties) {
			this.formatProperties = formatProperties;
		}

		public Object convertGetValue(Object value) {
			// A missing attribute passes through as null instead of being unwrapped.
			if (value != null) {
				assert (value instanceof SimpleFormattingProperties);
				SimpleFormattingProperties props = (SimpleFormattingProperties) value;
				return props.getValue(PropertyIdentifier.currencySymbol);
			}
			return value;
		}

		public Object convertSetValue(Object value) {
			// Only the symbol changes in the held properties; the other format settings it holds
			// are kept and stored with it.
			formatProperties.setValue(PropertyIdentifier.currencySymbol, value);
			return formatProperties;
		}

	}

	/**
	 * Handles whole-format properties. Subclasses supply only the get direction, wrapping the
	 * stored SimpleFormattingProperties in a type-specific view.
	 */
	public static abstract class FieldFormatPropertyConverter implements TextEditingPropertyConverter {

		protected SimpleFormattingProperties formatProperties;

		public FieldFormatPropertyConverter(SimpleFormattingProperties formatProperties) {
			this.formatProperties = formatProperties;
		}

		public Object convertSetValue(Object value) {
			assert (value instanceof SimpleFormattingProperties);
			// The incoming values are copied into the held instance rather than stored as given,
			// so the attribute always refers to this converter's own object.
			formatProperties.copyFrom((SimpleFormattingProperties) value);
			return formatProperties;
		}
	}

	public static class NumericFormatPropertyConverter extends FieldFormatPropertyConverter {

		public NumericFormatPropertyConverter(SimpleFormattingProperties formatProperties) {
			super(formatProperties);
		}

		public Object convertGetValue(Object value) {
			if (value != null) {
				assert (value instanceof SimpleFormattingProperties);
				SimpleFormattingProperties props = (SimpleFormattingProperties) value;
				// Null passes through unwrapped; otherwise the stored properties are presented as
				// NumberFormatProperties.
				return new NumberFormatProperties(props);
			}
			return value;

		}

	}

	public static class DateTimeFormatPropertyConverter extends FieldFormatPropertyConverter {

		public DateTimeFormatPropertyConverter(SimpleFormattingProperties formatProperties) {
			super(formatProperties);
		}

		public Object convertGetValue(Object value) {
			if (value != null) {
				assert (value instanceof SimpleFormattingProperties);
				SimpleFormattingProperties props = (SimpleFormattingProperties) value;
				// Same pattern as the numeric converter, presenting the properties as
				// DateFormatProperties.
				return new DateFormatProperties(props);
			}
			return value;
		}
	}

}
