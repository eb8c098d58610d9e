// Stand-in for the report engine SDK (not served by any registry): a summary or running total field.
package com.dranetor.sdk.occa.report.data;

public abstract class SummaryFieldBase extends Field implements ISummaryFieldBase
{
	private SummaryOperation operation = SummaryOperation.sum;
	private int operationParameter;
	private IField summarizedField;
	private IField secondarySummarizedField;

	public SummaryOperation getOperation()
	{
		return operation;
	}

	public void setOperation(SummaryOperation operation)
	{
		this.operation = operation;
	}

	public int getOperationParameter()
	{
		return operationParameter;
	}

	public void setOperationParameter(int operationParameter)
	{
		this.operationParameter = operationParameter;
	}

	public IField getSummarizedField()
	{
		return summarizedField;
	}

	public void setSummarizedField(IField summarizedField)
	{
		this.summarizedField = summarizedField;
	}

	public IField getSecondarySummarizedField()
	{
		return secondarySummarizedField;
	}

	public void setSecondarySummarizedField(IField secondarySummarizedField)
	{
		this.secondarySummarizedField = secondarySummarizedField;
	}

	/** The value type of the summary, from its operation and summarized field. */
	public FieldValueType getType()
	{
		switch (operation)
		{
			case count:
			case distinctCount:
			case average:
			case variance:
			case standardDeviation:
			case popVariance:
			case popStandardDeviation:
			case correlation:
			case covariance:
			case weightedAvg:
			case median:
			case percentile:
				return FieldValueType.numberField;
			default:
				return summarizedField == null ? super.getType() : summarizedField.getType();
		}
	}

	/** The summary as formulas name it, e.g. Sum ({Orders.Amount}, {Orders.Country}). */
	protected String summaryForm(String group)
	{
		String op = operation.name();
		StringBuilder b = new StringBuilder(Character.toUpperCase(op.charAt(0)) + op.substring(1)).append(" (");
		b.append(summarizedField == null ? "" : summarizedField.getFormulaForm());
		if (secondarySummarizedField != null)
			b.append(", ").append(secondarySummarizedField.getFormulaForm());
		if (group != null)
			b.append(", ").append(group);
		if (operationParameter != 0)
			b.append(", ").append(operationParameter);
		return summarizedField == null ? "" : b.append(")").toString();
	}
}
