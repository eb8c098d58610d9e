/*
 * Parses number input typed into a text box and checks it against optional minimum and maximum
 * values. The error text is chosen from which bounds exist, and BoundedValueChecker applies both
 * the bounds and the empty-value hint.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.PromptingUtilsHelper;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.reports.common.value.NumberValue;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.text.NumberFormat;

import java.text.ParseException;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Text;

/**
 * Choose or enter a number
 * 
 */
public final class NumberPicker extends NumericPicker<NumberValue>
{

	private NumberValue minValue = null;
	private NumberValue maxValue = null;


	public NumberPicker(IPrompt prompt, NumberValue minValue, NumberValue maxValue, NumberValue initialValue)
	{
		super(prompt, initialValue);
		this.maxValue = maxValue;
		this.minValue = minValue;
		initialize();
	}


	private void initialize()
	{
		if (null != this.getPrompt())
		{
			setEmptyTextMessage(getPrompt().getValueRequired() ? Messages.enter_number :

			Messages.enter_number_optional);
		}
		// Message choice: both bounds give the "between" text, only a minimum gives "greater",
		// only a maximum gives "less", and no bounds fall back to the empty-value hint.
		final String error;
		if (null != minValue && null != maxValue)
		{
			error = NLS.bind(Messages.number_between, PromptingUtilsHelper.getFormattedFormulaValue(minValue), PromptingUtilsHelper.getFormattedFormulaValue(maxValue));
		}
		else if (null != minValue)
		{
			error = NLS.bind(Messages.number_greater, PromptingUtilsHelper.getFormattedFormulaValue(minValue));
		}
		else if (null != maxValue)
		{
			error = NLS.bind(Messages.number_less, PromptingUtilsHelper.getFormattedFormulaValue(maxValue));
		}
		else
		{
			error = getEmptyTextMessage();
		}
		setValueChecker(new BoundedValueChecker<NumberValue>(this, minValue, maxValue, getEmptyTextMessage(), error));
	}

	@Override
	protected NumberValue getInputBoxValue()
	{
		Text textBox = getTextBox();
		if (null == textBox)
		{
			return null;
		}
		String s = textBox.getText();
		// Empty text means no value rather than a parse error.
		if (null == s || s.length() == 0)
		{
			return null;
		}
		else
		{
            try
            {
            	NumberFormat format = NumberFormat.getNumberInstance(); 
				DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
				char groupingSeparator = dfs.getGroupingSeparator();
				// In a locale whose grouping separator is ',', "1 234.5" becomes "1,234.5" and
				// parses to 1234.5.
				s = s.replace(' ', groupingSeparator); // treat spaces as grouping separators
                Number result = format.parse(s);
                return NumberValue.fromDouble(result.doubleValue());
			} catch (ParseException e) {
				// Text that cannot be parsed gives no value, the same as empty input.
				return null;
			}
		}
	}

	@Override
	protected void setInputBoxValue(NumberValue value)
	{
		if (null != value)
		{
			// Text is written with the shared formula-value formatter, the same one used for the
			// bound values in the error messages.
			getTextBox().setText(PromptingUtilsHelper.getFormattedFormulaValue(value));
		}
		else
		{
			getTextBox().setText(StringUtil.EMPTY_STRING);
		}

	}

}
