// Stand-in for the report engine SDK (not served by any registry): a running total field.
package com.dranetor.sdk.occa.report.data;

public class RunningTotalField extends SummaryFieldBase implements IRunningTotalField
{
	private RunningTotalCondition evaluateCondition = RunningTotalCondition.nocondition;
	private RunningTotalCondition resetCondition = RunningTotalCondition.nocondition;
	private Object evaluateConditionField;
	private Object resetConditionField;

	public RunningTotalCondition getEvaluateCondition()
	{
		return evaluateCondition;
	}

	public void setEvaluateCondition(RunningTotalCondition evaluateCondition)
	{
		this.evaluateCondition = evaluateCondition;
	}

	public RunningTotalCondition getResetCondition()
	{
		return resetCondition;
	}

	public void setResetCondition(RunningTotalCondition resetCondition)
	{
		this.resetCondition = resetCondition;
	}

	public Object getEvaluateConditionField()
	{
		return evaluateConditionField;
	}

	public void setEvaluateConditionField(Object evaluateConditionField)
	{
		this.evaluateConditionField = evaluateConditionField;
	}

	public Object getResetConditionField()
	{
		return resetConditionField;
	}

	public void setResetConditionField(Object resetConditionField)
	{
		this.resetConditionField = resetConditionField;
	}

	public FieldKind getKind()
	{
		return FieldKind.runningTotalField;
	}

	public String getFormulaForm()
	{
		return "{#" + getName() + "}";
	}
}
