// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the SQL model's schema.
package org.eclipse.datatools.modelbase.sql.schema;

import java.util.List;

public interface Schema extends SQLObject
{
	List getTables();

	Database getDatabase();

	Catalog getCatalog();
}
