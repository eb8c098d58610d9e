package com.torvevia.crystalreports.designer.core.data;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionFactory;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.util.ImageID;
import com.dranetor.sdk.occa.report.data.Connection;
import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A table of a database as a connection explorer lists it.
 */
public class DatabaseCatalogTable extends DatabaseCatalogItem implements IDatabaseTable
{
	private final DatabaseConnectionExplorer explorer;
	private final ITable table;
	// read from the database on first use
	private List<IField> fields;

	DatabaseCatalogTable(ITable table, DatabaseCatalogItem parent, DatabaseConnectionExplorer explorer)
	{
		// The item's name is the table's name, not its alias.
		super(table.getName(), parent);
		this.table = table;
		this.explorer = explorer;
	}

	public String getAlias()
	{
		return table.getAlias();
	}

	public String getQualifiedName()
	{
		return table.getQualifiedName();
	}

	public List<IField> getFields() throws ReportSDKException
	{
		// Read once and kept; when the read throws, the cache stays empty and the next call tries
		// again.
		if (fields == null)
		{
			fields = explorer.getFields(table);
		}
		return fields;
	}

	/**
	 * A new table of the document on the explorer's connection: the document's own connection
	 * element when one reaches the same database, else a new one.
	 */
	public TableElement getTableElement(ReportDocument document)
	{
		IConnection connection = explorer.getConnection();
		DataConnectionElement parent = null;
		for (DataConnectionElement element : document.getDataElement().getConnections())
		{
			IConnection other = element.getConnection();
			// The first connection element that matches is reused, so the document gets no
			// duplicate connection.
			if (other.hasContent(connection) || (other instanceof Connection && ((Connection) other).isMatch(connection, true)))
			{
				parent = element;
				break;
			}
		}
		if (parent == null)
		{
			// A clone goes to the document, not the explorer's own connection object.
			parent = DataConnectionFactory.createConnection((IConnection) connection.clone(true), document);
		}
		// Each call makes a new table element; nothing is cached here.
		return TableElement.create(table.getName(), table.getQualifiedName(), parent);
	}

	/**
	 * @return this table when no table of the list has its alias, else a copy with an alias none
	 *         of them has
	 */
	public DatabaseCatalogTable createUniqueCopy(List<? extends IDatabaseTable> tables)
	{
		Set<String> aliases = new HashSet<String>();
		for (IDatabaseTable other : tables)
		{
			// This table's own alias counts too when it is in the list.
			aliases.add(other.getAlias());
		}
		if (!aliases.contains(getAlias()))
		{
			return this;
		}
		String alias;
		int i = 1;
		do
		{
			// Built from the table name, not the alias: with "Orders" and "Orders_1" taken,
			// "Orders" gives "Orders_2".
			alias = table.getName() + '_' + i++;
		}
		while (aliases.contains(alias));

		// The alias is set on a clone, so this item keeps its alias; the copy is not added to the
		// parent's children.
		ITable copy = (ITable) table.clone(true);
		copy.setAlias(alias);
		return new DatabaseCatalogTable(copy, getParent(), explorer);
	}

	@Override
	public List<DatabaseCatalogItem> getChildren()
	{
		return Collections.emptyList();
	}

	@Override
	public ImageID getImageID()
	{
		return ElementImageID.table;
	}
}
