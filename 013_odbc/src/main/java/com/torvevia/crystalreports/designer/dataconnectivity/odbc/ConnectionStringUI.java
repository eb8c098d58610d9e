/*
 * Provides the ODBC property page for connections described by a connection string. After the base
 * constructor creates or attaches the explorer, it switches the useConnectionString property on,
 * and its data-source area is a single text field bound to the connectionString property.
 */
package com.torvevia.crystalreports.designer.dataconnectivity.odbc;

import com.torvevia.crystalreports.designer.core.data.ConnectionPropertyValue;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.data.DatabasePropertyConstants;
import com.torvevia.crystalreports.designer.dataconnectivity.odbc.resources.Messages;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * ODBC extension of {@link IConnectionPropertiesUI}, for connection-string database connections.
 */
class ConnectionStringUI extends AbstractODBCConnectionUI
{
    /**
     * Constructor.
     * @param connection the connection tied to this connection UI.
     * @throws ReportSDKException
     */
    ConnectionStringUI(DatabaseConnection connection) throws ReportSDKException
    {
        super(connection);
        // Runs after super so that the property helper already exists; the flag is set even when
        // an existing connection was passed in.
        setupConnection();
    }

    private void setupConnection()
    {
        ConnectionPropertyValue useConnectionString = getPropertyHelper().getProperty(DatabasePropertyConstants.ODBCLogonUI.useConnectionString.toString());
        assert useConnectionString != null;
        useConnectionString.setValue(Boolean.TRUE);
    }

    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.rcputilities.wizard.IPageUI#getPageTitle()
     */
    public String getPageTitle()
    {
        return Messages.connection_string_page_title;
    }

	@Override
	void createDSNPropertiesControl(Composite area)
	{
		  // The helper adds a label and a bordered text field, so this fills one row of the base
		  // class's two-column grid.
		  getPropertyHelper().insertText(area, DatabasePropertyConstants.ODBCLogonUI.connectionString.toString(), Messages.connection_string_label, SWT.NONE);
	}
}
