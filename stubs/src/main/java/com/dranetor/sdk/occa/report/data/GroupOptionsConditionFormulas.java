// Stand-in for the report engine SDK (not served by any registry): the condition formulas of a group's options.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;
import java.util.HashMap;

public class GroupOptionsConditionFormulas extends ModelObject
{
	private HashMap<Integer, IDataConditionFormula> formulas = new HashMap<Integer, IDataConditionFormula>();

	public IDataConditionFormula getFormula(GroupOptionsConditionFormulaType type)
	{
		return formulas.get(Integer.valueOf(type.value()));
	}

	public void setFormula(GroupOptionsConditionFormulaType type, IDataConditionFormula formula)
	{
		if (formula == null)
			formulas.remove(Integer.valueOf(type.value()));
		else
			formulas.put(Integer.valueOf(type.value()), formula);
	}
}
