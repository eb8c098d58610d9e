/*
 * Provides the ODBC property page for file-based data sources. After the base constructor creates
 * or attaches the explorer, it turns on the useFileDSN property, and its data-source area is a
 * text field bound to the fileDSN property.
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
 * ODBC extension of {@link IConnectionPropertiesUI}, for file-level database connections.
 */
class FDSNUI extends AbstractODBCConnectionUI
{
    /**
     * Constructor.
     * @param connection the connection tied to this connection UI.
     * @throws ReportSDKException
     */
    FDSNUI(DatabaseConnection connection) throws ReportSDKException
    {
        super(connection);
        
        // Needs the helper built by the super constructor; the flag is set for a passed-in
        // connection too, though getPropertiesUI creates this page only with null.
        setupConnection();
    }

    private void setupConnection()
    {
        ConnectionPropertyValue useFdsn = getPropertyHelper().getProperty(DatabasePropertyConstants.ODBCLogonUI.useFileDSN.toString());
        assert useFdsn != null;
        useFdsn.setValue(Boolean.TRUE);
    }
    
    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.rcputilities.wizard.IPageUI#getPageTitle()
     */
    public String getPageTitle()
    {
        return Messages.file_dsn_page_title;
    }    

	@Override
	void createDSNPropertiesControl(Composite area)
	{
		 // A value typed here is written to fileDSN when the field loses focus.
		 getPropertyHelper().insertText(area, DatabasePropertyConstants.ODBCLogonUI.fileDSN.toString(), Messages.file_dsn_label, SWT.NONE);
	}
}
