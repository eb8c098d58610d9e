// Stand-in for the report engine SDK (not served by any registry): the FieldObject class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.lib.ReportObjectKind;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Locale;

public class FieldObject extends ReportObject implements IFieldObject
{
	private String dataSourceName;
	private IFieldFormat fieldFormat = new FieldFormat();
	private FieldValueType fieldValueType;
	private IFontColor fontColor = new FontColor();

	public String getDataSourceName()
	{
		return dataSourceName;
	}

	public void setDataSourceName(String value)
	{
		this.dataSourceName = value;
	}

	public IFieldFormat getFieldFormat()
	{
		return fieldFormat;
	}

	public void setFieldFormat(IFieldFormat value)
	{
		this.fieldFormat = value;
	}

	public FieldValueType getFieldValueType()
	{
		return fieldValueType;
	}

	public void setFieldValueType(FieldValueType value)
	{
		this.fieldValueType = value;
	}

	public IFontColor getFontColor()
	{
		return fontColor;
	}

	public void setFontColor(IFontColor value)
	{
		this.fontColor = value;
	}

	/** Sets the value type and gives the field the default format of that type in the locale. */
	public void setFieldValueType(FieldValueType type, Locale locale)
	{
		setFieldValueType(type);
		FieldFormat format = new FieldFormat();
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
		INumericFieldFormat numeric = format.getNumericFormat();
		numeric.setDecimalSymbol(String.valueOf(symbols.getDecimalSeparator()));
		numeric.setThousandSymbol(String.valueOf(symbols.getGroupingSeparator()));
		numeric.setThousandsSeparator(type == FieldValueType.numberField || type == FieldValueType.currencyField);
		numeric.setCurrencySymbol(symbols.getCurrencySymbol());
		numeric.setCurrencySymbolFormat(type == FieldValueType.currencyField ? CurrencySymbolType.floatingSymbol : CurrencySymbolType.noSymbol);
		Currency currency = symbols.getCurrency();
		int decimals = type == FieldValueType.numberField || type == FieldValueType.currencyField
			? (currency != null ? Math.max(currency.getDefaultFractionDigits(), 0) : 2) : 0;
		numeric.setNDecimalPlaces(decimals);
		numeric.setRoundingFormat(RoundingType.from_int(RoundingType.roundToUnit.value() - decimals));
		String pattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale)).toPattern();
		int y = pattern.indexOf('y'), m = pattern.indexOf('M'), d = pattern.indexOf('d');
		IDateFieldFormat date = format.getDateFormat();
		date.setDateOrder(y < m && y < d ? DateOrder.yearMonthDay : d < m ? DateOrder.dayMonthYear : DateOrder.monthDayYear);
		String separator = pattern.replaceAll("[yMd']", "");
		if (separator.length() > 0)
		{
			date.setDateFirstSeparator(separator.substring(0, 1));
			date.setDateSecondSeparator(separator.substring(separator.length() - 1));
		}
		setFieldFormat(format);
	}
	public FieldObject()
	{
		super(ReportObjectKind.field);
		// the objects the engine makes itself (cross-tab labels and cells) show in its default font
		fontColor.getIFont().setName("Arial");
		fontColor.getIFont().setSize(10);
	}
}
