// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the binary string data types (BINARY, VARBINARY, BLOB).
package org.eclipse.datatools.modelbase.sql.datatypes;

public interface BinaryStringDataType extends PredefinedDataType
{
}
