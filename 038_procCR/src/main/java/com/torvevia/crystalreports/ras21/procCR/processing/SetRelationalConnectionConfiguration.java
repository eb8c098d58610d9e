package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.managedreports.ps.internal.ChangeRelationalConnectionConfigurationRecord;
import com.dranetor.sdk.occa.managedreports.ps.internal.TablePrefixMapping;
import com.dranetor.sdk.occa.report.application.DatabaseController;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfoKind;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.Table;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * This class contains the logic to set the configuration of one or more relational database connections
 * in the report client document.
 */
public final class SetRelationalConnectionConfiguration
{
    private static final Logger LOGGER = Logger.getLogger("com.torvevia.crystalreports.ras21.procCR.processing.SetDatabaseConfiguration");

    /**
     * Update the main report client document with the given configuration records.
     * 
     * @param productLocale for translatable text messages within the ProcCR process service.
     * @param infoStore necessary to create the connections.
     * @param logonToken necessary to create the connections.
     * @param document existing report client document from which to retrieve existing connections.
     * @param rcConfigList a list of ChangeRelationalConnection records from the process info structure.
     * @param verifyDatabase  whether or not the SetRelationalConnectionConfiguration() should verify the database.
     * @throws PSSException for any known problem that should be reported back to the client application. 
     * @throws ReportSDKException if a BOE problem occurs
     * @throws SDKException if unable to create the new connection
     */
    public static void setRelationalConnectionConfiguration(Locale productLocale,
                                                            IInfoStore infoStore,
                                                            String logonToken,
                                                            ReportClientDocument document,
                                                            List<ChangeRelationalConnectionConfigurationRecord> rcConfigList,
                                                            boolean verifyDatabase) throws PSSException,
                                  ReportSDKException,
                                  SDKException
    {
        // Records are applied in list order, one after another, against the same document; an
        // empty list leaves the document unchanged.
        for (ChangeRelationalConnectionConfigurationRecord rcConfig : rcConfigList) {
            // figure out whether the change applies to the main report or a subreport
            String subreportName = rcConfig.getSubreportName();
            IReportClientDocument subDoc;
            // A null or empty subreport name both select the main report, so the main report
            // cannot be named explicitly.
            if (subreportName != null && subreportName.length() > 0) {
                // If the caller named a subreport, get the corresponding
                // subreport
                subDoc = (IReportClientDocument) document.getSubreportController().getSubreport(subreportName);
            } else {
                // If the caller did not name a subreport, just use the
                // main document
                subDoc = document;
            }

            // The subDoc variable now contains either the main report or the named
            // subreport.
            setOneRelationalConnectionConfiguration(productLocale,
                                                    infoStore,
                                                    logonToken,
                                                    subDoc,
                                                    rcConfig,
                                                    verifyDatabase);
        }
    }

    /**
     * Replace all the report's connections that match the given old connection cuid with a new connection set to the 
     * given new connection cuid.
     * 
     * @param productLocale for resource bundle in case there is an application-level problem. 
     * @param infoStore necessary to create the connections.
     * @param logonToken necessary for creating the connections.
     * @param document main or sub-report document on which to set the configuration.
     * @param rcConfig the ChangeRelationConnection entry from the structure.
     * @param verifyDatabase  whether or not the SetRelationalConnectionConfiguration() should verify the database.
     * @throws PSSException for any known problem that should be reported back to the client application. 
     * @throws ReportSDKException if a BOE problem occurs
     * @throws SDKException if unable to create the new connection
     */
    private static void setOneRelationalConnectionConfiguration(Locale productLocale,
                                                                IInfoStore infoStore,
                                                                String logonToken,
                                                                IReportClientDocument document,
                                                                ChangeRelationalConnectionConfigurationRecord rcConfig,
                                                                boolean verifyDatabase) throws PSSException,
                                  ReportSDKException,
                                  SDKException
    {
        // find the old  connection and get its details
        DatabaseController dbController = document.getDatabaseController();
        // The old connection is looked up only in the chosen main report or subreport; connections
        // in other subreports with the same cuid are not touched.
        IConnectionInfo oldConnInfo = UpdateReportFile.findConnectionByCuid(productLocale,
                                                                            dbController,
                                                                            rcConfig.getOldRelationalConnectionObjectCuid()).getConnectionInfo();

        // Nothing to replace when there is no old connection or none of its properties have changed.
        if (oldConnInfo == null
            || !propertiesHaveChanged(productLocale, document, oldConnInfo, rcConfig)) {
            // Returning here leaves the document as it was, so a record that changes nothing
            // causes no replaceConnection call and no database verification.
            return;
        }

        // The new connection is always SQL kind; only the user name and language level come from
        // the old one, and no password is set on it.
        ConnectionInfo newConnInfo = new ConnectionInfo();
        newConnInfo.setKind(ConnectionInfoKind.SQL);
        newConnInfo.setUserName(oldConnInfo.getUserName());
        newConnInfo.setDataSourceLanguageLevel(oldConnInfo.getDataSourceLanguageLevel());

        // Build the attributes bag for the new connector
        PropertyBag newAttributes = new PropertyBag();
        
        // This is the managed relational db connector driver.
        newAttributes.put("Database DLL", "crdb_ManagedRelational.dll");
        
        // The logon token and new cuid must be in the bag before injectSuggestedName runs, because
        // it reads "Info Object Cuid" from this bag.
        newAttributes.put("Logon Token", logonToken);
        newAttributes.put("Info Object Cuid", rcConfig.getNewRelationalConnectionObjectCuid());
        
        PropertyBag oldAttributes = oldConnInfo.getAttributes();
        // These copies must come before injectSuggestedName, which reads "Web Service URL" from
        // the new bag to build the name prefix.
        copyOldAttribute("NETWORKLAYER",  oldAttributes, newAttributes);
        copyOldAttribute("Server Type",  oldAttributes, newAttributes);
        copyOldAttribute("Web Service URL", oldAttributes, newAttributes);
        copyOldAttribute("authMode", oldAttributes, newAttributes);
        injectSuggestedName(infoStore, newAttributes);
        newConnInfo.setAttributes(newAttributes);

        // Only mappings flagged to use a new prefix go into this bag; an absent or empty mapping
        // list gives an empty bag.
        PropertyBag tablePrefixMap = createTablePrefixPropertyBag(rcConfig.getTablePrefixMappings());

        // 1 skips database verification
        int options = verifyDatabase ? 0 : 1;
        // Options are 0 to verify the database and 1 to skip verification; the same prefix bag
        // drives the table renames.
        dbController.replaceConnection(oldConnInfo, newConnInfo, null, tablePrefixMap, options);
    }

    /**
     * Create a suggested connection name and inject it into the new attributes.
     * 
     * @param infoStore the info store from which to look up the name. 
     * @param newAttributes a bag of attributes that shall have the suggested name injected as another
     * attribute with name "SuggestedConnectionName".
     * @throws SDKException if unable to find the info object name
     */
    private static void injectSuggestedName(IInfoStore infoStore, PropertyBag newAttributes) throws SDKException
    {
        // Use the info object cuid to look up the object name
        String cuid = newAttributes.getStringValue("Info Object Cuid");
        // A cuid holding quote or backslash characters cannot name any object, so there is no name to suggest.
        if (cuid == null || cuid.indexOf('\'') >= 0 || cuid.indexOf('\\') >= 0) {
            return;
        }
        // The check above guarantees the cuid has no quote or backslash before it is placed inside
        // the quoted literal.
        IInfoObjects objects = infoStore.query("SELECT SI_NAME FROM CI_APPOBJECTS WHERE SI_CUID='" + cuid + "'");
        if (objects != null && objects.size() > 0) {
            // The server name is sometimes a hostname or ip address, and sometimes an URL.  Use the URL's host
            // where possible, otherwise the value as is.
            StringBuilder suggestedName = new StringBuilder();
            String serverName = newAttributes.getStringValue("Web Service URL");
            if (serverName != null && serverName.length() > 0) {
                try {
                    URL url = new URL(serverName);
                    suggestedName.append(url.getHost());
                }
                catch (MalformedURLException e) {
                    // Seems server does not begin with http://
                    suggestedName.append(serverName);
                }
                // The separator is only added when a server part was appended, giving e.g. "host1
                // - Sales"; otherwise the name is the title alone.
                suggestedName.append(" - ");
            }
            // Only the first result is used; if the query finds nothing, no
            // "SuggestedConnectionName" is set at all.
            suggestedName.append(objects.get(0).getTitle());
            newAttributes.put("SuggestedConnectionName", suggestedName.toString());
        }
    }

    /**
     * Copy the indicated attribute from the old to the new bag of properties, if the old bag contains it.
     * @param propertyID names the attribute that shall be copied.
     * @param oldAttributes old property bag containing the property.
     * @param newAttributes to which the old property shall be copied.
     */
    private static void copyOldAttribute(String propertyID, PropertyBag oldAttributes, PropertyBag newAttributes)
    {
        // Absent keys stay absent in the new bag instead of being written with a null value;
        // present values are copied as strings.
        if (oldAttributes.containsKey(propertyID)) {
            newAttributes.put(propertyID, oldAttributes.getStringValue(propertyID));
        }
    }

    /**
     * Determine whether the configured properties for a report client document are different from those
     * in the existing, old connection, as per the supplied ChangeRelationalConnectionConfiguration record.
     * 
     * @param productLocale for translatable text messages within the ProcCR process service.
     * @param document whose database tables are to be examined.
     * @param connInfo from the existing, old connection.
     * @param rcConfig filled-in structure from the caller, containing all the information for setting the
     * relational database connection configuration.
     * @return true if at least one of the properties has changed; false if replacing the database would have
     * no real effect.
     * @throws ReportSDKException  if a BOE error occurs querying information from the existing tables. 
     */
    private static boolean propertiesHaveChanged(Locale productLocale,
                                                 IReportClientDocument document,
                                                 IConnectionInfo connInfo,
                                                 ChangeRelationalConnectionConfigurationRecord rcConfig) throws ReportSDKException,
                                  PSSException
    {
        PropertyBag attributes = connInfo.getAttributes();

        // If the new info object cuid is different from the old, then we have definitely changed.
        String newCuid = rcConfig.getNewRelationalConnectionObjectCuid();
        String currentCuid = attributes.getStringValue("Info Object Cuid");
        // A null new cuid does not count as a change; the driver and prefix checks below then
        // decide.
        if (newCuid != null && !newCuid.equals(currentCuid)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Replacing the connection because the info object cuid has changed from [" + currentCuid
                             + "] to [" + newCuid + "].");
            }

            return true;  // At least one property has changed, so replace the connection
        }
        
        // If the current connection does not use the managed relational driver, the driver changes.
        String newDatabaseDll = "crdb_ManagedRelational.dll";
        String currentDatabaseDll = attributes.getStringValue("Database DLL");
        // A missing "Database DLL" attribute also counts as a change, since the constant never
        // equals null.
        if (!newDatabaseDll.equals(currentDatabaseDll)) {
        	if (LOGGER.isDebugEnabled()) {
        		LOGGER.debug("Replacing the connection because the database driver has changed from [" + currentDatabaseDll
        				+ "] to [" + newDatabaseDll + "].");
        	}

        	return true; 
        }
        // Checked last because it walks every table of the document, which costs more than the
        // attribute comparisons above.
        if (tablePrefixesHaveChanged(document, connInfo, rcConfig.getTablePrefixMappings()))
        {
            return true;  // At least one of the table prefixes has changed, so replace the connection
        }
        
        return false;  // if we got this far, it means nothing has changed
    }

    /**
     * Determine whether the table prefixes configured in the supplied configuration record are different from 
     * those already configured on the existing connection object.
     * 
     * @param document  that may or may not contain tables using the old connection.
     * @param connInfo from the old connection object.
     * @return true if one of the new table prefixes from the rcConfig requires a new connection to be created; 
     * @throws ReportSDKException if a BOE error occurs
     */
    private static boolean tablePrefixesHaveChanged(IReportClientDocument document,  
                                                    IConnectionInfo connInfo,
                                                    Collection<TablePrefixMapping> prefixMappings) throws ReportSDKException
    {
        Collection<ITable> tables = findTablesWithConnectionInfo(document, connInfo);
        // Only tables on the old connection are checked, so mappings for prefixes no table uses
        // never force a replacement.
        for (ITable table : tables) {
            String prefix = getTablePrefix(table);
            // getTablePrefix returns either an empty string or a substring, never null.
            assert prefix != null;
            TablePrefixMapping mapping = findTablePrefixMapping(prefixMappings, prefix);
                               
            // A mapping whose new prefix equals the old one, or whose flag is off, does not count
            // as a change.
            if (mapping != null && mapping.getUseNewTablePrefix() && !mapping.getTablePrefix().equals(mapping.getNewTablePrefix())) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Replacing the connection because the table prefix has changed from [" + mapping.getTablePrefix()
                                 + "] to [" + mapping.getNewTablePrefix() + "].");
                }
                 
                return true;
            }
        }
        return false; 
    }

    /**
     * Locate the tables that reference the supplied connection.
     * @param document  that may or may not contain tables using the old connection.
     * @param connInfo from the old connection object.
     * @return the tables whose connection matches the supplied connection info.
     * @throws ReportSDKException if a BOE error occurs
     */
    private static Collection<ITable> findTablesWithConnectionInfo(IReportClientDocument document, IConnectionInfo connInfo) throws ReportSDKException
    {
        Collection<ITable> result = new LinkedList<ITable>();
        DatabaseController dbController = document.getDatabaseController();
        for (ITable table : dbController.getDatabase().getTables()) {
            // Each table is compared against the old connection's info, so tables on other
            // connections of the same document are skipped.
            if (connInfo.isMatch(table.getConnection().getConnectionInfo(), true)) {
                result.add((Table) table);
            }
        }

        return result;
    }

    /**
     * Get the table prefix information from the existing table.
     * 
     * @param table from which the prefix shall be read.
     * @return the part of the qualified name before the table name; empty if the name is not found.
     */
    private static String getTablePrefix(ITable table)
    {
        String qualifiedName = table.getQualifiedName();
        // For example, qualified name "db.dbo.Orders" with name "Orders" gives prefix "db.dbo.",
        // keeping the trailing dot; if the name is not found, the prefix is "".
        int endIndex = qualifiedName.lastIndexOf(table.getName());
        String prefix = (endIndex < 0 ? "" : qualifiedName.substring(0,endIndex));
        return prefix;
    }

    /**
     * Find the table prefix mapping configured for the supplied table.
     *  
     * @param prefixMappings being evaluated.
     * @param prefix from which the corresponding table mapping shall be found.
     * @return the table mapping that corresponds to the supplied table; null if none can be found.
     */
    private static TablePrefixMapping findTablePrefixMapping(Collection<TablePrefixMapping> prefixMappings,
                                                             String prefix)
    {
        assert prefix != null;
        // The first mapping that matches in any of the three ways wins, so the list order decides
        // between overlapping mappings.
        for (TablePrefixMapping mapping : prefixMappings) {
            String mappingPrefix = mapping.getTablePrefix();
            if (prefix.equals(mappingPrefix)) {
                return mapping;
            }

            // Try to strip the final dot off of the mapping prefix, 
            // and see if that matches prefix exactly
            String mappingPrefixWithoutDot = removingTrailingDot(mappingPrefix);
            // This matches mapping "db.dbo." to table prefix "db.dbo"; a null result from
            // removingTrailingDot simply fails the comparison.
            if (prefix.equals(mappingPrefixWithoutDot)) {
                return mapping;
            }

            // Try stripping the dot off of the prefix,
            // and checking for an exact match
            String prefixWithoutDot = removingTrailingDot(prefix);
            // This matches mapping "db.dbo" to table prefix "db.dbo."; the null check is needed
            // because prefixes without a trailing dot yield null.
            if (prefixWithoutDot != null && prefixWithoutDot.equals(mappingPrefix)) {
                return mapping;
            }
        }
        return null;
    }

    /**
     * Strip the trailing dot off of the supplied string if there is one.
     * 
     * @param str to be stripped.
     * @return string without the trailing dot; null if str is null, empty or does not have a trailing dot.
     */
    private static String removingTrailingDot(String str)
    {
        // Returning null instead of the input means the caller's extra comparison cannot repeat
        // the exact match already tried.
        if (str == null || str.length() == 0) {
            return null;
        }

        // Only one dot is removed, so "a.." becomes "a.".
        if (str.endsWith(".")) {
            return str.substring(0, str.length() - 1);
        } else {
            return null;
        }
    }

    /**
     * Stuff the table prefix mappings into the old style bag of properties (key/value pairs).
     * 
     * @param prefixMappings are the set of configured prefix mappings.
     * @return only configured prefix mappings, for PropertyBag retrieval keyed on the old table prefix;
     * If no prefix mappings are defined, a property bag is returned which contains no properties.
     */
    private static PropertyBag createTablePrefixPropertyBag(Collection<TablePrefixMapping> prefixMappings)
    {
        PropertyBag result = new PropertyBag();
        if (prefixMappings != null) {
	        for (TablePrefixMapping mapping : prefixMappings) {
	            if (mapping.getUseNewTablePrefix()) {
	            	// The key is the old prefix exactly as configured, including or excluding its
	            	// trailing dot.
	            	result.put(mapping.getTablePrefix(), mapping.getNewTablePrefix());
	            }
	        }
        }
        return result;
    }
}
