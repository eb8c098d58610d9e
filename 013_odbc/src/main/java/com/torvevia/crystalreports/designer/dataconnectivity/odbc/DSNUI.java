/*
 * Provides the ODBC property page for a named data source. Built from an existing connection, it
 * uses that connection's properties as they are. Built from a DSN name, it starts a new
 * connection, turns on useDSN, stores the name in the dsn property and uses it as the explorer's
 * description. The data-source area shows the dsn value in a read-only text field, so the name
 * cannot be edited on this page.
 */
package com.torvevia.crystalreports.designer.dataconnectivity.odbc;

import com.torvevia.crystalreports.designer.core.data.ConnectionPropertyValue;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.data.DatabasePropertyConstants;
import com.torvevia.crystalreports.designer.dataconnectivity.odbc.resources.Messages;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * ODBC extension of {@link IConnectionPropertiesUI}, for data source-level database connections.
 */
class DSNUI extends AbstractODBCConnectionUI
{
    /**
     * Constructor.
     * @param connection the connection tied to this connection UI.
     * @throws ReportSDKException
     */
    DSNUI(DatabaseConnection connection) throws ReportSDKException
    {
        super(connection);
    }
    
    /**
     * Constructor.
     * @param dsnName the DSN name
     * @throws ReportSDKException
     */
    DSNUI(String dsnName) throws ReportSDKException
    {
        super(null);
        setupConnection(dsnName);
    }
    
    private void setupConnection(String dsnName)
    {
        // A null name leaves the new connection untouched, with no flags or description set.
        if (dsnName == null)
        {
        	return;
        }
        ConnectionPropertyValue useDsn = getPropertyHelper().getProperty(DatabasePropertyConstants.ODBCLogonUI.useDSN.toString());
        assert useDsn != null;
        useDsn.setValue(Boolean.TRUE);
        
        ConnectionPropertyValue dsnProperty = getPropertyHelper().getProperty(DatabasePropertyConstants.ODBCLogonUI.dsn.toString());
        assert dsnProperty != null;
        dsnProperty.setValue(dsnName);
        
        // A failure to set the description is passed to ErrorService, and the page is still built
        // with the properties already set.
        try
		{
			getConnectionExplorer().setDescription(dsnName);
		}
		catch (ReportSDKException ex)
		{
			ErrorService.handleError(ex);
		}
    }

    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.rcputilities.wizard.IPageUI#getPageTitle()
     */
    public String getPageTitle()
    {
        return Messages.dsn_page_title;
    }
    
	@Override
	public void createDSNPropertiesControl(Composite area)
	{
        Label dsnLabel = new Label(area, SWT.NONE);
        dsnLabel.setText(Messages.dsn_label);
        Text dsnText = new Text(area, SWT.BORDER);
        dsnText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        dsnText.setText((String)getPropertyHelper().getProperty(DatabasePropertyConstants.ODBCLogonUI.dsn.toString()).getValue());
        // The field is read-only and is not registered with the helper, so later property updates
        // do not refresh it.
        dsnText.setEditable(false);
	}
}
