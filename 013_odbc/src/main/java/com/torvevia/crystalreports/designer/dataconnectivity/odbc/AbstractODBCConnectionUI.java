/*
 * Supplies the shared base for the ODBC connection property pages: the constructor obtains a
 * DatabaseConnectionExplorer, either attached to an existing connection or newly created for the
 * ODBC connection type, and wraps it in an ODBCPropertyHelper. createPropertiesControl then builds
 * a two-column grid in a fixed order: the subclass's data-source controls from
 * createDSNPropertiesControl, a spacer row, and then the user id, password, trusted-connection and
 * database controls, each bound through the helper to a named connection property. Once the
 * controls exist, the helper fills them from the current property values and gives focus to the
 * first empty enabled field. Subclasses reach the shared helper through getPropertyHelper.
 */
package com.torvevia.crystalreports.designer.dataconnectivity.odbc;

import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.torvevia.crystalreports.designer.core.data.DatabasePropertyConstants;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUI;
import com.torvevia.crystalreports.designer.dataconnectivity.odbc.resources.Messages;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Abstract ODBC extension of {@link IConnectionPropertiesUI}.  All other ODBC objects implementing
 * <code>IConnectionPropertiesUI</code> extend this class.  
 */
abstract class AbstractODBCConnectionUI implements IConnectionPropertiesUI
{
    /**
     * Explorer that carries property values between these controls and the connection; it is set
     * once in setConnection and returned by getConnectionExplorer.
     */
    private DatabaseConnectionExplorer explorer;
    /**
     * Builds and refreshes the property-bound controls; it registers itself as a UI listener on
     * the explorer, so updates from the explorer refresh the controls.
     */
    private ODBCPropertyHelper          propertyHelper;
    
    /**
     * Constructor.  If connection is <code>null</code>, creates a new ODBC connection.
     * @param connection the ODBC connection tied to this connection UI.  May be <code>null</code>.
     * @throws ReportSDKException
     */
    AbstractODBCConnectionUI(DatabaseConnection connection) throws ReportSDKException
    {
        // Runs before any subclass constructor body, so subclasses can already use
        // getPropertyHelper and getConnectionExplorer in their own constructors, as their
        // setupConnection steps do.
        setConnection(connection);
    }
    
    private void setConnection(DatabaseConnection connection) throws ReportSDKException
    {
        // A null connection means a new page, so a fresh connection of the type from
        // ODBCCategory.getConnectionType is created instead of attaching to one.
        if (connection == null)
        {
            this.explorer = DatabaseConnectionExplorer.createNewConnection(ODBCCategory.getConnectionType());
        }
        else
        {
            this.explorer = DatabaseConnectionExplorer.attachToConnection(connection);
        }

        // The helper is built only when an explorer was obtained, because its constructor
        // registers itself on that explorer.
        if (this.explorer == null)
        {
            propertyHelper = null;
        }
        else
        {
            // this updates the ui upon connection uiUpdated is triggered
            propertyHelper = new ODBCPropertyHelper(this.explorer); 
        }

        assert propertyHelper != null;
    }

    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUI#getConnectionExplorer()
     */
    public DatabaseConnectionExplorer getConnectionExplorer()
    {
        return explorer;
    }

    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.rcputilities.wizard.IPageUI#getTitleImage()
     */
    public ImageDescriptor getTitleImage()
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUI#createPropertiesControl(org.eclipse.swt.widgets.Composite)
     */
    public final void createPropertiesControl(Composite parent)
    {
        Composite area = new Composite(parent, SWT.NONE);
        // Two columns, because each helper insert adds a label and then its control, so each
        // property fills one row.
        area.setLayout(new GridLayout(2, false));
        area.setLayoutData(new GridData(GridData.FILL_BOTH));

        createDSNPropertiesControl(area);
        
        // An empty 10 by 10 composite spanning both columns separates the data-source row from the
        // logon rows.
        Composite spacer = new Composite(area, SWT.NONE);
        GridData spacerData = new GridData(10, 10);
        spacerData.horizontalSpan = 2;
        spacerData.grabExcessHorizontalSpace = true;
        spacer.setLayoutData(spacerData);
        getPropertyHelper().insertText(area, DatabasePropertyConstants.ODBCLogonUI.userid.toString(), Messages.username_label, SWT.NONE);
        // Differs from the user id field only by the SWT.PASSWORD style, which the helper adds to
        // its border style.
        getPropertyHelper().insertText(area, DatabasePropertyConstants.ODBCLogonUI.password.toString(), Messages.password_label, SWT.PASSWORD);
        getPropertyHelper().insertCheckbox(area, DatabasePropertyConstants.ODBCLogonUI.trustedConnection.toString(), Messages.use_trusted_connection_label);
        getPropertyHelper().insertCombo(area, DatabasePropertyConstants.ODBCLogonUI.database.toString(), Messages.database_label);
        // Must follow all the inserts: it copies the current property values into every registered
        // control and disables any control whose property the explorer lacks. initializeFocus
        // relies on this, since it skips disabled or non-empty fields.
        getPropertyHelper().connectionUIUpdated();
        getPropertyHelper().initializeFocus();
    }

	/**
	 * Creates the controls identifying the data source.
	 * @param area the composite receiving the controls
	 */
	abstract void createDSNPropertiesControl(Composite area);

    /**
     * @return propertyHelper
     */
    ODBCPropertyHelper getPropertyHelper()
    {
        return propertyHelper;
    }
    
}
