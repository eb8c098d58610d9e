/*
 * Extends the dynamic web project wizard so that, when the JRC facet is selected, runtime files
 * are copied into WEB-INF/lib and, by user choice, sample reports and a blank report are added.
 * createDataModel preselects the facet's install configuration and creates the Preferences object
 * holding both choices, each defaulting to true. getNextPage appends a
 * CrystalReportsFacetWizardPage bound to that object as the last page. On finish, performFinish()
 * first asks for confirmation when no target runtime is set; the progress-monitor overload then
 * builds the project and runs each added operation, logging failures so later steps still run.
 */
package com.torvevia.crystalreports.integration.eclipse.wtp.ui;

import com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.AddDatabaseOperation;
import com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.AddSampleReportsOperation;
import com.torvevia.crystalreports.integration.eclipse.wtp.AddCrystalReportOperation;
import com.torvevia.integration.capabilities.logging.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jst.servlet.ui.project.facet.WebProjectWizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetProjectCreationDataModelProperties;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetProjectCreationDataModelProperties.FacetDataModelMap;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IActionDefinition;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectTemplate;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

//This is our Web Project Wizard
//It is the main entry point through which user will configure and create a Dynamic Web project
//It also gives the option for the users to add a JRC facet. If checked we copy the necessary libraries into
//the WEB-INF/lib folder and optionally add sample reports and a blank report.
//This class delegates the adding of the JRC files, sample CRs by instantiating the appropriate Operation and running.
public class CrystalReportsProjectWizard extends WebProjectWizard
{
	/**
	 * Runnable wrapper around a warning dialog, meant to run on the UI thread; continueSelected is
	 * volatile because run writes it and the caller reads it afterwards.
	 */
	private static final class TargetRuntimeNotDefinedContinueDialog implements Runnable {
		private final Shell parentShell;
		private volatile boolean continueSelected = false;

		private TargetRuntimeNotDefinedContinueDialog(Shell parentShell) {
			this.parentShell = parentShell;			
		}

		public void run() {
			String title = Messages.TargetRuntimeNotDefined_ContinueTitle;
			String message = Messages.TargetRuntimeNotDefined_ContinueMessage;
			MessageDialog dialog = new MessageDialog(parentShell,
					title, null, message,
					MessageDialog.WARNING, new String[] {IDialogConstants.BACK_LABEL, IDialogConstants.PROCEED_LABEL}, 0);
			int returnCode = dialog.open();			
			// Buttons are Back (index 0, also the default) and Proceed (index 1), so only Proceed
			// sets true; any other return code leaves it false.
			continueSelected = returnCode == 1;
		}
		
		public boolean isContinueSelected() {
			return continueSelected;
		}
	}
    /**
     * Holds the "blank_report" and "sample_reports" choices; created in createDataModel, written
     * by the facet page and read in performFinish.
     */
    private Preferences projectProperties;

    /**
     * Passed to AddCrystalReportOperation when the blank report is added.
     */
    private static final String designerCoreID = "com.torvevia.crystalreports.designer.core"; //$NON-NLS-1$
    /**
     * Used both as the facet id for lookup and as the key of the facet's entry in the facet data
     * model map.
     */
    private static final String jrcFacetPluginID = "com.torvevia.sdks.jrc"; //$NON-NLS-1$
    private CrystalReportsFacetWizardPage crWizardPage;

    //Returns the Crystal Reports web project template
    protected IFacetedProjectTemplate getTemplate() {
        // The wizard builds its initial facet selection from the template registered under this
        // id.
        return ProjectFacetsManager
                .getTemplate("com.torvevia.crystalreports.integration.eclipse.wtp.template");
    }

    public Preferences getProjectProperties()
    {
        return projectProperties;
    }

    //Set the title and help button
    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
        super.init(workbench, selection);
        setWindowTitle(com.torvevia.crystalreports.integration.eclipse.Messages.WEB_MODULE_WIZ_TITLE);
        // Enables the wizard's help button, which calls the current page's performHelp, so it
        // opens the facet page's help when that page is showing.
        setHelpAvailable(true);
    }

    protected void performFinish(IProgressMonitor monitor)
            throws CoreException
    {
        //Gather user-selection from the project properties
        Boolean  includeSamplesBoolean = projectProperties.getBoolean("sample_reports");
        Boolean  includeRPTBoolean = projectProperties.getBoolean("blank_report");

        boolean includeSampleReports = (includeSamplesBoolean != null) ?
                (boolean) includeSamplesBoolean : false;
        boolean includeRPT = (includeRPTBoolean != null) ?
                (boolean) includeRPTBoolean : false;


        //Work units of the individual steps
        int performFinishUnits = 30;
        int addSampleReportsUnits = 10;
        int addDatabaseUnits = 10;
        int addCrystalReportUnits = 10;
        
        // Progress total is 30 for project creation plus 10 for the database step, plus 10 for
        // each chosen extra: with both boxes checked 30+10+10+10 = 60, with neither 40.
        int nProgressUnits = performFinishUnits + addDatabaseUnits;
        if (includeSampleReports)
        {
        	nProgressUnits += addSampleReportsUnits;
        }
        if (includeRPT)
        {
        	nProgressUnits += addCrystalReportUnits;
        }
        
        // Each step below takes its share through newChild, so the bar advances as each one
        // finishes.
        SubMonitor progress = SubMonitor.convert(monitor, nProgressUnits);
        try
        {
	        //Call super to perform common tasks to create a Dynamic Web Project
	        super.performFinish(progress.newChild(performFinishUnits));
	
	        LogManager logger = LogManager.getInstance();
	
	        // Stops after plain project creation when the JRC facet was not chosen; no report step
	        // runs and the page's choices are ignored.
	        if (!isCRFacetInstalled()) return;
	
	        IProject project = getFacetedProject().getProject();
	        IFacetProjectCreationDataModelProperties.FacetDataModelMap map = ( (IFacetProjectCreationDataModelProperties.
	                FacetDataModelMap)getDataModel().getProperty(IFacetProjectCreationDataModelProperties.
	                FACET_DM_MAP));
	        // The web content folder comes from the jst.web facet's install data model, so files
	        // land in the folder configured there.
	        IDataModel data = map.getFacetDataModel("jst.web");
	        String webContentFolder = data.getStringProperty("IJ2EEFacetInstallDataModelProperties.CONFIG_FOLDER");
	        IFolder webFolder = project.getFolder(webContentFolder);
	
	        WorkspaceModifyOperation database = new AddDatabaseOperation();
	        try
	        {
	            // The copy loop sits in the same try, so if this operation throws
	            // InvocationTargetException nothing is copied and the failure is only logged.
	            database.run(progress.newChild(addDatabaseUnits));
	            IFolder webLibFolder = webFolder.getFolder("WEB-INF").getFolder("lib"); //$NON-NLS-1$ //$NON-NLS-2$
	            for (File srcFile : AddDatabaseOperation.getAllDestinationFiles())
	            {
	                try
	                {
	                    // Existing files are overwritten with history kept and missing ones are
	                    // created; a CoreException from either call is not caught here and leaves
	                    // the method, skipping the later steps.
	                    IFile destinationFile = webLibFolder.getFile(srcFile.getName());
	                    if (destinationFile.exists())
	                    {
	                        destinationFile.setContents(new FileInputStream(srcFile), false, true, 
	                        		progress.newChild(1));
	                    }
	                    else
	                    {
	                        destinationFile.create(new FileInputStream(srcFile), false, progress.newChild(1));
	                    }
	                    // Refreshes the file so the workspace reflects what was just written.
	                    destinationFile.refreshLocal(IResource.DEPTH_ONE, null);
	                } catch (IOException e) {
	                    // A file that cannot be read is logged and skipped; the loop continues
	                    // with the next one.
	                    logger.message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse", e);
	                }
	            }
	        }
	        catch (InvocationTargetException e)
	        {
	            logger.message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse", e);
	        }
	        catch (InterruptedException e)
	        {
	            // Intentionally ignored
	        }
	
	        // Each optional step has its own try, so a failure in one is logged and the next still
	        // runs; interruption is swallowed the same way.
	        if (includeSampleReports)
	        {
	            WorkspaceModifyOperation sampleReports = new AddSampleReportsOperation(webFolder, true);
	            try
	            {
	                sampleReports.run(progress.newChild(addSampleReportsUnits));
	            }
	            catch (InvocationTargetException e)
	            {
	                logger.message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse", e);
	            }
	            catch (InterruptedException e)
	            {
	                //Intentionally ignored
	            }
	        }
	
	        if (includeRPT)
	        {
	            WorkspaceModifyOperation crystalReport = new AddCrystalReportOperation(
	                    webFolder, designerCoreID);
	            try
	            {
	                crystalReport.run(progress.newChild(addCrystalReportUnits));
	            }
	            catch (InvocationTargetException e)
	            {
	                logger.message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse", e);
	            }
	            catch (InterruptedException e)
	            {
	                //Intentionally ignored
	            }
	        }
        }
        finally
        {
        	// Runs on every exit, including the early return, so the monitor is always completed.
        	progress.done();
        }
    }
    
    @Override
    public boolean performFinish()
    {
		// Warn when no target runtime is defined and let the user go back
		if (getFacetedProjectWorkingCopy().getPrimaryRuntime() == null) {
			Shell shell = getContainer().getShell();
			TargetRuntimeNotDefinedContinueDialog dialog = new TargetRuntimeNotDefinedContinueDialog(shell);
			// syncExec runs the dialog on the display thread and blocks until it closes, so the
			// result is ready when read.
			shell.getDisplay().syncExec(dialog);
			if (!dialog.isContinueSelected()) {
				// Returning false keeps the wizard open so the user can go back and set a runtime.
				return false;
			}
		}
		return super.performFinish();
    }

    //Setup and construct our data model to the user-input so that the framework will
    //trigger our code at the appropriate point in the flow.
    protected IDataModel createDataModel() {
        IDataModel dataModel = super.createDataModel();
        if (dataModel != null) {
            // Adds the JRC facet config to the model as soon as it exists, before any page reads
            // the facet map.
            selectJRCFacet(dataModel);
        }

        projectProperties = new Preferences();
        // Both choices default to true, so the facet page's checkboxes start checked.
        projectProperties.setValue("blank_report", new Boolean(true));
        projectProperties.setValue("sample_reports", new Boolean(true));

        return dataModel;
    }
    //We need to explicitly inform the Data Model which facet's config was selected for install
    private void selectJRCFacet(IDataModel dataModel) {
        // Returns quietly when the facet is unknown or has no version, leaving the model without a
        // JRC config.
        IProjectFacet facet = ProjectFacetsManager
                .getProjectFacet(jrcFacetPluginID);
        if (facet == null) return;
        try {
            IProjectFacetVersion fv = facet.getLatestVersion();
            if (fv == null) return;

            // Add the install config of the facet to the data model if it is missing
            FacetDataModelMap map = ( (FacetDataModelMap) dataModel
                    .getProperty(IFacetProjectCreationDataModelProperties
                    .FACET_DM_MAP));
            IDataModel configDM = (IDataModel) map.get(facet.getId());
            if (configDM == null) {
                Object config = null;
                // When the map has no config for the facet, each install action definition creates
                // one that is added to the map; the method returns at the first config that is
                // null or not an IDataModel, without setting a version.
                for (Iterator actionDfnItr = fv.getActionDefinitions(
                        IFacetedProject.Action.Type.INSTALL).iterator();
                        actionDfnItr.hasNext(); ) {
                    IActionDefinition actionDefn = (IActionDefinition)
                            actionDfnItr.next();
                    config = actionDefn.createConfigObject();
                    if (config == null || !(config instanceof IDataModel))
                        return;
                    configDM = (IDataModel) config;
                    map.add(configDM);
                }
            }

            // This value identifies which facet version gets installed
            configDM.setProperty("IFacetDataModelPropeties.FACET_VERSION", fv);
        }
        catch (CoreException e) {
            // A CoreException from the facet API is logged as a warning; the map keeps whatever
            // was added before it.
            LogManager logger = LogManager.getInstance();
            logger.message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse", e);
        }
    }

    public IWizardPage getNextPage(IWizardPage page) {
        // Makes the Crystal Reports page the last one: nothing follows it.
        if (page == crWizardPage) return null;
        IWizardPage nextPage = super.getNextPage(page); 
        // The page is offered only after the base wizard's last page and only while the JRC facet
        // is selected; it is created once and reused on later visits.
        if (nextPage == null && isCRFacetInstalled()) {
            if (crWizardPage == null) {
                crWizardPage = new CrystalReportsFacetWizardPage(
                		projectProperties);
                addPage(crWizardPage);
            }
            return crWizardPage;
        } 
        return nextPage;
    }

    private boolean isCRFacetInstalled() {
        FacetDataModelMap facetMap = ( (FacetDataModelMap)
                getDataModel().getProperty(IFacetProjectCreationDataModelProperties
                .FACET_DM_MAP));
        // No entry means the facet was never configured, so the result is false; otherwise the
        // entry's SHOULD_EXECUTE flag tells whether the facet is selected for install.
        IDataModel configDM = (IDataModel) facetMap.get(jrcFacetPluginID);
        if (configDM == null) return false;
        return configDM.getBooleanProperty(
                "IFacetDataModelProperties.SHOULD_EXECUTE");
    }
}
