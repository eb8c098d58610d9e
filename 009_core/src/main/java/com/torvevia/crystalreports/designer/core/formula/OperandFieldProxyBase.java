package com.torvevia.crystalreports.designer.core.formula;

import com.dranetor.reports.formulas.OperandField;

/**
 * A field of a formula known by its formula form alone, such as {Customer.Name} or {@Total}; stands
 * for the report's field in formula trees the designer builds or reads.
 */
abstract class OperandFieldProxyBase implements OperandField
{
	private final String formulaForm;

	protected OperandFieldProxyBase( String formulaForm )
	{
		this.formulaForm = formulaForm;
	}

	public String getFormulaForm()
	{
		return formulaForm;
	}

	@Override
	public boolean equals( Object obj )
	{
		// Equal only for the same concrete class and the same formula form ignoring case; a null
		// form compares as the text "null".
		return obj instanceof OperandFieldProxyBase && getClass() == obj.getClass()
				&& String.valueOf( formulaForm ).equalsIgnoreCase( String.valueOf( ( (OperandFieldProxyBase) obj ).formulaForm ) );
	}

	@Override
	public int hashCode()
	{
		// Lower-cased to agree with the case-blind equals.
		return String.valueOf( formulaForm ).toLowerCase().hashCode();
	}

	@Override
	public String toString()
	{
		return formulaForm;
	}
}
