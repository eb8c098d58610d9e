// Stand-in for the report engine SDK (not served by any registry): a formula field.
package com.dranetor.sdk.occa.report.data;

public class FormulaField extends Field implements IFormulaField
{
	private String text;
	private FormulaSyntax syntax = FormulaSyntax.crystal;
	private FormulaNullTreatment formulaNullTreatment = FormulaNullTreatment.asException;

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public FormulaSyntax getSyntax()
	{
		return syntax;
	}

	public void setSyntax(FormulaSyntax syntax)
	{
		this.syntax = syntax;
	}

	public FormulaNullTreatment getFormulaNullTreatment()
	{
		return formulaNullTreatment;
	}

	public void setFormulaNullTreatment(FormulaNullTreatment formulaNullTreatment)
	{
		this.formulaNullTreatment = formulaNullTreatment;
	}

	public FieldKind getKind()
	{
		return FieldKind.formulaField;
	}

	public String getFormulaForm()
	{
		return "{@" + getName() + "}";
	}
}
