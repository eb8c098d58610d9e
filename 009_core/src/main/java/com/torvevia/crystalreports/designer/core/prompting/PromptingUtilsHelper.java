package com.torvevia.crystalreports.designer.core.prompting;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.RangeValue;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.reports.crprompting.CRPromptValue;
import com.torvevia.reports.crprompting.PromptingUtils;

import java.util.Locale;

/**
 * Formats prompt and formula values for display in the default locale.
 */
public class PromptingUtilsHelper
{
	/** The value as text; "" for null. A range shows as "start - end", an unbounded end left empty. */
	public static String getFormattedFormulaValue(FormulaValue value)
	{
		// A range is split and each end is formatted by this same method, since the discrete
		// formatter below takes single values only.
		if (value instanceof RangeValue)
		{
			RangeValue range = (RangeValue) value;
			return getFormattedFormulaValue(range.getStartValue()) + " - " + getFormattedFormulaValue(range.getEndValue());
		}
		// Uses the JVM's default locale, so the same value can show differently on another
		// machine.
		return PromptingUtils.getFormattedPromptValue((IPromptValue.IDiscrete) CRPromptValue.fromFormulaValue(value), Locale.getDefault());
	}

	public static String getFormattedPromptValue(CRPromptValue value)
	{
		return getFormattedFormulaValue(value.getFormulaValue());
	}
}
