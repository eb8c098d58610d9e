// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the SQL model's database, holding schemas (directly or under catalogs).
package org.eclipse.datatools.modelbase.sql.schema;

import java.util.List;

public interface Database extends SQLObject
{
	List getSchemas();

	List getCatalogs();
}
