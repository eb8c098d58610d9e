// Stand-in for the report engine SDK (not served by any registry): the NumericFieldFormatConditionFormulaType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum NumericFieldFormatConditionFormulaType
{
	enableUseLeadZero(0),
	nDecimalPlaces(1),
	roundingFormat(2),
	negativeFormat(3),
	currencySymbolFormat(4),
	oneCurrencySymbolPerPage(5),
	currencyPosition(6),
	thousandsSeparator(7),
	decimalSymbol(8),
	currencySymbol(9),
	thousandSymbol(10),
	enableSuppressIfZero(11),
	zeroValueString(12),
	allowFieldClipping(13),
	displayReverseSign(14);

	private final int value;

	private NumericFieldFormatConditionFormulaType(int value)
	{
		this.value = value;
	}

	public static NumericFieldFormatConditionFormulaType from_int(int value)
	{
		for (NumericFieldFormatConditionFormulaType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("NumericFieldFormatConditionFormulaType: " + value);
	}

	public int value()
	{
		return value;
	}
}
