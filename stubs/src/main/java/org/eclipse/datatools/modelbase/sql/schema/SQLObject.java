// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the SQL model's named object.
package org.eclipse.datatools.modelbase.sql.schema;

public interface SQLObject
{
	String getName();
}
