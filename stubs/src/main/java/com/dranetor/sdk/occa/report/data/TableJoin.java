// Stand-in for the report engine SDK (not served by any registry): a join between two tables.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class TableJoin extends ModelObject implements ITableJoin
{
	private String sourceTableAlias;
	private String targetTableAlias;
	private FieldLinks fieldLinks = new FieldLinks();
	private TableJoinOperator joinOperator = TableJoinOperator.innerJoin;
	private TableJoinEnforced enforceJoin = TableJoinEnforced.notEnforced;

	public String getSourceTableAlias()
	{
		return sourceTableAlias;
	}

	public void setSourceTableAlias(String sourceTableAlias)
	{
		this.sourceTableAlias = sourceTableAlias;
	}

	public String getTargetTableAlias()
	{
		return targetTableAlias;
	}

	public void setTargetTableAlias(String targetTableAlias)
	{
		this.targetTableAlias = targetTableAlias;
	}

	public FieldLinks getFieldLinks()
	{
		return fieldLinks;
	}

	public void setFieldLinks(FieldLinks fieldLinks)
	{
		this.fieldLinks = fieldLinks;
	}

	public TableJoinOperator getJoinOperator()
	{
		return joinOperator;
	}

	public void setJoinOperator(TableJoinOperator joinOperator)
	{
		this.joinOperator = joinOperator;
	}

	public TableJoinEnforced getEnforceJoin()
	{
		return enforceJoin;
	}

	public void setEnforceJoin(TableJoinEnforced enforceJoin)
	{
		this.enforceJoin = enforceJoin;
	}
}
