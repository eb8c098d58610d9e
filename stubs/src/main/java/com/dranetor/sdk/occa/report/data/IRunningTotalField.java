// Stand-in for the report engine SDK (not served by any registry): a running total field.
package com.dranetor.sdk.occa.report.data;

public interface IRunningTotalField extends ISummaryFieldBase
{
	RunningTotalCondition getEvaluateCondition();

	void setEvaluateCondition(RunningTotalCondition evaluateCondition);

	RunningTotalCondition getResetCondition();

	void setResetCondition(RunningTotalCondition resetCondition);

	Object getEvaluateConditionField();

	void setEvaluateConditionField(Object evaluateConditionField);

	Object getResetConditionField();

	void setResetConditionField(Object resetConditionField);
}
