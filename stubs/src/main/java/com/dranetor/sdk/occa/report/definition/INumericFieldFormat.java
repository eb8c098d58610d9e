// Stand-in for the report engine SDK (not served by any registry): the INumericFieldFormat interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface INumericFieldFormat extends IClone
{
	boolean getAllowFieldClipping();

	void setAllowFieldClipping(boolean value);

	CurrencyPositionFormat getCurrencyPosition();

	void setCurrencyPosition(CurrencyPositionFormat value);

	String getCurrencySymbol();

	void setCurrencySymbol(String value);

	CurrencySymbolType getCurrencySymbolFormat();

	void setCurrencySymbolFormat(CurrencySymbolType value);

	String getDecimalSymbol();

	void setDecimalSymbol(String value);

	boolean getDisplayReverseSign();

	void setDisplayReverseSign(boolean value);

	boolean getEnableSuppressIfZero();

	void setEnableSuppressIfZero(boolean value);

	boolean getEnableUseLeadZero();

	void setEnableUseLeadZero(boolean value);

	int getNDecimalPlaces();

	void setNDecimalPlaces(int value);

	NegativeType getNegativeFormat();

	void setNegativeFormat(NegativeType value);

	boolean getOneCurrencySymbolPerPage();

	void setOneCurrencySymbolPerPage(boolean value);

	RoundingType getRoundingFormat();

	void setRoundingFormat(RoundingType value);

	String getThousandSymbol();

	void setThousandSymbol(String value);

	boolean getThousandsSeparator();

	void setThousandsSeparator(boolean value);

	String getZeroValueString();

	void setZeroValueString(String value);

	ConditionFormulas<NumericFieldFormatConditionFormulaType> getConditionFormulas();
}
