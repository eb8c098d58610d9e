// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the SQL standard's primitive types, with their model codes.
package org.eclipse.datatools.modelbase.sql.datatypes;

import java.sql.Types;

public enum PrimitiveType
{
	CHARACTER, CHARACTER_VARYING, CHARACTER_LARGE_OBJECT, NATIONAL_CHARACTER, NATIONAL_CHARACTER_VARYING,
	NATIONAL_CHARACTER_LARGE_OBJECT, BINARY, BINARY_VARYING, BINARY_LARGE_OBJECT, NUMERIC, DECIMAL, SMALLINT,
	INTEGER, BIGINT, FLOAT, REAL, DOUBLE_PRECISION, BOOLEAN, DATE, TIME, TIMESTAMP, INTERVAL, DATALINK, XML_TYPE;

	public int getValue()
	{
		return ordinal();
	}

	/**
	 * @return the primitive type of a java.sql.Types code, or null for none
	 */
	public static PrimitiveType fromJdbcType(int jdbcType)
	{
		switch (jdbcType)
		{
		case Types.CHAR: return CHARACTER;
		case Types.VARCHAR: case Types.LONGVARCHAR: return CHARACTER_VARYING;
		case Types.CLOB: return CHARACTER_LARGE_OBJECT;
		case Types.NCHAR: return NATIONAL_CHARACTER;
		case Types.NVARCHAR: case Types.LONGNVARCHAR: return NATIONAL_CHARACTER_VARYING;
		case Types.NCLOB: return NATIONAL_CHARACTER_LARGE_OBJECT;
		case Types.BINARY: return BINARY;
		case Types.VARBINARY: case Types.LONGVARBINARY: return BINARY_VARYING;
		case Types.BLOB: return BINARY_LARGE_OBJECT;
		case Types.NUMERIC: return NUMERIC;
		case Types.DECIMAL: return DECIMAL;
		case Types.TINYINT: case Types.SMALLINT: return SMALLINT;
		case Types.INTEGER: return INTEGER;
		case Types.BIGINT: return BIGINT;
		case Types.FLOAT: return FLOAT;
		case Types.REAL: return REAL;
		case Types.DOUBLE: return DOUBLE_PRECISION;
		case Types.BIT: case Types.BOOLEAN: return BOOLEAN;
		case Types.DATE: return DATE;
		case Types.TIME: case Types.TIME_WITH_TIMEZONE: return TIME;
		case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: return TIMESTAMP;
		case Types.DATALINK: return DATALINK;
		case Types.SQLXML: return XML_TYPE;
		default: return null;
		}
	}
}
