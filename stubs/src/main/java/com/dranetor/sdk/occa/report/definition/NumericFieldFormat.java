// Stand-in for the report engine SDK (not served by any registry): the NumericFieldFormat class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class NumericFieldFormat extends ModelObject implements INumericFieldFormat
{
	private boolean allowFieldClipping;
	private CurrencyPositionFormat currencyPosition = CurrencyPositionFormat.leadingCurrencyInsideNegative;
	private String currencySymbol;
	private CurrencySymbolType currencySymbolFormat = CurrencySymbolType.noSymbol;
	private String decimalSymbol;
	private boolean displayReverseSign;
	private boolean enableSuppressIfZero;
	private boolean enableUseLeadZero;
	private int nDecimalPlaces;
	private NegativeType negativeFormat = NegativeType.leadingMinus;
	private boolean oneCurrencySymbolPerPage;
	private RoundingType roundingFormat = RoundingType.roundToHundredth;
	private String thousandSymbol;
	private boolean thousandsSeparator;
	private String zeroValueString;
	private ConditionFormulas<NumericFieldFormatConditionFormulaType> conditionFormulas = new ConditionFormulas<>();

	public boolean getAllowFieldClipping()
	{
		return allowFieldClipping;
	}

	public void setAllowFieldClipping(boolean value)
	{
		this.allowFieldClipping = value;
	}

	public CurrencyPositionFormat getCurrencyPosition()
	{
		return currencyPosition;
	}

	public void setCurrencyPosition(CurrencyPositionFormat value)
	{
		this.currencyPosition = value;
	}

	public String getCurrencySymbol()
	{
		return currencySymbol;
	}

	public void setCurrencySymbol(String value)
	{
		this.currencySymbol = value;
	}

	public CurrencySymbolType getCurrencySymbolFormat()
	{
		return currencySymbolFormat;
	}

	public void setCurrencySymbolFormat(CurrencySymbolType value)
	{
		this.currencySymbolFormat = value;
	}

	public String getDecimalSymbol()
	{
		return decimalSymbol;
	}

	public void setDecimalSymbol(String value)
	{
		this.decimalSymbol = value;
	}

	public boolean getDisplayReverseSign()
	{
		return displayReverseSign;
	}

	public void setDisplayReverseSign(boolean value)
	{
		this.displayReverseSign = value;
	}

	public boolean getEnableSuppressIfZero()
	{
		return enableSuppressIfZero;
	}

	public void setEnableSuppressIfZero(boolean value)
	{
		this.enableSuppressIfZero = value;
	}

	public boolean getEnableUseLeadZero()
	{
		return enableUseLeadZero;
	}

	public void setEnableUseLeadZero(boolean value)
	{
		this.enableUseLeadZero = value;
	}

	public int getNDecimalPlaces()
	{
		return nDecimalPlaces;
	}

	public void setNDecimalPlaces(int value)
	{
		this.nDecimalPlaces = value;
	}

	public NegativeType getNegativeFormat()
	{
		return negativeFormat;
	}

	public void setNegativeFormat(NegativeType value)
	{
		this.negativeFormat = value;
	}

	public boolean getOneCurrencySymbolPerPage()
	{
		return oneCurrencySymbolPerPage;
	}

	public void setOneCurrencySymbolPerPage(boolean value)
	{
		this.oneCurrencySymbolPerPage = value;
	}

	public RoundingType getRoundingFormat()
	{
		return roundingFormat;
	}

	public void setRoundingFormat(RoundingType value)
	{
		this.roundingFormat = value;
	}

	public String getThousandSymbol()
	{
		return thousandSymbol;
	}

	public void setThousandSymbol(String value)
	{
		this.thousandSymbol = value;
	}

	public boolean getThousandsSeparator()
	{
		return thousandsSeparator;
	}

	public void setThousandsSeparator(boolean value)
	{
		this.thousandsSeparator = value;
	}

	public String getZeroValueString()
	{
		return zeroValueString;
	}

	public void setZeroValueString(String value)
	{
		this.zeroValueString = value;
	}

	public ConditionFormulas<NumericFieldFormatConditionFormulaType> getConditionFormulas()
	{
		return conditionFormulas;
	}
}
