// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the SQL model's data type.
package org.eclipse.datatools.modelbase.sql.datatypes;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public interface DataType extends SQLObject
{
}
