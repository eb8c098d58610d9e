// Stand-in for the report engine SDK (not served by any registry): a formatting formula of a report object's property, as the formula service parses it.
package com.dranetor.reports.reportdefinition;

import java.util.Collections;
import java.util.Set;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.formulas.FormulaContext;
import com.dranetor.reports.formulas.FormulaDefinition;
import com.dranetor.reports.formulas.FormulaException;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.FormulaService;

public class FormatFormulaFieldDefinition implements FormulaDefinition
{
	private final FormulaService service;
	private final String formulaForm;
	private final FormulaInfo formulaInfo;

	public FormatFormulaFieldDefinition(FormulaService service, String formulaForm, String text)
	{
		this.service = service;
		this.formulaForm = formulaForm;
		this.formulaInfo = new FormulaInfo(service, this);
		formulaInfo.setText(text, FormulaInfo.Syntax.crystalSyntax);
	}

	public String getFormulaForm()
	{
		return formulaForm;
	}

	public FormulaInfo getFormulaInfo()
	{
		return formulaInfo;
	}

	public boolean isCustomFunction()
	{
		return false;
	}

	public FormulaValueType getRequiredFormulaValueType()
	{
		return FormulaValueType.unknown;
	}

	public FormulaValueType getFormulaValueType()
	{
		return formulaInfo.getFormulaValueType();
	}

	public Set<FormulaValueType> getAllowedFormulaValueTypes()
	{
		return Collections.singleton(FormulaValueType.unknown);
	}

	public void compile(FormulaContext context) throws FormulaException
	{
		service.compile(this, context);
	}

	public void formulaInfoUpdated()
	{
	}

	/** Formatting formulas are not evaluated by the stand-in. */
	public FormulaValue evaluate(FormulaContext context)
	{
		return null;
	}
}
