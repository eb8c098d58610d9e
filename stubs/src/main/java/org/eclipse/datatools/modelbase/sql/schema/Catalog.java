// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the SQL model's catalog.
package org.eclipse.datatools.modelbase.sql.schema;

import java.util.List;

public interface Catalog extends SQLObject
{
	List getSchemas();

	Database getDatabase();
}
