package com.torvevia.crystalreports.designer.core.formula;

/**
 * A report field as the operand of a formula tree.
 */
final class FieldOperandProxy extends OperandFieldProxyBase
{
	/**
	 * Holds only the field's formula form, which is what createFieldNode passes in.
	 */
	FieldOperandProxy( String formulaForm )
	{
		super( formulaForm );
	}
}
