/*
 * Holds the localized texts for formula help, one public static String per message key, filled
 * from a properties bundle when the class is first loaded. Eclipse NLS reads the bundle named by
 * BUNDLE_NAME and writes each value into the static field whose name equals the key, so callers
 * simply read the fields. Most keys come in pairs, a _tip key and a _comment key for the same
 * property, grouped by prefix for areas, sections, groups, fields and running totals.
 */
package com.torvevia.crystalreports.designer.core.resources;

import org.eclipse.osgi.util.NLS;

public class FormulaHelperTextResources
{
	/**
	 * Base name of the bundle. It equals this class's fully qualified name, so NLS looks for
	 * FormulaHelperTextResources.properties in this package, plus any locale-suffixed variants of
	 * it, next to the class.
	 */
	private static final String	BUNDLE_NAME	= "com.torvevia.crystalreports.designer.core.resources.FormulaHelperTextResources";

	/**
	 * Private so no instances are made; every text is read through the static fields.
	 */
	private FormulaHelperTextResources()
	{
	}

	/**
	 * Runs once, when the class is first initialized, so the fields are already filled by the time
	 * any code can read them.
	 */
	static
	{
		// NLS assigns by reflection to the public static non-final String fields of the given
		// class, matching field names to keys. Renaming a field, or making it final or non-public,
		// breaks that link. A field with no key in the bundle gets a placeholder text from NLS
		// rather than staying null.
		NLS.initializeMessages( FormulaHelperTextResources.BUNDLE_NAME, FormulaHelperTextResources.class );
	}

	/**
	 * Standalone key with no _tip or _comment suffix.
	 */
	public static String	return_values;
	/**
	 * Area texts: each area property has one key ending in _tip and one ending in _comment, and
	 * both fields must keep those exact names to stay bound.
	 */
	public static String	area_keepTogether_tip;
	public static String	area_keepTogether_comment;
	public static String	area_pageAfter_tip;
	public static String	area_pageAfter_comment;
	public static String	area_pageBefore_tip;
	public static String	area_pageBefore_comment;
	public static String	area_printAtBottom_tip;
	public static String	area_printAtBottom_comment;
	public static String	area_resetPageNum_tip;
	public static String	area_resetPageNum_comment;
	public static String	area_suppress_tip;
	public static String	area_suppress_comment;
	/**
	 * Section texts follow the same _tip/_comment pairing as the area ones.
	 */
	public static String	section_backgroundColor_tip;
	public static String	section_backgroundColor_comment;
	public static String	section_keepTogether_tip;
	public static String	section_keepTogether_comment;
	public static String	section_pageAfter_tip;
	public static String	section_pageAfter_comment;
	public static String	section_pageBefore_tip;
	public static String	section_pageBefore_comment;
	public static String	section_printAtBottom_tip;
	public static String	section_printAtBottom_comment;
	public static String	section_resetPageNum_tip;
	public static String	section_resetPageNum_comment;
	public static String	section_suppress_tip;
	public static String	section_suppress_comment;
	public static String	section_suppressBlank_tip;
	public static String	section_suppressBlank_comment;
	public static String	section_underlay_tip;
	public static String	section_underlay_comment;
	/**
	 * Group texts; only the group name property has entries here.
	 */
	public static String	group_groupName_tip;
	public static String	group_groupName_comment;
	/**
	 * Field texts, the longest run, covering general formatting, then number formatting from the
	 * currency entries on, then date and time formatting from the calendar entry on. The order
	 * here does not matter to NLS, which matches by name alone.
	 */
	public static String	field_backgroundColor_tip;
	public static String	field_backgroundColor_comment;
	public static String	field_borderColor_tip;
	public static String	field_borderColor_comment;
	public static String	field_borderBottom_tip;
	public static String	field_borderBottom_comment;
	public static String	field_canGrow_tip;
	public static String	field_canGrow_comment;
	public static String	field_closeBorderOnPageBreak_tip;
	public static String	field_closeBorderOnPageBreak_comment;
	public static String	field_cssName_tip;
	public static String	field_cssName_comment;
	public static String	field_displayString_tip;
	public static String	field_displayString_comment;
	public static String	field_hasDropShadow_tip;
	public static String	field_hasDropShadow_comment;
	public static String	field_fontColor_tip;
	public static String	field_fontColor_comment;
	public static String	field_fontFace_tip;
	public static String	field_fontFace_comment;
	public static String	field_fontSize_tip;
	public static String	field_fontSize_comment;
	public static String	field_fontStyle_tip;
	public static String	field_fontStyle_comment;
	public static String	field_horizontalAlignment_tip;
	public static String	field_horizontalAlignment_comment;
	public static String	field_hyperlinkText_tip;
	public static String	field_hyperlinkText_comment;
	public static String	field_keepTogether_tip;
	public static String	field_keepTogether_comment;
	public static String	field_borderLeft_tip;
	public static String	field_borderLeft_comment;
	public static String	field_readingOrder_tip;
	public static String	field_readingOrder_comment;
	public static String	field_borderRight_tip;
	public static String	field_borderRight_comment;
	public static String	field_fontStrikethrough_tip;
	public static String	field_fontStrikethrough_comment;
	public static String	field_suppress_tip;
	public static String	field_suppress_comment;
	public static String	field_suppressIfDuplicated_tip;
	public static String	field_suppressIfDuplicated_comment;
	public static String	field_textInterpretation_tip;
	public static String	field_textInterpretation_comment;
	public static String	field_enableTightHorizontal_tip;
	public static String	field_enableTightHorizontal_comment;
	public static String	field_tooltipText_tip;
	public static String	field_tooltipText_comment;
	public static String	field_borderTop_tip;
	public static String	field_borderTop_comment;
	public static String	field_fontUnderline_tip;
	public static String	field_fontUnderline_comment;
	public static String	field_fieldClipping_tip;
	public static String	field_fieldClipping_comment;
	public static String	field_oneCurrencySymbolPerPage_tip;
	public static String	field_oneCurrencySymbolPerPage_comment;
	public static String	field_currencySymbol_tip;
	public static String	field_currencySymbol_comment;
	public static String	field_currencySymbolFormat_tip;
	public static String	field_currencySymbolFormat_comment;
	public static String	field_currencyPosition_tip;
	public static String	field_currencyPosition_comment;
	public static String	field_decimalSymbol_tip;
	public static String	field_decimalSymbol_comment;
	public static String	field_nDecimalPlaces_tip;
	public static String	field_nDecimalPlaces_comment;
	public static String	field_useLeadZero_tip;
	public static String	field_useLeadZero_comment;
	public static String	field_negativeFormat_tip;
	public static String	field_negativeFormat_comment;
	public static String	field_displayReverseSign_tip;
	public static String	field_displayReverseSign_comment;
	public static String	field_roundingFormat_tip;
	public static String	field_roundingFormat_comment;
	public static String	field_zeroValuesString_tip;
	public static String	field_zeroValuesString_comment;
	public static String	field_suppressIfZero_tip;
	public static String	field_suppressIfZero_comment;
	public static String	field_thousandsSymbol_tip;
	public static String	field_thousandsSymbol_comment;
	public static String	field_thousandsSeparator_tip;
	public static String	field_thousandsSeparator_comment;
	public static String	field_calendarType_tip;
	public static String	field_calendarType_comment;
	public static String	field_systemDefaultType_tip;
	public static String	field_systemDefaultType_comment;
	public static String	field_dayFormat_tip;
	public static String	field_dayFormat_comment;
	public static String	field_dayOfWeekType_tip;
	public static String	field_dayOfWeekType_comment;
	public static String	field_eraType_tip;
	public static String	field_eraType_comment;
	public static String	field_dateFirstSeparator_tip;
	public static String	field_dateFirstSeparator_comment;
	public static String	field_monthFormat_tip;
	public static String	field_monthFormat_comment;
	public static String	field_dateOrder_tip;
	public static String	field_dateOrder_comment;
	public static String	field_datePrefixSeparator_tip;
	public static String	field_datePrefixSeparator_comment;
	/**
	 * Bound to the key field_tip exactly, since NLS matches the whole field name.
	 */
	public static String	field_tip;
	/**
	 * This key and the next stand without a _tip partner. Each field is bound on its own, so a
	 * pair is not required.
	 */
	public static String	field_dateSuffixSeparator_comment;
	public static String	field_dateSecondSeparator_comment;
	public static String	field_yearFormat_tip;
	public static String	field_yearFormat_comment;
	public static String	field_dayOfWeekSeparator_tip;
	public static String	field_dayOfWeekSeparator_comment;
	public static String	field_dayOfWeekEnclosure_tip;
	public static String	field_dayOfWeekEnclosure_comment;
	public static String	field_dayOfWeekPosition_tip;
	public static String	field_dayOfWeekPosition_comment;
	public static String	field_timeBase_tip;
	public static String	field_timeBase_comment;
	public static String	field_amString_tip;
	public static String	field_amString_comment;
	public static String	field_hourFormat_tip;
	public static String	field_hourFormat_comment;
	public static String	field_hourMinuteSeparator_tip;
	public static String	field_hourMinuteSeparator_comment;
	public static String	field_minuteSecondSeparator_tip;
	public static String	field_minuteSecondSeparator_comment;
	public static String	field_minuteFormat_tip;
	public static String	field_minuteFormat_comment;
	public static String	field_pmString_tip;
	public static String	field_pmString_comment;
	/**
	 * Also a _comment key without a matching _tip field.
	 */
	public static String	field_secondFormat_comment;
	/**
	 * Running-total texts, both about formula use for the evaluate and reset conditions.
	 */
	public static String	running_total_runningTotalEvaluateConditionUseFormula_tip;
	public static String	running_total_runningTotalEvaluateConditionUseFormula_comment;
	public static String	running_total_runningTotalResetConditionUseFormula_tip;
	public static String	running_total_runningTotalResetConditionUseFormula_comment;
}
