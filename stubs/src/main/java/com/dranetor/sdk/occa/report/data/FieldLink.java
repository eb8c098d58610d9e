// Stand-in for the report engine SDK (not served by any registry): a link between a field of one table and a field of another.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class FieldLink extends ModelObject implements IFieldLink
{
	private IField fromField;
	private IField toField;
	private FieldLinkOperator linkOperator = FieldLinkOperator.equalLink;

	public IField getFromField()
	{
		return fromField;
	}

	public void setFromField(IField fromField)
	{
		this.fromField = fromField;
	}

	public IField getToField()
	{
		return toField;
	}

	public void setToField(IField toField)
	{
		this.toField = toField;
	}

	public FieldLinkOperator getLinkOperator()
	{
		return linkOperator;
	}

	public void setLinkOperator(FieldLinkOperator linkOperator)
	{
		this.linkOperator = linkOperator;
	}
}
