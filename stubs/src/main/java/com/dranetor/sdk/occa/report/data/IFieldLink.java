// Stand-in for the report engine SDK (not served by any registry): a link between a field of one table and a field of another.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IFieldLink extends IClone
{
	IField getFromField();

	void setFromField(IField fromField);

	IField getToField();

	void setToField(IField toField);

	FieldLinkOperator getLinkOperator();

	void setLinkOperator(FieldLinkOperator linkOperator);
}
