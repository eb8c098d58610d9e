/*
 * Restricts a picker's text box to digits, space, comma, period, minus and the current locale's
 * grouping and decimal separators, using a regex character class checked on every edit.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.dranetor.reports.common.value.NumericValue;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.text.NumberFormat;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Base class for pickers that accept numeric text input
 * 
 */
public abstract class NumericPicker<T extends NumericValue> extends TextBasedPicker<T>
{

	private String validNumeric;


	public NumericPicker(IPrompt prompt, T initialValue)
	{
		super(prompt, initialValue);
		setEmptyStringAllowed(false);
		validNumeric = "0123456789\\ \\,\\.\\-"; //$NON-NLS-1$
		DecimalFormat decFormat = (DecimalFormat) NumberFormat.getInstance();  
		DecimalFormatSymbols dfs = decFormat.getDecimalFormatSymbols();
		validNumeric += "\\" + dfs.getGroupingSeparator();
		validNumeric += "\\" + dfs.getDecimalSeparator();
		// Wrapping the characters as "[...]*" means the whole inserted text must consist of
		// allowed characters, and an empty insertion, as from a deletion, always matches.
		validNumeric = "[" + validNumeric + "]*"; // use regex
	}


	@Override
	protected void configureTextBox(Text text)
	{
		text.addVerifyListener(new VerifyListener()
		{
			public void verifyText(VerifyEvent e) {
				// Typed or pasted text containing any other character is rejected in full, so
				// nothing from that insertion reaches the box.
				e.doit = e.text.matches(validNumeric);
			}
		});
	}

}
