package com.torvevia.crystalreports.designer.core.elements.data;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.dranetor.sdk.occa.report.data.Connection;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfoKind;
import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.io.File;
import java.net.URI;

/**
 * A utility class that creates connections.
 */
public class DataConnectionFactory
{

   private DataConnectionFactory()
   {
      // Throwing keeps the utility class from being instantiated even through reflection.
      throw new IllegalArgumentException();
   }

   /**
    * Create a JDBC connection info with the specified parameters.
    * 
    * @param connectionURL
    *           Connection URL, if connection URL is <code>null</code>, <code>DatabaseName</code> must be specified.
    * @param userName
    *           User Name
    * @param password
    *           Password
    * @param driver
    *           JDBC driver class name
    * @param databaseName
    *           Database name, must be specified if connection URL is <code>null</code>
    */
   public static IConnection createJDBCConnectionInfo( String connectionURL, String userName, String password,
         String driver, String databaseName, String connectionName, String jars )
   {
      IConnectionInfo conInfo = new ConnectionInfo();
      PropertyBag logonProperties = new PropertyBag();

      logonProperties.putStringValue( DataConnectionElement.JDBC_CONNECTION_URL, connectionURL );
      logonProperties.putStringValue( DataConnectionElement.JDBC_CLASS_NAME, driver );
      logonProperties.putStringValue( DataConnectionElement.DATABASE_DLL, "crdb_jdbc.dll" ); //$NON-NLS-1$
      logonProperties.putStringValue( DataConnectionElement.DATABASE_NAME, databaseName );

      // A null jar list is stored as null; otherwise paths are split on the platform path
      // separator.
      if ( jars != null )
      {
         // jar paths are separated by the platform path separator; each becomes a URI on its own line
         String[] allJars = jars.split( "[" + File.pathSeparatorChar + "]" ); //$NON-NLS-1$ //$NON-NLS-2$
         // split never returns null and gives at least one element, so the guard always passes.
         if ( allJars != null && allJars.length > 0 )
         {
            StringBuilder sb = new StringBuilder();
            for ( int i = 0; i < allJars.length - 1; i++ )
            {
               URI uri = ( new File( allJars[i] ) ).toURI();
               sb.append( uri.toString() );
               sb.append( '\n' );
            }
            URI uri = ( new File( allJars[allJars.length - 1] ) ).toURI();
            sb.append( uri.toString() );
            jars = sb.toString();
         }
      }

      logonProperties.putStringValue( "DriverJarFiles", jars ); //$NON-NLS-1$

      conInfo.setAttributes( logonProperties );
      conInfo.setUserName( userName );
      conInfo.setPassword( password );
      // The connection info kind is set after the attributes and credentials, as the last step of
      // building it.
      conInfo.setKind( ConnectionInfoKind.CRQE );

      IConnection connection = new Connection();
      connection.setConnectionInfo( conInfo );
      // The name is set on the connection, not on its info, so the tree shows it through getName.
      connection.setName( connectionName );

      return connection;

   }

   /**
    * Create a JDBC connection with the specified parameters. <code>DataConnectionElement</code> will be created and
    * returned.
    * 
    * @see #createJDBCConnectionInfo
    */
   public static DataConnectionElement createJDBCConnection( ReportDocument document, String connectionURL,
         String userName, String password, String driver, String databaseName, String connectionName, String jars )
   {
      IConnection connection = DataConnectionFactory.createJDBCConnectionInfo( connectionURL, userName, password,
            driver, databaseName, connectionName, jars );
      return createConnection( connection, document );
   }

   /**
    * Create a connection element that wraps around a given model <tt>IConnection</tt> with the given <tt>document</tt>
    *
    * @param connection
    * @param document
    * @return a new connection element
    */
   public static DataConnectionElement createConnection( IConnection connection, ReportDocument document )
   {
      // The element is parented to the document's connection container, but it is not added to the
      // model database here.
      return new DataConnectionElement( connection, document.getDataElement().getConnectionContainer() );
   }
}
