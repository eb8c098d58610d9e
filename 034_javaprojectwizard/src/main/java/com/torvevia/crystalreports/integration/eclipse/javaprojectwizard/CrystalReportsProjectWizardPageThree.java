package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.wizards.NewJavaProjectWizardPageTwo;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * CrystalReportsProjectWizardPageThree displays a list of
 * sample code the user may choose to add to the project, and
 * finishes the wizard.
 */
public class CrystalReportsProjectWizardPageThree extends WizardPage {

	private static final String PAGE_NAME = "CrystalReportsProjectWizardPageThree"; //$NON-NLS-1$

	// These static variables are the default selection states of the two checkboxes.
	private static boolean includeSampleAppButton_selectedByDefault=true;
	private static boolean includeSampleReportsButton_selectedByDefault=true;
	
	// private variables track the selection state of the two checkboxes on the page.
	// they are initialized to the default values.
	private boolean includeSampleApp=includeSampleAppButton_selectedByDefault;
	private boolean includeSampleReports=includeSampleReportsButton_selectedByDefault;
	
	private Button includeSampleAppButton=null;
	private Button includeSampleReportsButton=null;
		
	/**
	 * Constructs the third page of the Java project Wizard.
	 */
	public CrystalReportsProjectWizardPageThree() {
		super(PAGE_NAME);
		setTitle(Messages.PAGE_THREE_TITLE);
		setDescription(Messages.PAGE_THREE_DESC);
	}
	
	/**
	 * Dispose.
	 */
	@Override
	public void dispose() {
		super.dispose();
		// Assumes createControl has run; the buttons are null until then.
		includeSampleAppButton.dispose();
		includeSampleReportsButton.dispose();
	}
	
	/**
	 * Create the control for the page.
	 * Also save whether the user has chosen to include a sample app.
	 */
	public void createControl(Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
	
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		
		// A checkbox for saying whether to include a sample app
		this.includeSampleAppButton = new Button(composite, SWT.CHECK);
		this.includeSampleAppButton.setText(Messages.INTERFACE_WIZARD_INCLUDE_SAMPLE_APP);	
		this.includeSampleAppButton.setSelection(includeSampleAppButton_selectedByDefault);
		
		this.includeSampleAppButton.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e)  {
				// Mirrors the checkbox into the field that performFinish reads later.
				includeSampleApp = includeSampleAppButton.getSelection();}
		});
		
		GridData gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gd.horizontalSpan = 2;
		this.includeSampleAppButton.setLayoutData(gd);
		
		// Add a checkbox for saying whether to include sample reports.
		this.includeSampleReportsButton = new Button(composite, SWT.CHECK);
		this.includeSampleReportsButton.setText(Messages.INTERFACE_WIZARD_INCLUDE_SAMPLE_REPORTS);
		this.includeSampleReportsButton.setSelection(includeSampleReportsButton_selectedByDefault);
		
		this.includeSampleReportsButton.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e)  {
				includeSampleReports = includeSampleReportsButton.getSelection();}
		});
		gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gd.horizontalSpan = 2;
		this.includeSampleReportsButton.setLayoutData(gd);
		
		// Display the panel
		setControl(composite);
	}
	
	/**
	 * When the page becomes visible, enable or disable the checkboxes depending on
	 * whether there is a source folder, and save the current selections.
	 * 
	 * @see AddNewProjectCodeOperation#getFirstSourceFolderPath(IJavaProject) to identify 
	 * a source folder.
	 */
	@Override
	public void setVisible(boolean visible) {
		// The previous page is page two, whose project exists by the time this page is shown.
		super.setVisible(visible);
		if (visible) {
			boolean hasSourceFolder = false;
			try {
				// need to access the existing project folder so that the user 
				// WON'T be able to select one of these checkboxes if no source folder exists
				final NewJavaProjectWizardPageTwo pageTwo = (NewJavaProjectWizardPageTwo)getPreviousPage();
				if (AddNewProjectCodeOperation.getFirstSourceFolderPath(pageTwo.getJavaProject()) != null) 
					hasSourceFolder = true;
			} catch (JavaModelException e) {
				e.printStackTrace();
				// A failure reading the project is treated as having no source folder, disabling
				// both options.
				hasSourceFolder = false;
			}

			// Only update the selection if the status has actually changed
			if (includeSampleAppButton.getEnabled() != hasSourceFolder) {				
				includeSampleAppButton.setEnabled(hasSourceFolder);
				includeSampleAppButton.setSelection(hasSourceFolder);
	
				includeSampleReportsButton.setEnabled(hasSourceFolder);
				includeSampleReportsButton.setSelection(hasSourceFolder);
			}

			// Save which options the user selected
			includeSampleApp = includeSampleAppButton.getSelection();
			includeSampleReports = includeSampleReportsButton.getSelection();
		}
		
	}
	
	/**
	 * Returns whether the user's current configuration says a
	 * sample application should be created.
	 */
	public boolean shouldIncludeSampleApplication() {
		return includeSampleApp;
	}
	
	/**
	 * Returns whether sample reports should be added to the project.
	 */
	public boolean shouldIncludeSampleReports() {
		return includeSampleReports;
	}
}
