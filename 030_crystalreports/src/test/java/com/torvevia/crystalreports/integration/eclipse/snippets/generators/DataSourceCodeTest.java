/*
 * Builds a report in memory with one JDBC table and one POJO table, saves it to a temporary file,
 * and asks SnippetManager for code with both result-set and POJO population switched on. The
 * assertions check the exact call text each table yields: driver and URL for the JDBC table, an
 * empty list with the package-qualified class for the POJO table, and each alias passed twice.
 */
package com.torvevia.crystalreports.integration.eclipse.snippets.generators;

import static org.junit.Assert.assertTrue;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.Connection;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.DBField;
import com.dranetor.sdk.occa.report.data.Table;
import com.torvevia.crystalreports.integration.eclipse.snippets.ReportDropOptionDialog;
import com.torvevia.crystalreports.integration.eclipse.snippets.SnippetManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The data source code generated for a report: a result set for a JDBC table, a collection for a POJO table. */
public class DataSourceCodeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * attributes is a flat list of name and value pairs, so it must have an even length; each
	 * table also gets one empty DBField.
	 */
	private static void addTable(ReportClientDocument doc, String alias, String... attributes) throws Exception {
		ConnectionInfo info = new ConnectionInfo();
		for (int i = 0; i < attributes.length; i += 2)
			info.getAttributes().putStringValue(attributes[i], attributes[i + 1]);
		Connection connection = new Connection();
		connection.setConnectionInfo(info);
		Table table = new Table();
		table.setName(alias);
		table.setConnection(connection);
		table.getDataFields().add(new DBField());
		doc.getDatabaseController().addTable(table, null);
	}

	@Test
	public void jdbcAndPojoTablesGetTheirOwnCode() throws Exception {
		ReportClientDocument doc = ReportClientDocument.createReport();
		// No Data Source Type attribute, so the POJO generator skips this table.
		addTable(doc, "Orders", "Database Class Name", "org.h2.Driver", "Connection URL", "jdbc:h2:mem:x");
		// Data Source Type matches the POJO check exactly, and package and class join as
		// com.example.Item.
		addTable(doc, "Items", "Data Source Type", "POJO", "POJO Package Name", "com.example", "POJO Class Name", "Item");
		File report = folder.newFile("orders.rpt");
		// Saved to disk because getSnippets receives a file path, not the document.
		doc.saveCopy(report);

		Map<String, Boolean> options = new HashMap<String, Boolean>();
		options.put(ReportDropOptionDialog.POPULATE_RESULTSET, Boolean.TRUE);
		options.put(ReportDropOptionDialog.POPULATE_POJO, Boolean.TRUE);
		String body = SnippetManager.getSnippets(options, "orders", "orders.rpt", report.getPath(), true).getBodyText();

		assertTrue(body, body.contains("getResultSet(\"org.h2.Driver\", \"jdbc:h2:mem:x\", \"\"), \"Orders\", \"Orders\")"));
		assertTrue(body, body.contains("private static ResultSet getResultSet("));
		// Expected shape: an empty ArrayList of the class, the class literal, then the alias
		// twice.
		assertTrue(body, body.contains("new java.util.ArrayList<com.example.Item>(), com.example.Item.class, \"Items\", \"Items\")"));
		assertTrue(body, body.contains("catch (SQLException e)"));
	}
}
