package com.torvevia.crystalreports.designer.dseintegration;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionFactory;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.datapage.DataPageUtilities;
import com.torvevia.crystalreports.designer.enginepreferences.EngineConfiguration;
import com.torvevia.crystalreports.designer.enginepreferences.EnginePreferencesHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.eclipse.datatools.modelbase.sql.schema.Catalog;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.swt.graphics.Point;

/**
 * Static helpers that turn Data Tools Table or Column objects into report TableElements bound to a
 * JDBC data connection.
 */
public class DataAccessHelper
{
	private DataAccessHelper()
	{
		// prevent instantiation
	}

	/**
	 * A null item returns null before any bounds are adjusted. The point must be non-null.
	 */
	public static TableElement createTable(Object item, Point pt, ReportDocument document)
	{
		assert pt != null;
		
		if (item == null)
		{
			return null;
		}

		TableElement table = null;

		if (item instanceof Table)
		{
			table = createTable((Table) item, document);
		}
		else if (item instanceof Column)
		{
			table = createTable((Column) item, document);
		}
		DataPageUtilities.adjustTableBounds(document, table, pt);
		
		return table;

	}
	
	/**
	 * A column is mapped to the table that owns it, so dropping a field adds its whole table.
	 */
	private static TableElement createTable(Column column, ReportDocument document)
	{
		return createTable(column.getTable(), document);
	}
	
	/**
	 * A missing driver class is reported but does not stop the caller. A null loader only skips
	 * the preloading step.
	 */
	protected static void setupJRCConfiguration (ClassLoader loader, String driverClassName, String driverJars)
	{
	    //
	    // 1.  Set up SDK library path to include path for driver jars.
	    //
	    EnginePreferencesHelper.addFilesToExternalLibraries(driverJars);
	    
	    //
	    // 2.  Set up SDK preloaded class map so that classes will
	    //     be loaded regardless of context class loader.
	    //
	    if (null != loader)
	    {
	        try
	        {
	            Class myClass = loader.loadClass(driverClassName);
	            EngineConfiguration.registerPreloadedClass(myClass);
	        }
	        catch (ClassNotFoundException e1)
	        {
	            ErrorService.handleError(e1);
	        }
	    }
	}

	/**
	 * The schema's database is checked first, then the database of the schema's catalog. The
	 * result is null when neither is set or there is no schema.
	 */
	private static Database getDatabase(Table table)
	{
		Schema schema = table.getSchema();
		if (schema == null)
		{
			return null;
		}
		if (schema.getDatabase() != null)
		{
			return schema.getDatabase();
		}
		
		Catalog catalog = schema.getCatalog();
		if (catalog != null && catalog.getDatabase() != null)
		{
			return catalog.getDatabase();
		}
		
		return null;
	}
	
	/**
	 * Returns null on any SQLException. Metadata failures are silent, while failures creating the
	 * connection are reported discreetly.
	 */
	private static TableElement createTable(Table tableItem, ReportDocument document)
	{
		Table table = tableItem;
		String tableName = table.getName();
		DatabaseMetaData metadata;
		String catalog = null;
		String schema = null;
		Connection conn;
		
		Database database = getDatabase(table);
		
		ConnectionInfoWrapper info = ConnectionInfoWrapper.wrap(database);
		if ( info == null )
			return null;
		
		conn = info.getConnection();
		try
		{
			metadata = conn.getMetaData();
            // The catalog comes from the table's model, falling back to the live connection's
            // current catalog when the model has none.
            Catalog tableCatalog = table.getSchema() != null ? table.getSchema().getCatalog() : null;
            catalog = tableCatalog != null ? tableCatalog.getName() : conn.getCatalog();
			// The schema is used only when the driver accepts schema-qualified names in data
			// manipulation. Otherwise the name is built from the catalog and table alone.
			if ( metadata.supportsSchemasInDataManipulation() )
			{
				schema = table.getSchema().getName();
			}
		}
		catch ( SQLException e1 )
		{
			return null;
		}
		String connectionJars = info.getJars();
		String driverClassName = info.getDriverName();

		// Note: We assume that the driver is loaded not in some subclassloader.  If we discover that this
		// isn't the case we'll need to actually find / load the driver ourselves.
		ClassLoader loader = metadata.getClass().getClassLoader();
		// Runs before the connection element is created, so the driver jars and class are already
		// registered with the engine.
		setupJRCConfiguration(loader, driverClassName, connectionJars);
		
        String qualifiedName = makeQualifiedName( metadata, catalog, schema, tableName );
		try
		{

			DataConnectionElement connElt = createConnection(info, document);
			if ( connElt == null )
			{
				return null;
			}
			
			return TableElement.create(tableName, qualifiedName, connElt);			
		}
		catch ( SQLException e )
		{
			ErrorService.handleErrorDiscreet(e);
			return null;
		}
	}

    /**
     * Create a qualified table name from the 3 part names that go to make it up.
     *
     * <p>A catalog name or schema name that is not present is left out of the result.
     *
     * @param metadata The metadata data from the data source
     * @param catalog The catalog name
     * @param schema The schema name
     * @param table The table name
     * @return A ready to use qualified name, suitable for usage as a table name in a query
     */

    protected static String makeQualifiedName( DatabaseMetaData metadata,
                                               String catalog,
                                               String schema,
                                               String table)
    {
        // These defaults stay in effect when the driver throws. With them, catalog "sales", schema
        // "dbo" and table "orders" give "sales.dbo.orders".
        boolean catalogAtStart = true;
        char schemaSeparator = '.';
        String catalogSeparator = ".";

        try
        {
            catalogAtStart = metadata.isCatalogAtStart();
        }
        catch ( SQLException sqlexp )
        {
            // Ignored on purpose.  The default is a good value.
        }

        try
        {
            catalogSeparator = metadata.getCatalogSeparator();
        }
        catch ( SQLException sqlexp )
        {
            // Ignored on purpose.  The default is a good value.
        }

        StringBuffer _qualifiedName = new StringBuffer();

        // A null or empty separator from the driver falls back to ".".
        if ( catalogSeparator == null || catalogSeparator.length() == 0 )
        {
            catalogSeparator = ".";
        }

        if ( catalogAtStart && catalog != null && catalog.length() > 0 )
        {
            _qualifiedName.append( catalog );
            _qualifiedName.append( catalogSeparator );
        }

        if ( schema != null && schema.length() > 0  )
        {
            _qualifiedName.append( schema );
            _qualifiedName.append( schemaSeparator );
        }

        _qualifiedName.append( table );

        // With the catalog at the end and separator "@", the same parts give "dbo.orders@sales".
        if ( !catalogAtStart && catalog != null && catalog.length() > 0 )
        {
            _qualifiedName.append( catalogSeparator );
            _qualifiedName.append( catalog );
        }

        return _qualifiedName.toString();
    }

    private static DataConnectionElement createConnection(ConnectionInfoWrapper info, ReportDocument document) throws SQLException
	{
		
		DataConnectionElement connElt = null;

		String connectionName = info.getProfileName();
		String url = info.getUrl();
        // The database name is the connection's current catalog at the time of the call.
        String databaseName = info.getConnection().getCatalog();
		String userName = info.getUserName();
		String driver = info.getDriverName();
		String password = info.getPassword();
		String jars = info.getJars();

		connElt = DataConnectionFactory.createJDBCConnection(document, url,
				userName, password, driver, databaseName, connectionName, jars);

		return connElt;
	}
}
