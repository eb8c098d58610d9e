// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the SQL model's table.
package org.eclipse.datatools.modelbase.sql.tables;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

public interface Table extends SQLObject
{
	List getColumns();

	Schema getSchema();
}
