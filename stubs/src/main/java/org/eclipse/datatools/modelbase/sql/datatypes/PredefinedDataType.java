// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): a data type of the SQL standard.
package org.eclipse.datatools.modelbase.sql.datatypes;

public interface PredefinedDataType extends DataType
{
	PrimitiveType getPrimitiveType();
}
