// Stand-in for the report engine SDK (not served by any registry): the text, syntax and result type of a formula.
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;

public class FormulaInfo
{
	public enum Syntax
	{
		crystalSyntax, basicSyntax
	}

	/** Checks that a value can be the formula's result. */
	public static class ResultChecker
	{
		private final java.util.Set<FormulaValueType> allowed;

		public ResultChecker(java.util.Set<FormulaValueType> allowed)
		{
			this.allowed = allowed;
		}

		public void checkResult(FormulaValue value) throws FormulaException
		{
			if (value == null)
				throw new FormulaException("No value", 0);
			if (allowed == null || allowed.isEmpty() || allowed.contains(value.getFormulaValueType()) || allowed.contains(FormulaValueType.unknown))
				return;
			throw new FormulaException("A " + value.getFormulaValueType() + " is not allowed here", 0);
		}
	}

	private final FormulaService service;
	private final FormulaDefinition definition;
	private String text = "";
	private Syntax syntax = Syntax.crystalSyntax;
	private FormulaValueType formulaValueType = FormulaValueType.unknown;

	public FormulaInfo(FormulaService service, FormulaDefinition definition)
	{
		this.service = service;
		this.definition = definition;
	}

	public void setText(String text, Syntax syntax)
	{
		this.text = text == null ? "" : text;
		this.syntax = syntax;
		formulaValueType = service == null ? FormulaValueType.unknown : service.resultType(this.text);
		if (definition != null)
			definition.formulaInfoUpdated();
	}

	public String getText()
	{
		return text;
	}

	public Syntax getSyntax()
	{
		return syntax;
	}

	/** The type of the formula's result, as far as its text tells. */
	public FormulaValueType getFormulaValueType()
	{
		return formulaValueType;
	}

	public ResultChecker getResultChecker()
	{
		return new ResultChecker(definition == null ? null : definition.getAllowedFormulaValueTypes());
	}
}
