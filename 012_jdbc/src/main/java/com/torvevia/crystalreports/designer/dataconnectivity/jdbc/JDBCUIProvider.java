/*
 * Supplies the JDBC properties page for a connection or connection type the wizard asks about,
 * returning null for anything that isn't JDBC. An existing DatabaseConnection gets a page bound to
 * it, and a bare ConnectionType gets a page that creates a new connection.
 */
package com.torvevia.crystalreports.designer.dataconnectivity.jdbc;

import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.data.DatabasePropertyConstants;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUI;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUIProvider;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.data.ConnectionType;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class JDBCUIProvider implements IConnectionPropertiesUIProvider {

    /**
     * Any other object type yields null; a ReportSDKException from building the page is reported
     * to the error service and also yields null.
     */
    public IConnectionPropertiesUI getPropertiesUI(Object connectionObject) {
        try {
            if (connectionObject instanceof DatabaseConnection) {
                if (isJDBCType(((DatabaseConnection) connectionObject).getConnectionType())) {
                    return new JDBCUI((DatabaseConnection) connectionObject);
                } else {
                    return null;
                }

            } else if (connectionObject instanceof ConnectionType) {
                if (isJDBCType((ConnectionType) connectionObject)) {
                    return new JDBCUI();
                } else {
                    return null;
                }
            }

            return null;
        } catch (ReportSDKException ex) {
            ErrorService.handleError(ex);
            return null;
        }
    }

    /**
     * A type counts as JDBC when it contains the JDBC driver's connection type.
     */
    private boolean isJDBCType(ConnectionType type) {
        return type.hasContent(DatabasePropertyConstants.DatabaseDriver.jdbc.getConnectionType());
    }

}
