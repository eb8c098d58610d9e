// Stand-in for the report engine SDK (not served by any registry): the condition formulas of a format, keyed by formula type.
package com.dranetor.sdk.occa.report.definition;

import java.util.HashMap;
import java.util.Map;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class ConditionFormulas<K> extends ModelObject
{
	private Map<K, IConditionFormula> formulas = new HashMap<K, IConditionFormula>();

	public IConditionFormula getFormula(K type)
	{
		return formulas.get(type);
	}

	public void setFormula(K type, IConditionFormula formula)
	{
		if (formula == null)
			formulas.remove(type);
		else
			formulas.put(type, formula);
	}
}
