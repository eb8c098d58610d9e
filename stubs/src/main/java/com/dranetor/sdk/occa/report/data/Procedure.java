// Stand-in for the report engine SDK (not served by any registry): a stored procedure of the report, read as a table.
package com.dranetor.sdk.occa.report.data;

public class Procedure extends Table
{
}
