// Stand-in for the report engine SDK (not served by any registry): a summary or running total field.
package com.dranetor.sdk.occa.report.data;

public interface ISummaryFieldBase extends IField
{
	SummaryOperation getOperation();

	void setOperation(SummaryOperation operation);

	int getOperationParameter();

	void setOperationParameter(int operationParameter);

	IField getSummarizedField();

	void setSummarizedField(IField summarizedField);

	IField getSecondarySummarizedField();

	void setSecondarySummarizedField(IField secondarySummarizedField);
}
