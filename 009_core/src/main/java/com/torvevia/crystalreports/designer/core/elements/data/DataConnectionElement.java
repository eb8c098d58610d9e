package com.torvevia.crystalreports.designer.core.elements.data;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.SubreportDocument;
import com.torvevia.crystalreports.designer.core.data.ILogonAdapter;
import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.property.AbstractPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.SimplePropertyValue;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.application.DatabaseController;
import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The <code>DataConnectionElement</code> interfaces between SDK <code>IConnection</code> and GUI connection
 * treeEditPart.
 */
public class DataConnectionElement extends Element implements ILogonAdapter
{

   /** "connection URL": The JDBC URL of the external table. */
   public final static String JDBC_CONNECTION_URL = "Connection URL"; //$NON-NLS-1$

   /** "class name" : The Java class that implements the JDBC driver. */
   public final static String JDBC_CLASS_NAME = "Database Class Name"; //$NON-NLS-1$

   /**
    * The class of DLL that an Crystal Reports JDBC datasource uses.
    */
   public final static String DATABASE_DLL = "Database DLL"; //$NON-NLS-1$

   /**
    * "database name": The symbolic name of the data source. For most data sources this is the same as "server name."
    */
   public final static String DATABASE_NAME = "Database Name"; //$NON-NLS-1$

   /** Indicates if this is a JNDI data source bound to an optional name. */
   public static final String JNDI_OPTIONAL_NAME = "JNDI Datasource Name"; //$NON-NLS-1$

   /** "jndi server name": The server name for this JNDI data source */
   public static final String SERVER_NAME = "Server Name"; //$NON-NLS-1$

   /**
    * The model
    */
   private IConnection connection = null;

   /**
    * Create a database connection iconElement for the given model connection, parented by the Database iconElement.
    */
   DataConnectionElement( IConnection connection_, DataConnectionContainerElement parent )
   {
      super( parent );
      this.connection = connection_;
   }

   /**
    * Get the connection info as returned by SDK model.
    */
   public IConnectionInfo getConnectionInfo()
   {
      return getConnection().getConnectionInfo();
   }

   /**
    * Get the connection model.
    */
   public IConnection getConnection()
   {
      return connection;
   }

   /**
    * @see com.torvevia.crystalreports.designer.core.elements.Element#getModel()
    */
   @Override
   public IConnection getModel()
   {
      return getConnection();
   }

   /**
    * Clone the connection. The clone contains a deep clone of all the model data.
    */
   @Override
   public Object clone()
   {
      // The inherited clone copies the field reference, so the connection is cloned deeply here to
      // keep the clone from sharing model data with the original.
      DataConnectionElement clone = (DataConnectionElement) super.clone();
      clone.connection = (IConnection) clone.connection.clone( true );
      return clone;
   }

   /**
    * Get the connection name.
    */
   public String getConnectionName()
   {
      return getName();
   }

   /**
    * Get the user name.
    */
   public String getUserName()
   {
      return getConnectionInfo().getUserName();
   }

   /**
    * Get a list of model tables that use this connection.
    */
   @Override
   protected List<ITable> getModelChildren()
   {
      List tables = getDocument().getDatabaseController().getDatabase().getTables();
      List<ITable> ret = new ArrayList<ITable>();
      for ( Object tableObject : tables )
      {
         ITable table = (ITable) tableObject;
         IConnection conn = table.getConnection();
         // A table belongs to this connection when its connection has the same content, not when
         // it is the same object, since tables hold their own connection copies.
         if ( conn.hasContent( getConnection() ) )
            ret.add( table );
      }
      return ret;
   }

   /**
    * Create a table iconElement for the given model table, parented to the tree editpart and document.
    */
   @Override
   protected IElement createChild( Object model )
   {
      assert model instanceof ITable;
      return TableElement.create( (ITable) model, this );
   }

   /**
    * @see com.torvevia.crystalreports.designer.core.elements.Element#getName()
    */
   public String getName()
   {
      return getConnection().getName();
   }

   /**
    * Translation for this connection.
    */
   public static String translate( String string )
   {
      String ret = string;
             // Known attribute keys and data source library names map to localized labels; any
             // other string is returned unchanged, so unknown keys still display.
             if ( ret.equals( DATABASE_NAME ) ) {
         ret = CoreResources.core_data_database_name;
      } else if ( ret.equals( DATABASE_DLL ) ) {
         ret = CoreResources.core_data_connection_type;
      } else if ( ret.equals( JDBC_CLASS_NAME ) ) {
         ret = CoreResources.core_data_jdbc_driver_class_name;
      } else if ( ret.equals( JDBC_CONNECTION_URL ) ) {
         ret = CoreResources.core_data_jdbc_connection_url;
      } else if ( ret.equals( JNDI_OPTIONAL_NAME ) ) {
         ret = CoreResources.core_data_jndi_server_name;
      } else //datasource types (ole db, odbc, etc.)
      if ( ret.equals( "crdb_jdbc.dll" ) ) { //$NON-NLS-1$
         ret = CoreResources.core_data_connection_type_jdbc;
      } else if ( ret.equals( "crdb_ado.dll" ) ) { //$NON-NLS-1$
         ret = CoreResources.core_data_connection_type_ado;
      } else if ( ret.equals( "crdb_dao.dll" ) ) { //$NON-NLS-1$
         ret = CoreResources.core_data_connection_type_dao;
      } else if ( ret.equals( "crdb_odbc.dll" ) ) { //$NON-NLS-1$
         ret = CoreResources.core_data_connection_type_odbc;
      } else if ( ret.equals( "crdb_xml.dll" ) ) { //$NON-NLS-1$
         ret = CoreResources.core_data_connection_type_xml;
      }
      return ret;
   }

   /**
    * Create the properties for the connection's connection config subelement.
    * 
    * @see com.torvevia.crystalreports.designer.core.elements.Element#createProperties()
    */
   @Override
   protected CorePropertyBag createProperties()
   {
      PropertyBag attr = getConnectionInfo().getAttributes();
      CorePropertyBag bag = super.createProperties();
      for ( Iterator i = attr.keySet().iterator(); i.hasNext(); )
      {
         String key = (String) i.next();
         // The JNDI name is skipped here because it gets an editable bridged property below, and
         // the result set attribute has no text value worth showing.
         if ( key.equals( JNDI_OPTIONAL_NAME ) || key.equals( "Java ResultSet" ) ) //$NON-NLS-1$
         {
            continue;
         }
         String value = attr.getStringValue( key );
         // Attributes without a string value are left out of the bag.
         if ( value != null )
         {
            PropertyIdentifier desc = PropertyIdentifier.create( key, translate( key ), null,
                  IPropertyIdentifier.PropertyType.Text_Type );
            bag.put( SimplePropertyValue.createConstantValue( desc, translate( value ) ) );
         }
      }
      //the JNDI optional name needs to be retrieved directly from the IConnectionInfo
      if ( attr.get( DATABASE_DLL ).equals( "crdb_jdbc.dll" ) ) //$NON-NLS-1$
      {
         PropertyIdentifier desc = PropertyIdentifier.create( JNDI_OPTIONAL_NAME, translate( JNDI_OPTIONAL_NAME ),
               null, IPropertyIdentifier.PropertyType.Text_Type );
         bag.put( new BridgedPropertyValue( desc, jndiOptionalNameBridge, this ) );
      }
      return bag;
   }

   /**
    * @return The connection can always be deleted.
    * @see com.torvevia.crystalreports.designer.core.elements.Element#isDeletable()
    */
   @Override
   public boolean isDeletable()
   {
      return true;
   }

   /**
    * Deletion goes through each table.
    * 
    * @see com.torvevia.crystalreports.designer.core.elements.Element#delete()
    */
   @Override
   protected void delete() throws ReportSDKException
   {
      // Deleting a connection deletes each of its tables; the children are assumed to all be table
      // elements.
      for ( IElement table : getChildren() )
      {
         assert table instanceof TableElement;
         ( (TableElement) table ).delete();
      }
   }

   /**
    * Logon with user name and password.
    */
   public void logon( String user, String password ) throws ReportSDKException
   {
      List<DatabaseController> databaseControllersList = getCorrectDatabaseControllers();
      for ( DatabaseController databaseController : databaseControllersList )
         databaseController.logon( getConnectionInfo(), user, password );
   }

   /**
    * Return true if every database controller using this connection can reach a table of it.
    * 
    * @see com.torvevia.crystalreports.designer.core.data.ILogonAdapter#isConnected()
    */
   public boolean isConnected() throws ReportSDKException
   {
      List<DatabaseController> databaseControllersList = getCorrectDatabaseControllers();
      // With no controller using this connection, it counts as not connected rather than vacuously
      // connected.
      if ( databaseControllersList.size() == 0 )
         return false;

      for ( DatabaseController databaseController : databaseControllersList )
      {
         ITable table = findTableWithConnectionInfo( databaseController, getConnectionInfo() );
         if ( table == null )
            return false;
         // One failing table in any controller makes the whole connection report as disconnected.
         if ( !databaseController.verifyTableConnectivity( table ) )
            return false;
      }
      return true;
   }

   private List<DatabaseController> getCorrectDatabaseControllers() throws ReportSDKException
   {
      ArrayList<DatabaseController> returnValue = new ArrayList<DatabaseController>();
      Iterator iter = getAllDatabaseControllers().iterator();
      while ( iter.hasNext() )
      {
         DatabaseController databaseController = (DatabaseController) iter.next();
         if ( findTableWithConnectionInfo( databaseController, getConnectionInfo() ) != null )
            returnValue.add( databaseController );
      }
      // Callers expect at least one controller to use this connection; the check only runs with
      // assertions on.
      assert ( returnValue.size() > 0 );
      return returnValue;
   }

   private List<DatabaseController> getAllDatabaseControllers() throws ReportSDKException
   {
      List<DatabaseController> databaseControllers = new ArrayList<DatabaseController>();
      MainReportDocument mainReport = getDocument().getMainDocument();
      // The main report comes first, followed by each subreport in the order the main document
      // lists them.
      databaseControllers.add( mainReport.getDatabaseController() );
      for ( SubreportDocument subreport: mainReport.getSubreports() )
      {
         databaseControllers.add( subreport.getDatabaseController() );
      }
      return databaseControllers;
   }

   private ITable findTableWithConnectionInfo( DatabaseController databaseController, IConnectionInfo connectionInfo )
   {
      Tables tables = databaseController.getDatabase().getTables();
      Iterator iter = tables.iterator();
      while ( iter.hasNext() )
      {
         ITable table = (ITable) iter.next();
         // Only the first table whose connection info matches is returned; one table is enough to
         // test or log on.
         if ( connectionInfo.isMatch( table.getConnection().getConnectionInfo(), true ) )
            return table;
      }
      return null;
   }

   /**
    * Bridge for optional name for JNDI dataSources.
    */
   private static final IPropertyBridge jndiOptionalNameBridge = new AbstractPropertyBridge()
   {

      @Override
      public void set( Object value ) throws ReportSDKException
      {
         assert value instanceof String;
         IConnectionInfo info = ( (DataConnectionElement) getElement() ).getConnectionInfo();
         // The new name is set through the document's database controller, not by editing the
         // attribute bag directly.
         getElement().getDocument().getDatabaseController().setJNDIOptionalName( info, (String) value );
      }

      @Override
      public Object get()
      {
         return ( (DataConnectionElement) getElement() ).getConnectionInfo().getAttributes().get( JNDI_OPTIONAL_NAME );
      }

   };

   /**
    * @see com.torvevia.crystalreports.designer.core.elements.Element#getImageID()
    */
   @Override
   public ElementImageID getImageID()
   {
      return ElementImageID.database;
   }

}
