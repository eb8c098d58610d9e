package com.torvevia.crystalreports.designer.dataconnectivity.odbc;

import static org.junit.Assert.*;

import com.torvevia.crystalreports.designer.dataconnectivity.odbc.resources.Messages;

import java.util.Arrays;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.junit.Test;

/**
 * The ODBC category's DSN list as the engine reports it. The engine stand-in refuses ODBC connections, so it
 * reports no DSN: the quick list is empty and the full list holds only the File DSN and connection string entries.
 */
public class ODBCCategoryTest
{
	@Test
	public void aRefusedOdbcConnectionListsNoDsnButTheOtherWays()
	{
		ODBCCategory category = new ODBCCategory();
		assertEquals(0, category.getQuickList().length);
		assertEquals(Arrays.asList(Messages.file_dsn, Messages.connection_string), Arrays.asList(category.getFullList()));
		ITableLabelProvider labels = category.getLabelProvider();
		// Column 0 gives the entry's display text. It is compared with a literal, so a changed
		// message text shows up here.
		assertEquals("File DSN", labels.getColumnText(Messages.file_dsn, 0)); //$NON-NLS-1$
		assertEquals(Messages.connection_string_description, labels.getColumnText(Messages.connection_string, 1));
		// No DSN is reported, so a DSN name gets no properties page.
		assertNull(category.getPropertiesUI("Sales")); //$NON-NLS-1$
	}
}
