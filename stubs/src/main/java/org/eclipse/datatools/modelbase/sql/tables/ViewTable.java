// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the SQL model's view.
package org.eclipse.datatools.modelbase.sql.tables;

public interface ViewTable extends Table
{
}
