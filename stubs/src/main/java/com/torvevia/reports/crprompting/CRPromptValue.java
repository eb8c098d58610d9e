// Stand-in for the report engine SDK's prompting bridge (not served by any registry): a prompt value holding an engine formula value; a discrete value answers for every type it can be read as, a range holds two discrete ends.
package com.torvevia.reports.crprompting;

import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.DateTimeBasedValue;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.NumericValue;
import com.dranetor.reports.common.value.RangeValue;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.PromptValueType;

import java.util.Date;

public abstract class CRPromptValue implements IPromptValue
{
	public static final CRPromptValue NULL = new Discrete(null);
	public static final CRPromptValue TRUE = new Discrete(BooleanValue.TRUE);
	public static final CRPromptValue FALSE = new Discrete(BooleanValue.FALSE);

	private final FormulaValue value;

	CRPromptValue(FormulaValue value)
	{
		this.value = value;
	}

	/** A range value for a RangeValue, a discrete one otherwise; NULL for null. */
	public static CRPromptValue fromFormulaValue(FormulaValue value)
	{
		if (value == null)
			return NULL;
		if (value instanceof RangeValue)
			return new Range((RangeValue) value);
		return new Discrete(value);
	}

	public FormulaValue getFormulaValue()
	{
		return value;
	}

	public boolean isNull()
	{
		return value == null;
	}

	public PromptValueType getPromptValueType()
	{
		FormulaValue v = value instanceof RangeValue ? ((RangeValue) value).getStartValue() : value;
		if (v == null && value instanceof RangeValue)
			v = ((RangeValue) value).getEndValue();
		return v == null ? null : PromptValueType.valueOf(v.getFormulaValueType().name());
	}

	public boolean equals(Object o)
	{
		return o instanceof CRPromptValue && o.getClass() == getClass() && java.util.Objects.equals(value, ((CRPromptValue) o).value);
	}

	public int hashCode()
	{
		return java.util.Objects.hashCode(value);
	}

	public String toString()
	{
		return String.valueOf(value);
	}

	static final class Discrete extends CRPromptValue implements INumber, ICurrency, IBoolean, IDate, IString, IDateTime, ITime
	{
		Discrete(FormulaValue value)
		{
			super(value);
		}

		public double getNumberValue()
		{
			return ((NumericValue) getFormulaValue()).getDouble();
		}

		public double getCurrencyValue()
		{
			return getNumberValue();
		}

		public boolean getBooleanValue()
		{
			return ((BooleanValue) getFormulaValue()).getBoolean();
		}

		public Date getDateValue()
		{
			return ((DateTimeBasedValue) getFormulaValue()).getJavaDate();
		}

		public String getStringValue()
		{
			return getFormulaValue().toString();
		}

		public Date getDateTimeValue()
		{
			return getDateValue();
		}

		public Date getTimeValue()
		{
			return getDateValue();
		}
	}

	static final class Range extends CRPromptValue implements IRange
	{
		Range(RangeValue value)
		{
			super(value);
		}

		public IDiscrete getStartValue()
		{
			FormulaValue start = ((RangeValue) getFormulaValue()).getStartValue();
			return start == null ? null : (IDiscrete) fromFormulaValue(start);
		}

		public IDiscrete getEndValue()
		{
			FormulaValue end = ((RangeValue) getFormulaValue()).getEndValue();
			return end == null ? null : (IDiscrete) fromFormulaValue(end);
		}

		public boolean includeStart()
		{
			return ((RangeValue) getFormulaValue()).getIncludeStart();
		}

		public boolean includeEnd()
		{
			return ((RangeValue) getFormulaValue()).getIncludeEnd();
		}
	}
}
