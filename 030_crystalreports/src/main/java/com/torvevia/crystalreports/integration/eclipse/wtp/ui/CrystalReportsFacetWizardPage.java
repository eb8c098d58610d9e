/*
 * Builds a wizard page of checkboxes that let the user choose whether sample reports and a blank
 * report are added to the new project. Each checkbox starts from a boolean in the Preferences
 * object given to the constructor. Each toggle writes the new state back to that same object, so
 * whoever created it reads the final choices there, not from the page. The sample-reports checkbox
 * appears only when the samples bundle is installed, and the page's composite is tied to one help
 * context id.
 */
package com.torvevia.crystalreports.integration.eclipse.wtp.ui;

import com.torvevia.integration.eclipse.shared.UIUtilities;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.osgi.framework.Bundle;

//This is our WizardPage class
//It is very simple and gather the options checked by the user
public class CrystalReportsFacetWizardPage extends WizardPage
{
    /**
     * Checkbox for the "sample_reports" key; it stays null when the samples bundle is not
     * installed.
     */
    private Button dbButton                 = null;
    private Button rptButton                = null;
    /**
     * Shared with the creator of the page; both listeners write into it, so it must be set before
     * createControl runs.
     */
    private Preferences model               = null;

    public CrystalReportsFacetWizardPage( Preferences model )
    {
        super("CrystalReportsFacetWizardPage");
        this.model = model;
        setTitle(com.torvevia.crystalreports.integration.eclipse.Messages.FACET_PG_TITLE);
        setDescription(com.torvevia.crystalreports.integration.eclipse.Messages.FACET_PG_DESC);
    }
    //This is where the UI elements of our WizardPage is created
    public void createControl( Composite parent )
    {
        // Two columns with every checkbox spanning both, so each checkbox sits on its own row.
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        composite.setLayout(layout);

        // Platform.getBundle returns null when the bundle is not installed; then no sample-reports
        // checkbox is made and the model's "sample_reports" value keeps whatever the caller
        // stored.
        Bundle samplesPlugin = Platform.getBundle("com.torvevia.crystalreports.samples");
        if (samplesPlugin != null)
        {
            //Gather initial settings from the model
            Boolean includeReports = model.getBoolean("sample_reports");

            dbButton = new Button( composite, SWT.CHECK );
            dbButton.setText(com.torvevia.crystalreports.integration.eclipse.Messages.INTERFACE_WIZARD_INCLUDE_SAMPLE_REPORTS );
            if( includeReports != null ) dbButton.setSelection(includeReports);
            dbButton.addSelectionListener( new SelectionAdapter()
            {
                // Writes on every toggle, so the model always matches the visible state without
                // reading the widget at finish time.
                public void widgetSelected( SelectionEvent e )
                {
                    //Update the model w/ the latest user-input
                    model.setValue("sample_reports",
                            new Boolean(dbButton.getSelection()));
                }
            });

            GridData gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
            gd.horizontalSpan = 2;
            dbButton.setLayoutData( gd );
        }

        // CR Blank report button            
        Boolean includeRPT = model.getBoolean("blank_report");

        rptButton = new Button( composite, SWT.CHECK );
        rptButton.setText( com.torvevia.crystalreports.integration.eclipse.Messages.INTERFACE_WIZARD_INCLUDE_NEW_RPT );
        if( includeRPT != null ) rptButton.setSelection( includeRPT );
        rptButton.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( SelectionEvent e )
            {
                model.setValue(
                    "blank_report",
                    new Boolean(rptButton.getSelection()) );
            }
        });

        GridData gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        gd.horizontalSpan = 2;
        rptButton.setLayoutData( gd );

        IWorkbenchHelpSystem helpSystem = UIUtilities.getHelpSystem();
        if (helpSystem != null)
        {
            helpSystem.setHelp(composite, "com.torvevia.crystalreports.integration.eclipse.docroot");
        }

        // Hands the composite to the wizard framework as this page's control, after all children
        // are built.
        setControl( composite );
    }

    /**
     * Opens the same help context that was attached to the composite, and does nothing when no
     * help system is available.
     */
    public void performHelp()
    {
        IWorkbenchHelpSystem helpSystem = UIUtilities.getHelpSystem();
        if (helpSystem != null)
        {
            helpSystem.displayHelp("com.torvevia.crystalreports.integration.eclipse.docroot");
        }
    }
}
