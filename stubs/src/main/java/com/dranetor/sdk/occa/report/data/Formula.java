// Stand-in for the report engine SDK (not served by any registry): formula text in one of the formula syntaxes.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public abstract class Formula extends ModelObject implements IFormula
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
}
