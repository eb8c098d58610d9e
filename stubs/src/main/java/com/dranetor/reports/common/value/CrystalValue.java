// Stand-in for the report engine SDK (not served by any registry): a value of the engine (of a property, a formula, a field).
package com.dranetor.reports.common.value;

public interface CrystalValue
{
	/** The type of the value as data of the report. */
	default ValueType getValueType()
	{
		return ValueType.of(this);
	}
}
