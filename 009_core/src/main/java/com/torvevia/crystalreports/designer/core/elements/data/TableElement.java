package com.torvevia.crystalreports.designer.core.elements.data;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.AddCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.data.IDatabaseTable;
import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISelfAddableElement;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.torvevia.crystalreports.designer.core.property.SimplePropertyValue;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.data.CrystalResultSet;
import com.dranetor.reports.common.data.CrystalResultSets;
import com.dranetor.sdk.occa.report.application.DatabaseController;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.IDBField;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.Table;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.awt.Rectangle;
import java.util.List;

/**
 * Wrapper for table object.
 */
public class TableElement extends Element
                          implements IBrowsableElement, ISelfAddableElement, IDatabaseTable
{
			
	/**
	 * Constructor
	 * @param document	Report document to own this table
	 */
	public TableElement( ReportDocument document )
	{
		super( document );
	}		

	/**
	 * Constructor
	 * @param table		Table object to wrap
	 * @param parent	Database container
	 */
	private TableElement( ITable table, DataConnectionElement parent )
	{
		super( parent );
		
		this.table = table;
	}

	/**
	 * Bind the given table to a pushed data result set built from the table itself.
	 * @param report	Client document owning the table
	 * @param table		Table to bind
	 */
	public static void fixUpUnboundTable( IReportClientDocument report, ITable table ) throws ReportSDKException
	{		
		// The result set is built from the table's own definition, so the table is backed by data
		// pushed at run time rather than by a live connection.
		CrystalResultSet irs = new PushedDataResultSet(table);
		// The alias is passed for both the table name and the alias, so the data source is matched
		// to the table under its alias, not its database name.
		report.getDatabaseController().setDataSource( irs, table.getAlias(), table.getAlias());
    }	
    
    /**
     * Create a table in the report with the given connection.
     * @param name				Name of table
     * @param qualifiedName		Qualified name of table (just the name if no qualifier)
     * @param parent			Parent connection
     * @return	New table
     */
	public static TableElement create( String name, String qualifiedName, DataConnectionElement parent )
	{
		ReportDocument doc = parent.getDocument();
		
		// Create table
		ITable table = new Table();
		table.setName( name );
		// The alias is made unique against the tables already in the report, so a second copy of
		// the same table gets a suffixed alias such as "Orders_1" instead of clashing.
		table.setAlias( createUniqueAlias( name, doc.getDatabaseController() ) );
		table.setQualifiedName( qualifiedName );
		table.setConnection( parent.getConnection() );
		
		// The table is only wrapped here; it is not added to the report until add() is called.
		return create( table, parent );
	}
	
	/** 
	 * Create a table based on this one
	 * @param table		SDK table
	 * @param parent	Parent connection
	 * @return			New table element
	 */
	public static TableElement create( ITable table, DataConnectionElement parent )
	{
		return new TableElement( table, parent );
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.Element#clone()
	 */
	public Object clone()
	{
		TableElement tableClone = (TableElement)super.clone();
		// The SDK table is cloned too, so edits to the clone do not reach the table shared with
		// the original element.
		tableClone.table = (ITable) tableClone.table.clone(false);
		return tableClone;
	}

	private ITable	table;
		
	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.IElement#modify(com.torvevia.crystalreports.designer.core.elements.IElement)
	 */
	protected void modify( IElement element ) throws ReportSDKException
	{
		TableElement newTable = (TableElement) element;
		
		DatabaseController controller = getDocument().getDatabaseController();
		// Only the alias is applied by modify; other differences between the two elements are
		// ignored.
		if (!getAlias().equals(newTable.getAlias()))
		{
		    // temporarily clear the current calculated bounds while the alias changes
		    Rectangle oldBounds = (Rectangle) getBounds().clone();
		    // Bounds are dropped before the rename so that getBounds() is not answered from a
		    // cached box stored under the old alias while the rename runs.
		    setBounds(null);
		    
		    // The table is looked up again by its current alias so the controller gets the
		    // instance held in the report, not this element's own copy.
		    table = controller.getDatabase().getTables().findTableByAlias(getAlias());
		    controller.modifyTableAlias(table, newTable.getAlias());
		    // The saved bounds are written back after the rename so the table keeps its position
		    // under the new alias.
		    setBounds(oldBounds);
		}
	}
	
	/**
	 * Create a unique SQL table alias based on provided alias. 
	 * @param alias					Basic alias to use.
	 * @param databaseController	The database controller to check existing aliases against.
	 * @return	Valid SQL aliases.
	 */
	public static String createUniqueAlias( String alias, DatabaseController databaseController )
	{
		// Replace invalid SQL characters
		alias = createValidAlias( alias );

		// Check if it is taken and have another go if necessary
		String newAlias = alias;
		int i = 1;
		// The suffix number grows until a free alias is found: if "Orders" and "Orders_1" are
		// taken, the result is "Orders_2". The loop ends only when an alias is free.
		while (isAliasTaken( newAlias, databaseController ))
		{
			// The suffix is always added to the cleaned base alias, never to the previous attempt,
			// so suffixes do not pile up as in "Orders_1_2".
			newAlias = alias + INVALID_ALIAS_CHARACTER_REPLACEMENT + i;
			i++;
		}
		
		return newAlias;
	}
	
	/**
	 * Create a new SQL table alias by replacing any invalid characters in the existing alias
	 * @param alias	Alias to clean up
	 * @return	Alias with invalid characters replaced
	 */
	private static String createValidAlias( String alias )
	{
		// Replace invalid SQL characters
		StringBuilder strBuffer = new StringBuilder(alias);
		for (int i = 0; i < strBuffer.length(); i++)
		{
			// Each invalid character is replaced one for one, so the length is unchanged:
			// "dbo.Orders" becomes "dbo_Orders".
			if (INVALID_ALIAS_CHARACTERS.indexOf(strBuffer.charAt(i)) >= 0)
			{
				strBuffer.setCharAt( i, INVALID_ALIAS_CHARACTER_REPLACEMENT );
			}
		}
	    
	    return strBuffer.toString();
	}
	
	/**
	 * Test if the given string is an alias already used by the report.
	 * @param alias					Alias to test
	 * @param databaseController	Database controller of the report
	 * @return	<code>true</code> if the alias is in use
	 */
	private static boolean isAliasTaken( String alias, DatabaseController databaseController )
	{
        Tables tables = databaseController.getDatabase().getTables();
        // A negative index means that no table in the report uses the alias.
        return (tables.findByAlias( alias ) >= 0);
	}
		
	/**
	 * String for invalid table alias naming characters.
	 */
	static private final String INVALID_ALIAS_CHARACTERS = ".:{}()@&$#^!*~|%\", \t\r\n-+></\\`";
	
	/**
	 * Replacement char for invalid table alias characters.
	 */
	static private final char INVALID_ALIAS_CHARACTER_REPLACEMENT = '_';
	
	// Bridged properties
	private static final IPropertyBridge aliasBridge = new TransactionalPropertyBridge() {
		
		/**
		 * @see com.torvevia.crystalreports.designer.core.property.IPropertyBridge#get()
		 */
		protected Object get() {
			assert getElement() instanceof TableElement;
			return ((TableElement) getElement()).getAlias();	
		}

		/**
		 * @see com.torvevia.crystalreports.designer.core.property.IPropertyBridge#set(java.lang.Object)
		 */
		protected void set( Object value ) {
			assert getElement() instanceof TableElement;
			((TableElement) getElement()).getTable().setAlias( (String) value );
		}
		
		/**
		 * @see com.torvevia.crystalreports.designer.core.property.IPropertyBridge#isValid(java.lang.Object)
		 */
		public ResourceMessage isValid( Object value )
		{
			if (!(value instanceof String))
			{
				return new ResourceMessage( CoreResources.core_error_table_alias_not_string );
			}
			
			String strValue = (String) value;
			// Leaving the alias unchanged is accepted before the other checks run, so the table's
			// own alias is not reported as a duplicate.
			if (strValue.equals( get() ))
			{
				return null;
			}
			
			if (strValue.length() == 0)
			{
				return new ResourceMessage( CoreResources.core_error_table_alias_empty );
			}
			for (int i = 0; i < strValue.length(); i++)
			{
				if (INVALID_ALIAS_CHARACTERS.indexOf( strValue.charAt( i ) ) >= 0)
				{
					return new ResourceMessage( CoreResources.core_error_table_alias_invalid_characters );
				}
			}
			
	        DatabaseController databaseController = getElement().getDocument().getDatabaseController();
	        
	        Tables tables = databaseController.getDatabase().getTables();
	        // The duplicate check uses the exact string entered; unlike createUniqueAlias, no
	        // suffix is added here, so a clash is reported back to the user.
	        if (tables.findByAlias( strValue ) >= 0)
			{
				return new ResourceMessage( CoreResources.core_error_table_alias_duplicate );
			}
			
			return null;
		}
	};

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.Element#createProperties()
	 */
	protected CorePropertyBag createProperties() {
		CorePropertyBag bag = super.createProperties();
		
		// Add property factories to this bag
		bag.put( new BridgedPropertyValue( PropertyIdentifier.tableAlias, aliasBridge, this ) );
		// The qualified name is shown as a constant, so it cannot be edited through the property
		// bag.
		bag.put( SimplePropertyValue.createConstantValue( PropertyIdentifier.tableQualifiedName, getQualifiedName() ) );
	
		return bag;
	}
	
	protected List<IField> getModelChildren() 
	{
		return getFields();
	}
	
	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.Element#updateProperties()
	 */
	protected void updateProperties()
	{
		// Clear bounding box
		bounds = null;
		super.updateProperties();
	}
	
	protected ColumnElement createChild( Object model ) 
	{
		assert model instanceof IDBField;
		return ColumnElement.create( (IDBField)model, this );
	}
	
	/**
	 * Get the user-specified table alias.
	 * @return	Table alias
	 */
	public String getAlias()
	{
		return getTable().getAlias();
	}
	
	/**
	 * Have the user changed the generated alias for this table?
	 * @return	<code>true</code> if user-entered table alias
	 */
	public boolean isAliasModified()
	{
		// An alias counts as unmodified when it equals the cleaned table name. An alias that
		// createUniqueAlias gave a suffix, such as "Orders_1", therefore counts as modified.
		String generatedAlias = createValidAlias( getName() );
		return !getAlias().equals( generatedAlias );
	}

    /**
     * Bounding box for this table in the report.
     */
	private Rectangle bounds;
    
    private Rectangle defaultBounds = new Rectangle(0, 0, 100, 100);
    
    public void setBounds(Rectangle bounds) throws ReportSDKException
    {
        this.bounds = bounds;
        // The cache and the helper are updated together; a null value clears both.
        TableBoundsHelper.setBounds(this, bounds);
    }
    
    public void setDefaultBounds(Rectangle defaultBounds)
    {
        this.defaultBounds = defaultBounds;
    }

    public Rectangle getDefaultBounds()
    {
        return defaultBounds;
    }

	public Rectangle getBounds() throws ReportSDKException
	{
		if (null == bounds)
		{
			// The bounds are read lazily and cached until setBounds or updateProperties clears
			// them.
			bounds = TableBoundsHelper.getBounds(this);
		}
		
		return bounds;
	}

	public ITable getTable()
    {
    	return table;
    }

	public ITable getModel()
	{
		return getTable();
	}
	
	public boolean isDeletable()
	{
		return true;
	}

	protected void delete() throws ReportSDKException
	{
		DatabaseController dbController = getDocument().getDatabaseController();
		dbController.removeTable( getAlias() );
		
		// The cached bounds and the helper's record for this alias are cleared once the table is
		// removed.
		setBounds(null);
	}

	public ReportCommand createAddCommand()
	{
		return new AddCommand( this );
	}

	public void add() throws ReportSDKException
	{
		// Add to document
		table.setAlias( createUniqueAlias( getName(), getDocument().getDatabaseController() ) );
		
		DatabaseController dbController = getDocument().getDatabaseController();
		dbController.addTable( getTable(), null );
		
		// Update bounds
		setBounds( (Rectangle) getBounds().clone() );
	}

	public String getName()
	{
		return getTable().getName();
	}

	public String getDisplayName()
	{
		return getAlias();
	}
	
    public boolean canBrowseData()
    {
        DataConnectionElement connection = (DataConnectionElement)getParent();
        
        if (connection == null)
    	{
    		return false;
    	}
    	
        IConnectionInfo info = connection.getConnectionInfo();
        
        if (info == null)
        {
            return false;
        }
        
        // A table built on a Java class can be browsed only when its "Java ResultSet" attribute
        // holds an actual result set. Any other connection can always be browsed.
        if (info.getAttributes().containsKey("POJO Class Name"))
        {
            if (CrystalResultSets.isResultSet(info.getAttributes().get("Java ResultSet")))
            {            
                return true;
            }
            else
            {
                return false;
            }
        }
    	
        return true;
    }

	public List getBrowseData() throws ReportSDKException
	{
		// Browsing is limited to the first 100 values.
		return getDocument().getClientDocument().getRowsetController().browseTableValues( getTable(), 100 );
	}

	public String getQualifiedName()
	{
		return getTable().getQualifiedName();
	}
	
	public TableElement getTableElement( ReportDocument document )
	{
		return this;
	}
    
	public List<IField> getFields()
	{
		return getTable().getDataFields();
	}

	public ElementImageID  getImageID()
	{
		return ElementImageID.table;
	}
}
