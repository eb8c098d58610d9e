// Stand-in for the report engine SDK (not served by any registry): a list of values.
package com.dranetor.reports.common.value;

import java.util.ArrayList;
import java.util.List;

public final class ArrayValue implements FormulaValue
{
	private final List<CrystalValue> list;

	public ArrayValue(List<? extends CrystalValue> values)
	{
		this.list = new ArrayList<CrystalValue>(values);
	}

	public List<CrystalValue> getList()
	{
		return list;
	}

	public FormulaValueType getFormulaValueType()
	{
		return FormulaValueType.unknownArray;
	}
}
