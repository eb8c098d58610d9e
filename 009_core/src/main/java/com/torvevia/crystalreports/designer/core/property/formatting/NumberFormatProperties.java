/*
 * Models the numeric formatting options of a report field as a set of named property values. Each
 * value is backed by a bridge that reads or writes one setting of the field format's numeric
 * format. createFormat turns the current values into a java.text.DecimalFormat for previews, and
 * extractFromFormat does the reverse, filling the values from a DecimalFormat. The decimals and
 * rounding bridges adjust each other when set, so the two settings stay consistent. toString shows
 * the format's name if it has one, a custom label if a setting is outside the defaults, or else a
 * formatted sample.
 */
package com.torvevia.crystalreports.designer.core.property.formatting;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.definition.CurrencyPositionFormat;
import com.dranetor.sdk.occa.report.definition.CurrencySymbolType;
import com.dranetor.sdk.occa.report.definition.INumericFieldFormat;
import com.dranetor.sdk.occa.report.definition.NegativeType;
import com.dranetor.sdk.occa.report.definition.NumericFieldFormat;
import com.dranetor.sdk.occa.report.definition.RoundingType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class NumberFormatProperties extends SimpleFormattingProperties
{
    /**
     * Negative and long enough to show the sign, the grouping and the fraction digits in a
     * preview. For example, it formats as -1,234,560.79 with a leading minus and two decimals.
     */
    private static final double NUMBER_SAMPLE = -1234560.789;
    /**
     * Labels for the zero-value choices. showZeroesAsBridge maps SUPPRESSED to the suppress flag
     * and DEFAULT to having no zero string, and stores any other string as the literal text to
     * show for zero.
     */
    public static final String SHOW_ZEROES_AS_DEFAULT = CoreResources.core_property_value_default_format;
    public static final String SHOW_ZEROES_AS_HYPHEN = CoreResources.core_property_value_hyphen;
    public static final String SHOW_ZEROES_AS_SUPPRESSED = CoreResources.core_property_value_suppress;

    /**
     * Compared with the integer that currencySymbolFormatBridge reads from CurrencySymbolType.
     * createFormat adds a currency sign for any value other than NONE.
     */
    public static final Integer CURRENCY_SYMBOL_FORMAT_NONE = new Integer(0);
    public static final Integer CURRENCY_SYMBOL_FORMAT_FIXED = new Integer(1);
    public static final Integer CURRENCY_SYMBOL_FORMAT_FLOATING = new Integer(2);

    /**
     * Names the four placements of the currency symbol relative to the negative sign. createFormat
     * builds affixes from them and extractFromFormat detects them from affixes.
     */
    public static final CurrencyPositionFormat CURRENCY_SYMBOL_POSITION_PREFIX_BEFORE_NEG = CurrencyPositionFormat.leadingCurrencyOutsideNegative;
    public static final CurrencyPositionFormat CURRENCY_SYMBOL_POSITION_PREFIX_AFTER_NEG = CurrencyPositionFormat.leadingCurrencyInsideNegative;
    public static final CurrencyPositionFormat CURRENCY_SYMBOL_POSITION_SUFFIX_BEFORE_NEG = CurrencyPositionFormat.trailingCurrencyInsideNegative;
    public static final CurrencyPositionFormat CURRENCY_SYMBOL_POSITION_SUFFIX_AFTER_NEG = CurrencyPositionFormat.trailingCurrencyOutsideNegative;

    /**
     * Compared with the integer that negativeFormatBridge reads from NegativeType. createFormat
     * picks the negative affixes from it.
     */
    public static final Integer NEGATIVE_POSITION_NONE = new Integer(0);
    public static final Integer NEGATIVE_POSITION_PREFIX = new Integer(1);
    public static final Integer NEGATIVE_POSITION_SUFFIX = new Integer(2);
    public static final Integer NEGATIVE_POSITION_PARENTHESES = new Integer(3);

    /**
     * The DecimalFormat pattern character for a currency sign. When formatting, it is replaced by
     * the currency symbol of the format's DecimalFormatSymbols.
     */
    private static final Character PATTERN_CURRENCY_SYMBOL = new Character('\u00A4');

    /**
     * Default values. hasNonVisibleFormatProperties compares the current values against them, and
     * extractFromFormat uses two of them when no currency symbol is found.
     */
    private static final Boolean DEFAULT_USE_FIELD_CLIPPING = Boolean.FALSE;
    private static final Boolean DEFAULT_USE_ONE_CURRENCY_PER_PAGE = Boolean.FALSE;
    private static final String DEFAULT_SHOW_ZEROES_AS = SHOW_ZEROES_AS_DEFAULT;
    private static final CurrencyPositionFormat DEFAULT_CURRENCY_POSITION = CURRENCY_SYMBOL_POSITION_PREFIX_BEFORE_NEG;
    private static final Integer DEFAULT_CURRENCY_FORMAT = CURRENCY_SYMBOL_FORMAT_FIXED;
    private static final Boolean DEFAULT_INVERT_NEGATIVES = Boolean.FALSE;
    private static final Boolean DEFAULT_USE_LEADING_ZEROES = Boolean.FALSE;

    /**
     * Builds on the field format held by the given properties, so this object reads and writes the
     * same numeric settings.
     */
    public NumberFormatProperties(SimpleFormattingProperties properties)
    {
        super(properties.getFieldFormat());
    }

    public NumberFormatProperties(String name)
    {
        super(name);
    }

    /**
     * Fills the values from an existing DecimalFormat rather than from a field format.
     */
    public NumberFormatProperties(DecimalFormat f)
    {
        extractFromFormat(f);
    }

    /**
     * Attaches a new numeric format, because every bridge reaches its setting through
     * getFieldFormat().getNumericFormat().
     */
    protected void initializeFieldFormat()
    {
        super.initializeFieldFormat();
        getFieldFormat().setNumericFormat(new NumericFieldFormat());
    }

    /**
     * Registers the base properties first and then the numeric ones on this object.
     */
    void initializePropertyValues()
    {
        super.initializePropertyValues();
        initializePropertyValues(this);
    }

    /**
     * Lets any SimpleFormattingProperties gain the numeric properties without being a
     * NumberFormatProperties. A null argument is ignored.
     */
    static public void addNumberFormatProperties(SimpleFormattingProperties properties)
    {
        if (properties == null)
            return;

        initializePropertyValues(properties);
    }

    /**
     * Each currency-position identifier gets its own CurrencyPositionBridge, because each
     * identifier carries its own combo list. The other settings share one static bridge each, and
     * each call binds that bridge to the given properties through a new FormattingPropertyValue.
     */
    static private void initializePropertyValues(SimpleFormattingProperties properties)
    {
        properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.currencyPosition, new NumberFormatPropertyBridge.CurrencyPositionBridge(PropertyIdentifier.currencyPosition), properties));
        properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.currencyPosition_NoNegative, new NumberFormatPropertyBridge.CurrencyPositionBridge(PropertyIdentifier.currencyPosition_NoNegative), properties));
        properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.currencyPosition_LeadingNegative, new NumberFormatPropertyBridge.CurrencyPositionBridge(PropertyIdentifier.currencyPosition_LeadingNegative), properties));
        properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.currencyPosition_TrailingNegative, new NumberFormatPropertyBridge.CurrencyPositionBridge(PropertyIdentifier.currencyPosition_TrailingNegative), properties));
        properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.currencyPosition_BracketNegative, new NumberFormatPropertyBridge.CurrencyPositionBridge(PropertyIdentifier.currencyPosition_BracketNegative), properties));
        properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.currencySymbol, NumberFormatPropertyBridge.currencySymbolBridge, properties));
        properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.currencySymbolFormat, NumberFormatPropertyBridge.currencySymbolFormatBridge, properties));
        properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.decimalSymbol, NumberFormatPropertyBridge.decimalSymbolBridge, properties));
        properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.displayReverseSign, NumberFormatPropertyBridge.invertNegativesBridge, properties));
        properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.fieldClipping, NumberFormatPropertyBridge.fieldClippingBridge, properties));
        properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.nDecimalPlaces, NumberFormatPropertyBridge.numberOfDecimalsBridge, properties));
        properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.negativeFormat, NumberFormatPropertyBridge.negativeFormatBridge, properties));
        properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.oneCurrencySymbolPerPage, NumberFormatPropertyBridge.oneCurrencySymbolPerPageBridge, properties));
        properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.roundingFormat, NumberFormatPropertyBridge.roundingFormatBridge, properties));
        properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.thousandsSymbol, NumberFormatPropertyBridge.thousandsSymbolBridge, properties));
        properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.useLeadZero, NumberFormatPropertyBridge.useLeadingZeroesBridge, properties));
        properties.addPropertyValue(new FormattingPropertyValue(PropertyIdentifier.zeroValuesString, NumberFormatPropertyBridge.showZeroesAsBridge, properties));
    }

    /**
     * The name takes priority, then the custom label when a setting cannot be seen in the sample,
     * and only then a preview of NUMBER_SAMPLE.
     */
    public String toString()
    {
        if (getName() != null)
            return getName();

        if (hasNonVisibleFormatProperties())
            return CoreResources.core_property_value_numeric_format_custom_value;

        // With the prefix minus, no currency and two decimals, the sample becomes -1,234,560.79.
        // The fraction .789 rounds to .79.
        return createFormat().format(NUMBER_SAMPLE);
    }

    /**
     * Builds a pattern of the form positive subpattern;negative subpattern from the negative
     * format and the currency settings. It then applies the decimals, symbols, sign reversal and
     * grouping to the resulting DecimalFormat.
     */
    public DecimalFormat createFormat()
    {
        // Groups digits and shows up to two decimals unless nDecimalPlaces overrides the count
        // below.
        String pattern = "#,###.##";
        String positivePrefix = StringUtil.EMPTY_STRING;
        String positiveSuffix = StringUtil.EMPTY_STRING;
        String negativePrefix = StringUtil.EMPTY_STRING;
        String negativeSuffix = StringUtil.EMPTY_STRING;

        Integer negativeFormat = (Integer) getValue(PropertyIdentifier.negativeFormat);

        // A missing value is treated like PREFIX, a leading minus. NONE leaves both negative
        // affixes empty.
        if (negativeFormat == null || negativeFormat.equals(NEGATIVE_POSITION_PREFIX))
        {
            negativePrefix = "-";
        }
        else if (negativeFormat.equals(NEGATIVE_POSITION_SUFFIX))
        {
            negativeSuffix = "-";
        }
        else if (negativeFormat.equals(NEGATIVE_POSITION_PARENTHESES))
        {
            negativePrefix = "(";
            negativeSuffix = ")";
        }

        // A currency sign is added only when a symbol format is set and it is not NONE.
        if (getValue(PropertyIdentifier.currencySymbolFormat) != null
            && (getValue(PropertyIdentifier.currencySymbolFormat).equals(CURRENCY_SYMBOL_FORMAT_NONE)) == false)
        {
            // The position is an index into the combo list of PropertyIdentifier.currencyPosition,
            // as CurrencyPositionBridge.get returns it. The index must lie within that list.
            Integer currencyPositionIndex = (Integer) getValue(PropertyIdentifier.currencyPosition);

            CurrencyPositionFormat currencyPosition = null;
            if (currencyPositionIndex != null)
            {
                Object[] combos = PropertyIdentifier.currencyPosition.getComboValues();
                currencyPosition = (CurrencyPositionFormat) (combos[currencyPositionIndex.intValue()]);
            }

            // A missing position falls back to the symbol before the sign. For example, with the
            // prefix minus the negative prefix becomes ¤-.
            if (currencyPosition == null || currencyPosition.equals(CURRENCY_SYMBOL_POSITION_PREFIX_BEFORE_NEG))
            {
                positivePrefix += PATTERN_CURRENCY_SYMBOL;
                negativePrefix = PATTERN_CURRENCY_SYMBOL + negativePrefix;
            }
            else if (currencyPosition.equals(CURRENCY_SYMBOL_POSITION_PREFIX_AFTER_NEG))
            {
                // The symbol follows the sign, so the negative prefix becomes -¤.
                positivePrefix += PATTERN_CURRENCY_SYMBOL;
                negativePrefix += PATTERN_CURRENCY_SYMBOL;
            }
            else if (currencyPosition.equals(CURRENCY_SYMBOL_POSITION_SUFFIX_BEFORE_NEG))
            {
                // The symbol goes before the negative suffix. With parentheses the negative suffix
                // becomes ¤).
                positiveSuffix += PATTERN_CURRENCY_SYMBOL;
                negativeSuffix = PATTERN_CURRENCY_SYMBOL + negativeSuffix;
            }
            else if (currencyPosition.equals(CURRENCY_SYMBOL_POSITION_SUFFIX_AFTER_NEG))
            {
                // The symbol goes after the negative suffix. With the suffix minus it becomes -¤.
                positiveSuffix += PATTERN_CURRENCY_SYMBOL;
                negativeSuffix += PATTERN_CURRENCY_SYMBOL;
            }
        }

        // With the prefix minus and the symbol before it, the pattern is ¤#,###.##;¤-#,###.##.
        DecimalFormat format = new DecimalFormat(positivePrefix + pattern + positiveSuffix + ';'
            + negativePrefix + pattern + negativeSuffix);
        // With NONE, both subpatterns can carry the same affixes. In that case DecimalFormat
        // supplies a leading minus of its own, which this step removes again.
        if (NEGATIVE_POSITION_NONE.equals(negativeFormat))
        {
            // Strip the '-' so negative values are shown without a sign
            format.setNegativePrefix(format.getNegativePrefix().replaceAll("-", StringUtil.EMPTY_STRING));
        }

        // Setting both the minimum and the maximum fixes the count of decimals. With 0, the sample
        // shows -1,234,561, and with 3 it shows -1,234,560.789.
        Integer numberOfDecimals = (Integer) getValue(PropertyIdentifier.nDecimalPlaces);
        if (numberOfDecimals != null)
        {
            format.setMaximumFractionDigits(numberOfDecimals.intValue());
            format.setMinimumFractionDigits(numberOfDecimals.intValue());
        }

        if (getValue(PropertyIdentifier.currencySymbol) != null)
        {
            // getDecimalFormatSymbols returns a copy, so the changed symbols must be set back on
            // the format to take effect.
            DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
            symbols.setCurrencySymbol((String) getValue(PropertyIdentifier.currencySymbol));
            format.setDecimalFormatSymbols(symbols);
        }

        String decimalSymbol = (String) getValue(PropertyIdentifier.decimalSymbol);
        // Only the first character is used, and an empty string keeps the locale's separator. The
        // monetary separator is set as well because DecimalFormat uses it when the pattern
        // contains a currency sign.
        if (decimalSymbol != null && decimalSymbol.length() > 0)
        {
            DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
            symbols.setDecimalSeparator(decimalSymbol.charAt(0));
            symbols.setMonetaryDecimalSeparator(decimalSymbol.charAt(0));
            format.setDecimalFormatSymbols(symbols);
        }
        // A multiplier of -1 flips the sign before formatting, so the sample would show
        // 1,234,560.79 with no minus.
        if (getValue(PropertyIdentifier.displayReverseSign) != null)
            format.setMultiplier(((Boolean) getValue(PropertyIdentifier.displayReverseSign)).booleanValue() ? -1 : 1);

        String thousandsSymbol = (String) getValue(PropertyIdentifier.thousandsSymbol);
        // Null keeps the grouping from the pattern. An empty string turns grouping off, and a
        // non-empty one sets its first character as the separator.
        if (thousandsSymbol != null)
        {
            if (thousandsSymbol.length() > 0)
            {
                format.setGroupingUsed(true);
                DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
                symbols.setGroupingSeparator(thousandsSymbol.charAt(0));
                format.setDecimalFormatSymbols(symbols);
            }
            else
            {
                format.setGroupingUsed(false);
            }
        }

        return format;
    }

    /**
     * Fills the values from the format's symbols and its expanded negative affixes. These are the
     * affixes with the real currency symbol in place of ¤, so the symbol can be found by a plain
     * text search.
     */
    public void extractFromFormat(DecimalFormat format)
    {
        // Stored first because it is read back below to find the symbol inside the affixes.
        setValue(PropertyIdentifier.currencySymbol, format.getDecimalFormatSymbols().getCurrencySymbol());
        // Only the maximum fraction digits are kept. The minimum plays no part.
        setValue(PropertyIdentifier.nDecimalPlaces, new Integer(format.getMaximumFractionDigits()));
        if (format.isGroupingUsed() == false)
            setValue(PropertyIdentifier.thousandsSymbol, StringUtil.EMPTY_STRING);
        else
        {
            setValue(PropertyIdentifier.thousandsSymbol, StringUtil.EMPTY_STRING + new Character(format.getDecimalFormatSymbols().getGroupingSeparator()));
        }

        // A minus in the prefix is checked before one in the suffix. Parentheses count only when
        // both the opening and the closing one are present, and anything else becomes NONE.
        String prefix = format.getNegativePrefix();
        String suffix = format.getNegativeSuffix();
        Integer negativeFormat = null;
        // Zero means no sign character was found on that side, so the currency position cannot be
        // judged against a sign there.
        char negativePrefixSymbol = 0;
        char negativeSuffixSymbol = 0;
        if (prefix.indexOf('-') >= 0)
        {
            negativeFormat = NEGATIVE_POSITION_PREFIX;
            negativePrefixSymbol = '-';
        }
        else if (suffix.indexOf('-') >= 0)
        {
            negativeFormat = NEGATIVE_POSITION_SUFFIX;
            negativeSuffixSymbol = '-';
        }
        else if (prefix.indexOf('(') >= 0 && suffix.indexOf(')') >= 0)
        {
            negativeFormat = NEGATIVE_POSITION_PARENTHESES;
            negativePrefixSymbol = '(';
            negativeSuffixSymbol = ')';
        }
        else
        {
            negativeFormat = NEGATIVE_POSITION_NONE;
        }
        setValue(PropertyIdentifier.negativeFormat, negativeFormat);

        CurrencyPositionFormat currencyPosition = null;
        boolean isCurrency = false;
        String currencySymbol = (String) getValue(PropertyIdentifier.currencySymbol);
        // Compares positions inside the affix. For example, in the prefix $- the symbol at index 0
        // comes before the minus at index 1, giving PREFIX_BEFORE_NEG.
        if (prefix.indexOf(currencySymbol) >= 0)
        {
            isCurrency = true;
            if (negativePrefixSymbol != 0)
            {
                if (prefix.indexOf(currencySymbol) < prefix.indexOf(negativePrefixSymbol))
                {
                    currencyPosition = CURRENCY_SYMBOL_POSITION_PREFIX_BEFORE_NEG;
                }
                else
                {
                    currencyPosition = CURRENCY_SYMBOL_POSITION_PREFIX_AFTER_NEG;
                }
            }
            else
            {
                // The prefix holds the symbol but no sign, so the symbol is taken to come before
                // the sign.
                currencyPosition = CURRENCY_SYMBOL_POSITION_PREFIX_BEFORE_NEG;
            }
        }
        else if (suffix.indexOf(currencySymbol) >= 0)
        {
            isCurrency = true;
            if (negativeSuffixSymbol != 0)
            {
                // For example, in the suffix $) the symbol comes before the closing parenthesis,
                // giving SUFFIX_BEFORE_NEG.
                if (suffix.indexOf(currencySymbol) < suffix.indexOf(negativeSuffixSymbol))
                {
                    currencyPosition = CURRENCY_SYMBOL_POSITION_SUFFIX_BEFORE_NEG;
                }
                else
                {
                    currencyPosition = CURRENCY_SYMBOL_POSITION_SUFFIX_AFTER_NEG;
                }
            }
            else
            {
                // The suffix holds the symbol but no sign character, so the result is
                // SUFFIX_AFTER_NEG.
                currencyPosition = CURRENCY_SYMBOL_POSITION_SUFFIX_AFTER_NEG;
            }
        }
        else
        {
            // No symbol in either affix means the format is not a currency one. The default
            // position is stored and isCurrency stays false.
            currencyPosition = DEFAULT_CURRENCY_POSITION;
        }
        setValue(PropertyIdentifier.currencyPosition, currencyPosition);

        // Currency formats take the monetary decimal separator, others the plain decimal separator
        if (isCurrency)
        {
            setValue(PropertyIdentifier.decimalSymbol, StringUtil.EMPTY_STRING
                + new Character(format.getDecimalFormatSymbols().getMonetaryDecimalSeparator()));
            // A currency format is marked with the default symbol format. Otherwise it is marked
            // NONE, so createFormat adds no ¤ for it.
            setValue(PropertyIdentifier.currencySymbolFormat, DEFAULT_CURRENCY_FORMAT);
        }
        else
        {
            setValue(PropertyIdentifier.decimalSymbol, StringUtil.EMPTY_STRING
                + new Character(format.getDecimalFormatSymbols().getDecimalSeparator()));
            setValue(PropertyIdentifier.currencySymbolFormat, CURRENCY_SYMBOL_FORMAT_NONE);
        }

    }

    /**
     * Looks for a matching name under numericFormat first, then under numericPercentageFormat. It
     * returns null when neither one gives a name.
     */
    String discoverName()
    {
        String name = discoverName(PropertyIdentifier.numericFormat);
        if (name == null)
            name = discoverName(PropertyIdentifier.numericPercentageFormat);
        return name;
    }

    /**
     * The rounding property holds the RoundingType value minus one, as roundingFormatBridge stores
     * it. The two settings match when roundToUnit's value minus the RoundingType value equals the
     * count of decimals. For example, if roundToUnit is U, two decimals match the RoundingType
     * value U-2, which the property holds as U-3.
     */
    private boolean isRoundingToNumberOfDecimals()
    {
        Integer nDecimals = (Integer) getValue(PropertyIdentifier.nDecimalPlaces);
        Integer rounding = (Integer) getValue(PropertyIdentifier.roundingFormat);

        // If either value is missing, they do not count as matching, so the format is shown as
        // custom.
        if (nDecimals == null || rounding == null)
            return false;

        return (RoundingType.roundToUnit.value() - rounding.intValue() - 1 == nDecimals.intValue());
    }

    /**
     * True when any of the checked settings differs from its default: a symbol format other than
     * FIXED or NONE, one symbol per page, field clipping, the zero text, leading zeros, a rounding
     * that does not follow the decimals, or reversed signs. A null value never equals its default,
     * so it also makes this true.
     */
    private boolean hasNonVisibleFormatProperties()
    {
        return ((DEFAULT_CURRENCY_FORMAT.equals(getValue(PropertyIdentifier.currencySymbolFormat)) == false)
            && (CURRENCY_SYMBOL_FORMAT_NONE.equals(getValue(PropertyIdentifier.currencySymbolFormat)) == false))
            || (DEFAULT_USE_ONE_CURRENCY_PER_PAGE.equals(getValue(PropertyIdentifier.oneCurrencySymbolPerPage)) == false)
            || (DEFAULT_USE_FIELD_CLIPPING.equals(getValue(PropertyIdentifier.fieldClipping)) == false)
            || (DEFAULT_SHOW_ZEROES_AS.equals(getValue(PropertyIdentifier.zeroValuesString)) == false)
            || (DEFAULT_USE_LEADING_ZEROES.equals(getValue(PropertyIdentifier.useLeadZero)) == false)
            || (isRoundingToNumberOfDecimals() == false)
            || (DEFAULT_INVERT_NEGATIVES.equals(getValue(PropertyIdentifier.displayReverseSign)) == false);
    }

    /**
     * Base for the bridges that map one setting of the numeric format to the value shown for a
     * property. It reaches that numeric format through getFormat().
     */
    private static abstract class NumberFormatPropertyBridge extends SimpleFormattingProperties.AbstractFormatPropertyBridge
    {
        /**
         * Relies on a numeric format having been attached, as initializeFieldFormat does.
         */
        INumericFieldFormat getNumericFormat()
        {
            return getFormat().getFieldFormat().getNumericFormat();
        }

        /**
         * Shows the currency position as an index into its identifier's combo list rather than as
         * the enum itself.
         */
        private static class CurrencyPositionBridge extends NumberFormatPropertyBridge
        {
            /**
             * Selects which combo list is used for translating between index and enum.
             */
            private PropertyIdentifier pid;

            private CurrencyPositionBridge(PropertyIdentifier pid)
            {
                this.pid = pid;
            }

            protected Object get()
            {
                Object[] combos = pid.getComboValues();

                CurrencyPositionFormat value = getNumericFormat().getCurrencyPosition();

                // A linear search for the stored position. If it is not in the list, index 0 is
                // returned.
                for (int i = 0; i < combos.length; i++)
                {
                    if (value.equals(combos[i]))
                    {
                        return new Integer(i);
                    }
                }
                return new Integer(0);
            }

            /**
             * Accepts either an index into this identifier's combo list or the enum itself, as
             * extractFromFormat passes it.
             */
            protected void set(Object value)
            {
                assert (value instanceof Integer || value instanceof CurrencyPositionFormat);

                CurrencyPositionFormat eromValue = CurrencyPositionFormat.leadingCurrencyOutsideNegative;
                if (value instanceof Integer)
                {
                    Object[] combos = pid.getComboValues();
                    eromValue = (CurrencyPositionFormat) combos[((Integer) value).intValue()];
                }
                else
                {
                    eromValue = (CurrencyPositionFormat) value;
                }
                getNumericFormat().setCurrencyPosition(eromValue);
            }
        }

        private static final FormattingPropertyBridge currencySymbolBridge = new NumberFormatPropertyBridge()
        {
            protected Object get()
            {
                return getNumericFormat().getCurrencySymbol();
            }

            protected void set(Object value)
            {
                assert (value instanceof String);
                getNumericFormat().setCurrencySymbol((String) value);
            }
        };

        /**
         * Shows the symbol format as the integer value of CurrencySymbolType. The constants
         * CURRENCY_SYMBOL_FORMAT_* are compared against this integer.
         */
        private static final FormattingPropertyBridge currencySymbolFormatBridge = new NumberFormatPropertyBridge()
        {
            protected Object get()
            {
                return new Integer(getNumericFormat().getCurrencySymbolFormat().value());
            }

            protected void set(Object value)
            {
                assert (value instanceof Integer);
                getNumericFormat().setCurrencySymbolFormat(CurrencySymbolType.from_int(((Integer) value).intValue()));
            }
        };

        private static final FormattingPropertyBridge decimalSymbolBridge = new NumberFormatPropertyBridge()
        {
            protected Object get()
            {
                return getNumericFormat().getDecimalSymbol();
            }

            protected void set(Object value)
            {
                assert (value instanceof String);
                getNumericFormat().setDecimalSymbol((String) value);
            }
        };

        private static final FormattingPropertyBridge fieldClippingBridge = new NumberFormatPropertyBridge()
        {
            protected Object get()
            {
                return getNumericFormat().getAllowFieldClipping();
            }

            protected void set(Object value)
            {
                assert (value instanceof Boolean);
                getNumericFormat().setAllowFieldClipping(((Boolean) value).booleanValue());
            }
        };

        /**
         * Holds the reversed-sign flag that createFormat turns into a multiplier of -1.
         */
        private static final FormattingPropertyBridge invertNegativesBridge = new NumberFormatPropertyBridge()
        {
            protected Object get()
            {
                return getNumericFormat().getDisplayReverseSign();
            }

            protected void set(Object value)
            {
                assert (value instanceof Boolean);
                getNumericFormat().setDisplayReverseSign(((Boolean) value).booleanValue());
            }
        };

        /**
         * Shows the negative format as the integer value of NegativeType. The constants
         * NEGATIVE_POSITION_* are compared against this integer.
         */
        private static final FormattingPropertyBridge negativeFormatBridge = new NumberFormatPropertyBridge()
        {
            protected Object get()
            {
                return new Integer(getNumericFormat().getNegativeFormat().value());
            }

            protected void set(Object value)
            {
                assert (value instanceof Integer);
                getNumericFormat().setNegativeFormat(NegativeType.from_int(((Integer) value).intValue()));
            }
        };

        private static final FormattingPropertyBridge numberOfDecimalsBridge = new NumberFormatPropertyBridge()
        {
            protected Object get()
            {
                return new Integer(getNumericFormat().getNDecimalPlaces());
            }

            // After the decimals are stored, the rounding is raised if it is below roundToUnit's
            // value minus the decimals. For example, with 3 decimals a rounding below U-3 becomes
            // U-3, so the rounding matches the decimals.
            protected void set(Object value)
            {
                assert (value instanceof Integer);
                getNumericFormat().setNDecimalPlaces(((Integer) value).intValue());
                // Ensure that the rounding format also makes sense
                int minimumRoundingFormat = RoundingType.roundToUnit.value()
                    - getNumericFormat().getNDecimalPlaces();
                if (getNumericFormat().getRoundingFormat().value() < minimumRoundingFormat)
                {
                    getNumericFormat().setRoundingFormat(RoundingType.from_int(minimumRoundingFormat));
                }
            }
        };
        private static final FormattingPropertyBridge oneCurrencySymbolPerPageBridge = new NumberFormatPropertyBridge()
        {
            protected Object get()
            {
                return getNumericFormat().getOneCurrencySymbolPerPage();
            }

            protected void set(Object value)
            {
                assert (value instanceof Boolean);
                getNumericFormat().setOneCurrencySymbolPerPage(((Boolean) value).booleanValue());
            }
        };

        /**
         * The property value is the RoundingType value minus one: get subtracts one and set adds
         * one back, and isRoundingToNumberOfDecimals relies on this offset.
         */
        private static final FormattingPropertyBridge roundingFormatBridge = new NumberFormatPropertyBridge()
        {
            protected Object get()
            {
                return new Integer(getNumericFormat().getRoundingFormat().value() - 1);
            }

            // If the rounding now needs more decimals than are set, the decimals are raised to
            // match. For example, storing index i sets RoundingType i+1, and the decimals rise to
            // at least U-i-1.
            protected void set(Object value)
            {
                assert (value instanceof Integer);
                int intValue = ((Integer) value).intValue() + 1;
                getNumericFormat().setRoundingFormat(RoundingType.from_int(intValue));

                // Ensure that the number of decimals also makes sense
                int minimumNumberOfDecimals = RoundingType.roundToUnit.value()
                    - getNumericFormat().getRoundingFormat().value();
                if (getNumericFormat().getNDecimalPlaces() < minimumNumberOfDecimals)
                {
                    getNumericFormat().setNDecimalPlaces(minimumNumberOfDecimals);
                }

            }
        };

        private static final FormattingPropertyBridge showZeroesAsBridge = new NumberFormatPropertyBridge()
        {
            // Suppression takes priority over any zero string. A null or empty zero string shows
            // as the default label, and any other string shows as it is.
            protected Object get()
            {
                if (getNumericFormat().getEnableSuppressIfZero())
                    return SHOW_ZEROES_AS_SUPPRESSED;
                else if (getNumericFormat().getZeroValueString() == null
                    || StringUtil.EMPTY_STRING.equals(getNumericFormat().getZeroValueString()))
                    return SHOW_ZEROES_AS_DEFAULT;
                else
                {
                    return getNumericFormat().getZeroValueString();
                }
            }

            // Only SUPPRESSED sets the suppress flag. Both labels clear the zero string, so a user
            // text equal to either label cannot be stored as literal text.
            protected void set(Object value)
            {
                assert (value instanceof String);
                getNumericFormat().setEnableSuppressIfZero(value.equals(SHOW_ZEROES_AS_SUPPRESSED));
                if (value.equals(SHOW_ZEROES_AS_SUPPRESSED) || value.equals(SHOW_ZEROES_AS_DEFAULT))
                {
                    getNumericFormat().setZeroValueString(null);
                }
                else
                {
                    getNumericFormat().setZeroValueString((String) value);
                }
            }
        };

        private static final FormattingPropertyBridge thousandsSymbolBridge = new NumberFormatPropertyBridge()
        {
            // Grouping that is turned off shows as an empty string, which is also what
            // createFormat reads as grouping off.
            protected Object get()
            {
                if (getNumericFormat().getThousandsSeparator())
                    return getNumericFormat().getThousandSymbol();
                else
                {
                    return StringUtil.EMPTY_STRING;
                }
            }

            // An empty string turns the separator flag off but is still stored as the symbol.
            protected void set(Object value)
            {
                assert (value instanceof String);
                getNumericFormat().setThousandsSeparator(((String) value).length() != 0);
                getNumericFormat().setThousandSymbol((String) value);
            }
        };

        private static final FormattingPropertyBridge useLeadingZeroesBridge = new NumberFormatPropertyBridge()
        {
            protected Object get()
            {
                // Returns the shared Boolean constants, so the result compares equal to
                // DEFAULT_USE_LEADING_ZEROES in hasNonVisibleFormatProperties.
                return getNumericFormat().getEnableUseLeadZero() ? Boolean.TRUE : Boolean.FALSE;
            }

            protected void set(Object value)
            {
                assert (value instanceof Boolean);
                getNumericFormat().setEnableUseLeadZero(((Boolean) value).booleanValue());
            }
        };
    }
}
