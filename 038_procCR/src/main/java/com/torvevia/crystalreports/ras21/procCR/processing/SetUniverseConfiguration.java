package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.sdk.occa.managedreports.ps.internal.ChangeUniverseConfigurationRecord;
import com.dranetor.sdk.occa.report.application.DatabaseController;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.CommandTable;
import com.dranetor.sdk.occa.report.data.Connection;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ICommandTable;
import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Replaces every connection that uses an old universe cuid, in the main report and all subreports,
 * by re-pointing each of its command tables to a new connection.
 */
public class SetUniverseConfiguration
{
    private static final Logger LOGGER = Logger.getLogger(SetUniverseConfiguration.class.getName());

    /**
     * Update the main report client document with the given universe configuration records.
     * 
     * @param productLocale for translatable text messages within the ProcCR process service.
     * @param logonToken necessary to create the connections.
     * @param document existing report client document from which to retrieve existing connections.
     * @param unvConfigList a list of ChangeUniverseConfiguration records from the process info execution structure.
     * @param verifyDatabase  whether or not the setUniverseConfiguration() should verify the database.
     */
    public static void setUniverseConfiguration(Locale productLocale,
                                                String logonToken,
                                                ReportClientDocument document,
                                                List<ChangeUniverseConfigurationRecord> unvConfigList,
                                                boolean verifyDatabase) throws PSSException, ReportSDKException
    {
        // Each record triggers its own lookup across the main report and all subreports; when the
        // returned map is empty, the record does nothing.
        for (ChangeUniverseConfigurationRecord unvConfig : unvConfigList) {
           
            // find *all* the connections with the old universe cuid in the main report and all subreports
            Map<IReportClientDocument, IConnection> connections = UpdateReportFile.findAllConnectionsByCuid(productLocale,
                                                                                                            document,
                                                                                                            unvConfig.getOldUniverseCuid());

            for (Map.Entry<IReportClientDocument, IConnection> entry : connections.entrySet()) {
                // The key is the main report or subreport that uses the connection.
                // Replace the connections using the properties
                setOneUniverseConfiguration(productLocale,
                                            logonToken,
                                            entry.getKey(),
                                            entry.getValue(),
                                            unvConfig,
                                            verifyDatabase);
            }
        }
    }

    /**
     * Replace all the report's connections that match the given old universe cuid with a new connection set to the 
     * given new universe cuid.
     * 
     * @param productLocale for resource bundle in case there is an application-level problem. 
     * @param logonToken necessary for creating the connections.
     * @param document main or sub-report document on which to set the configuration.
     * @param oldConnection to copy information from for the new connection.
     * @param unvConfig the ChangeUniverseConfiguration entry from the process info execution structure.
     * @param verifyDatabase  whether or not the setUniverseConfiguration() should verify the database.
     * @throws PSSException if the old or new universe cuid is null.
     * @throws ReportSDKException if a BOE problem occurs
     */
    private static void setOneUniverseConfiguration(Locale productLocale,
                                                    String logonToken,
                                                    IReportClientDocument document,
                                                    IConnection oldConnection,
                                                    ChangeUniverseConfigurationRecord unvConfig,
                                                    boolean verifyDatabase) throws PSSException,
                                  ReportSDKException
    {
        String oldUniverseCuid = unvConfig.getOldUniverseCuid();
        String newUniverseCuid = unvConfig.getNewUniverseCuid();

        // This check runs per connection inside the loop, so it is only reached when the lookup
        // found at least one connection.
        if (oldUniverseCuid == null || newUniverseCuid == null) {
            String msg = "Cannot changing Universe because a CUID is null: old CUID=[" + oldUniverseCuid
                         + "], new CUID=[" + newUniverseCuid + "].";
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(msg);
            }

            throw new PSSException(PSSException.ErrorCode.FAILURE,
                                   ProcCRResourceBundle.getString("InternalError", productLocale),
                                   "RCIPROCCRJ0150",
                                   msg);
        }

        DatabaseController dbController = document.getDatabaseController();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Changing Universe from CUID=[" + oldUniverseCuid + "] to CUID=[" + newUniverseCuid + "].");
        }

        
        // The new connection is built once per report and shared by all its tables; it only
        // becomes part of the report through setTableLocation.
        IConnection newConnection = createNewConnection(productLocale, logonToken, oldConnection.getConnectionInfo(), newUniverseCuid);
        // For every table referencing the old connection, create a new table using the same table name and 
        // referencing the new connection.  The method setTableLocation() will make the replacements for us and 
        // set them all back into the report.
        createNewTables(productLocale, dbController, oldConnection, newConnection);
    }

    /**
     * Create a new connector object for the specified info object cuid.
     * 
     * @param productLocale to allow returning translatable messages for any problems during connection creation.
     * @param logonToken to use when connecting to the information store. 
     * @param oldConnInfo whose extra properties shall be reused in the new connection.
     * @param newUniverseCuid defines the universe from which to create the new connection.
     * @return configured connection object.
     */
    private static IConnection createNewConnection(Locale productLocale, String logonToken, IConnectionInfo oldConnInfo, String newUniverseCuid) throws PSSException, ReportSDKException
    {
        ConnectionInfo newConnInfo = new ConnectionInfo();
        // Unlike the relational path, the kind and password are carried over from the old
        // connection.
        newConnInfo.setKind(oldConnInfo.getKind());
        newConnInfo.setPassword(oldConnInfo.getPassword());
        newConnInfo.setUserName(oldConnInfo.getUserName());
        newConnInfo.setDataSourceLanguageLevel(oldConnInfo.getDataSourceLanguageLevel());
        PropertyBag oldAttributes = oldConnInfo.getAttributes();
        PropertyBag newAttributes = new PropertyBag();
        String oldDLL = oldAttributes.getStringValue("Database DLL");
        newAttributes.put("Database DLL", oldDLL);

        // Only the BICS driver keeps the old database name
        String newDatabaseName = "crdb_bics.dll".equals(oldDLL) ? oldAttributes.getStringValue("Database Name") : "";
        newAttributes.put("Database Name", newDatabaseName);
        newAttributes.put("Info Object Cuid", newUniverseCuid);
        newAttributes.put("Logon Token", logonToken);
        // These are copied as whatever the old bag returns, even when the old bag lacks the key.
        newAttributes.put("Web Service URL", oldAttributes.getStringValue("Web Service URL"));
        newAttributes.put("authMode", oldAttributes.getStringValue("authMode"));
        newConnInfo.setAttributes(newAttributes);

        IConnection newConnection = new Connection();

        newConnection.setConnectionInfo(newConnInfo);

        return newConnection;
    }

    /**
     * For every table referencing the old connection, create a new table using the same table name and 
     * referencing the new connection.  
     * 
     * @param productLocale to allow returning translatable messages for any problems during connection creation.
     * @param dbController into which the new connection shall be set; Though the new connections of the tables
     * will not actually be modified (only their locations), calling the SDK method with the database controller
     * is what causes the new connection object to persist.
     * @param oldConnection that may or may not be currently referenced by any table in the report.
     * @param newConnection on which the new tables shall be located.
     * @throws PSSException if an existing table is not a command table.
     * @throws ReportSDKException if a BOE problem occurs
     */
    private static void createNewTables(Locale productLocale,
                                 DatabaseController dbController,
                                 IConnection oldConnection,
                                 IConnection newConnection) throws PSSException, ReportSDKException
    {
        // Clone the old tables to create a snapshot of the original list.
        Tables oldTables = (Tables) oldConnection.getTables().clone();
        // Tables are relocated one at a time, so an exception here leaves the tables handled
        // before it already on the new connection.
        for (ITable oldTable : oldTables) {
            // A null entry fails instanceof and takes the error branch, which is why the message
            // handles a null table.
            if (oldTable instanceof CommandTable) {
                createNewTable(productLocale, dbController, (CommandTable)oldTable, newConnection);
            }
            else {
                String msg = "We were expecting existing table to be a Command Table, but it is not.  Table name=["
                    + (oldTable == null ? "null" : oldTable.getName()) + "].";
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(msg);
                }   
                
                throw new PSSException(PSSException.ErrorCode.FAILURE,
                                       ProcCRResourceBundle.getString("InternalError", productLocale),
                                       "RCIPROCCRJ0149",
                                       msg);
            }
        }
    }
    
    /**
     * Create a new table that matches the name of the old table, its query, and any parameters that might have 
     * been defined in the query.  It is located on the new connection.
     * 
     * @param productLocale used for resource bundle in the case of a BO connector problem. 
     * @param dbController used to replace the old table with the new one.
     * @param oldTable from report that must be replaced by a similar one on new connection.
     * @param newConnection as the location for the new table.
     * @throws ReportSDKException if problem setting the new table location.
     */
    private static void createNewTable(Locale productLocale, DatabaseController dbController, 
                                       CommandTable oldTable, 
                                       IConnection newConnection) throws PSSException, ReportSDKException
    {
        // The clone carries the command text and parameters, while oldTable stays unchanged for
        // setTableLocation to identify the table being replaced.
        ICommandTable newTable = (ICommandTable) oldTable.clone(true);
        
        //  Change the location of the new table to be the new connection
        newTable.setConnection(newConnection);
 
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Creating new table for table name=[" + oldTable.getName() + "].");
         }
 
        // The call below will actually replace the old table with the new one
        dbController.setTableLocation(oldTable, newTable);
    }
}
