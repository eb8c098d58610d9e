package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.PromptingUtilsHelper;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.reports.common.value.CurrencyValue;
import com.dranetor.reports.common.value.NumberValue;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.text.NumberFormat;

import java.text.ParseException;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Text;

/**
 * Picker for currency values.
 */
public final class CurrencyPicker extends NumericPicker<CurrencyValue>
{
    
    private CurrencyValue minValue = null;
    private CurrencyValue maxValue = null;
    
    /**
     * Create a currency input control.
     * @param prompt        The prompt model
     * @param minValue      Minimum value allowed (inclusive), or null for no lower bound
     * @param maxValue      Maximum value allowed (inclusive), or null for no maximum
     * @param initialValue  Initial value at the start of the dialog, or null if none
     */
    public CurrencyPicker(IPrompt prompt, CurrencyValue minValue,
        CurrencyValue maxValue, CurrencyValue initialValue)
    {
        super(prompt, initialValue);
        this.maxValue = maxValue;
        this.minValue = minValue;
        // Runs after the bounds are assigned, since the messages and checker are built from them.
        initialize();
    }
    
    private void initialize() {
        if (null != getPrompt())
            setEmptyTextMessage(getPrompt().getValueRequired() ? Messages.enter_currency : Messages.enter_currency_optional);
        
        // Build error message
        String error;
        // With no bounds the error text falls back to the empty-text prompt message; it is never
        // shown then, because only bounds produce the error.
        if (null != minValue && null != maxValue)
            error = NLS.bind(Messages.currency_between, PromptingUtilsHelper.getFormattedFormulaValue(minValue), PromptingUtilsHelper.getFormattedFormulaValue(maxValue));
        else if (null != minValue)
            error = NLS.bind(Messages.currency_greater, PromptingUtilsHelper.getFormattedFormulaValue(minValue));
        else if (null != maxValue)
            error = NLS.bind(Messages.currency_less, PromptingUtilsHelper.getFormattedFormulaValue(maxValue));
        else
            error = getEmptyTextMessage();
        
        // Build error checker and message
        setValueChecker(new BoundedValueChecker<CurrencyValue>(this, minValue, maxValue, getEmptyTextMessage(), error));
    }

    @Override
    protected CurrencyValue getInputBoxValue() {
        Text textBox = getTextBox();
        if (null == textBox)
            return null;
        
        String s = textBox.getText();
        if (null == s || s.length() == 0)
            return null;
        
        try {
            NumberFormat format = NumberFormat.getNumberInstance();
            DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
            char groupingSeparator = dfs.getGroupingSeparator();
            // Treat spaces as grouping separators
            s = s.replace(' ', groupingSeparator);
            // NumberFormat.parse reads only the leading number, so "12abc" yields 12; input with
            // no leading number throws and gives null.
            return CurrencyValue.fromDouble(format.parse(s).doubleValue());
        } catch (ParseException e) {
            // Unparsable input yields no value
            return null;
        }
    }
    
    @Override
    protected void setInputBoxValue(CurrencyValue value) {
        if (null != value)
        {
            // Formatting goes through the number form of the value, so the text shows no currency
            // symbol and parses back through getInputBoxValue.
            NumberValue numberValue = (NumberValue) value.coerceToNumber();
            assert numberValue != null;
            getTextBox().setText(PromptingUtilsHelper.getFormattedFormulaValue(numberValue));
        }
        else
            getTextBox().setText(StringUtil.EMPTY_STRING);
    }

}
