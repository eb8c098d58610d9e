// Stand-in for the report engine SDK (not served by any registry): the condition formulas of a top N sort.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;
import java.util.HashMap;

public class TopNConditionFormulas extends ModelObject
{
	private HashMap<Integer, IDataConditionFormula> formulas = new HashMap<Integer, IDataConditionFormula>();

	public IDataConditionFormula getFormula(TopNConditionFormulaType type)
	{
		return formulas.get(Integer.valueOf(type.value()));
	}

	public void setFormula(TopNConditionFormulaType type, IDataConditionFormula formula)
	{
		if (formula == null)
			formulas.remove(Integer.valueOf(type.value()));
		else
			formulas.put(Integer.valueOf(type.value()), formula);
	}
}
