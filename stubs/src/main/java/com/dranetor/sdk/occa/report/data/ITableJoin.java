// Stand-in for the report engine SDK (not served by any registry): a join between two tables.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface ITableJoin extends IClone
{
	String getSourceTableAlias();

	void setSourceTableAlias(String sourceTableAlias);

	String getTargetTableAlias();

	void setTargetTableAlias(String targetTableAlias);

	FieldLinks getFieldLinks();

	void setFieldLinks(FieldLinks fieldLinks);

	TableJoinOperator getJoinOperator();

	void setJoinOperator(TableJoinOperator joinOperator);

	TableJoinEnforced getEnforceJoin();

	void setEnforceJoin(TableJoinEnforced enforceJoin);
}
