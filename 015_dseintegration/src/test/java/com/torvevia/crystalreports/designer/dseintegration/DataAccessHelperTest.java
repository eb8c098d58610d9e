package com.torvevia.crystalreports.designer.dseintegration;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

/**
 * The qualified name a table added from a connection profile gets in the report.
 */
public class DataAccessHelperTest {

	@Test
	public void namesAreQualifiedByCatalogAndSchemaWhenGiven() throws Exception {
		// There is no close delay here: the database lives only while c is open, and the finally
		// block closes it.
		Connection c = DriverManager.getConnection("jdbc:h2:mem:qualify", "sa", "");
		try {
			// The catalog is the database name as H2 reports it, upper-cased: "qualify" becomes
			// "QUALIFY".
			assertEquals("QUALIFY.PUBLIC.ORDERS", DataAccessHelper.makeQualifiedName(c.getMetaData(), c.getCatalog(), "PUBLIC", "ORDERS"));
			// A null catalog and an empty schema leave the bare table name.
			assertEquals("ORDERS", DataAccessHelper.makeQualifiedName(c.getMetaData(), null, "", "ORDERS"));
		} finally {
			c.close();
		}
	}
}
