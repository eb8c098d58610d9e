/*
 * Builds the connections preference page: a filling composite that holds the connection-template
 * section. A help context is attached when the workbench help system is available.
 */
package com.torvevia.crystalreports.designer.uibase.prefs;

import com.torvevia.crystalreports.rcputilities.Utilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class ConnectionsPreferencesPage extends AbstractEditorPreferencesPage
{
    /**
     * Constructor
     */
    public ConnectionsPreferencesPage ()
    {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Control createContents (Composite parent)
    {

        Composite main = new Composite(parent, SWT.NONE);
        AbstractEditorPreferences.applyLayout(main, SWT.FILL, SWT.FILL, false, true, true);

        // register help context
        IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
        if (helpSystem != null)
        {
            helpSystem.setHelp(parent, "com.torvevia.crystalreports.designer.uibase.crystal_reports_connections_preferences");
        }

        // The section's constructor registers it with this page, so OK, defaults and dispose reach
        // it. initialize then builds its group under the section's own title.
        ConnectionTemplatePreferences prefs = new ConnectionTemplatePreferences(this);
        prefs.initialize(main);
        
        return main;
    }

}
