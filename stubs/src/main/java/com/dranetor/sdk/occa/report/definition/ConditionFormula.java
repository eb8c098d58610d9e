// Stand-in for the report engine SDK (not served by any registry): the ConditionFormula class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.data.FormulaNullTreatment;
import com.dranetor.sdk.occa.report.data.FormulaSyntax;
import com.dranetor.sdk.occa.report.lib.ModelObject;

public class ConditionFormula extends ModelObject implements IConditionFormula
{
	private String text;
	private FormulaSyntax syntax = FormulaSyntax.crystal;
	private FormulaNullTreatment formulaNullTreatment = FormulaNullTreatment.asException;

	public String getText()
	{
		return text;
	}

	public void setText(String value)
	{
		this.text = value;
	}

	public FormulaSyntax getSyntax()
	{
		return syntax;
	}

	public void setSyntax(FormulaSyntax value)
	{
		this.syntax = value;
	}

	public FormulaNullTreatment getFormulaNullTreatment()
	{
		return formulaNullTreatment;
	}

	public void setFormulaNullTreatment(FormulaNullTreatment value)
	{
		this.formulaNullTreatment = value;
	}
}
