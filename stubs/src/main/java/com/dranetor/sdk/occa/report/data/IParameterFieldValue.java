// Stand-in for the report engine SDK (not served by any registry): a value of a parameter field (discrete or range).
package com.dranetor.sdk.occa.report.data;

import java.util.Locale;

public interface IParameterFieldValue extends IValue
{
	String getDescription();

	/** The value as a prompt shows it: a discrete value as text, a range as [begin-end] with each end quoted. */
	String displayText(Locale locale);
}
