// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the SQL model's table column.
package org.eclipse.datatools.modelbase.sql.tables;

import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public interface Column extends SQLObject
{
	Table getTable();

	DataType getDataType();
}
