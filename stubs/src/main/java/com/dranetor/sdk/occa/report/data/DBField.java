// Stand-in for the report engine SDK (not served by any registry): a database field of a table.
package com.dranetor.sdk.occa.report.data;

public class DBField extends Field implements IDBField
{
	private String tableAlias;

	public String getTableAlias()
	{
		return tableAlias;
	}

	public void setTableAlias(String tableAlias)
	{
		this.tableAlias = tableAlias;
	}

	public FieldKind getKind()
	{
		return FieldKind.DBField;
	}

	public String getFormulaForm()
	{
		return "{" + getTableAlias() + "." + getName() + "}";
	}
}
