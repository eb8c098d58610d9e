/*
 * Presents a formula's text and syntax to the formula service as a FormulaDefinition so that the
 * text can be compiled. The constructor builds a FormulaInfo bound to this proxy and sets its
 * text, compile hands the proxy and a context to the same service, and the result type is then
 * read back from that FormulaInfo. No result type is imposed: the required type is unknown and the
 * allowed set holds only the four unknown types.
 */
package com.torvevia.crystalreports.designer.core.formula;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.formulas.FormulaContext;
import com.dranetor.reports.formulas.FormulaDefinition;
import com.dranetor.reports.formulas.FormulaException;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.FormulaService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

class FormulaFieldProxy extends OperandFieldProxyBase implements FormulaDefinition
{
	private FormulaService formulaService;
	private FormulaInfo formulaInfo;
	/**
	 * Built once in the static block and wrapped as unmodifiable, so every proxy returns the same
	 * set and callers cannot alter it.
	 */
	private static final Set<FormulaValueType> allowAllUnknowns;
	static
	{
		Set<FormulaValueType> unknowns = new HashSet<FormulaValueType>();
		unknowns.add( FormulaValueType.unknown );
		unknowns.add( FormulaValueType.unknownArray );
		unknowns.add( FormulaValueType.unknownRange );
		unknowns.add( FormulaValueType.unknownRangeArray );
		allowAllUnknowns = Collections.unmodifiableSet( unknowns );
	}

	public FormulaFieldProxy( FormulaService formulaService, String formulaForm, String text, FormulaInfo.Syntax syntax )
	{
		super( formulaForm );
		this.formulaService = formulaService;
		// The service field is assigned first, so this FormulaInfo and later compile calls use the
		// same service.
		formulaInfo = new FormulaInfo( formulaService, this );
		formulaInfo.setText( text, syntax );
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
		//Unknown value allowed is equivalent to having no restriction on the resultFieldType
		return FormulaValueType.unknown;
	}

	public FormulaValueType getFormulaValueType()
	{
		// Delegates to the FormulaInfo rather than storing a type, so the answer follows the text
		// set in the constructor.
		return formulaInfo.getFormulaValueType();
	}

	public void compile( FormulaContext context ) throws FormulaException
	{
		formulaService.compile( this, context );
	}

	public void formulaInfoUpdated()
	{
	}

	public FormulaValue evaluate( FormulaContext context )
	{
		return null; //dummy
	}

	//implementation of FormulaDefinition
	public Set<FormulaValueType> getAllowedFormulaValueTypes()
	{
		return allowAllUnknowns;
	}
}
