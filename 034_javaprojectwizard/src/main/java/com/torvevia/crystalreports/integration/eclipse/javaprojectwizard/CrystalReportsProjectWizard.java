/*
 * Creates a new Java project through a three-page Eclipse wizard, then adds a database, its driver
 * jars, a builder nature, and optional sample code and reports. Eclipse calls
 * setInitializationData and init before addPages, and init supplies the workbench and selection
 * that addPages and performFinish rely on. performFinish checks the compiler level on the UI
 * thread, then runs finishPage as a forked, cancelable workspace operation under the dialog's
 * progress bar. finishPage lets the JDT second page create the project first, because the later
 * steps read the project back from that page. After the run, the project is added to any chosen
 * working sets, revealed, and shown in the package view.
 */
package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.shared.ProjectUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.IPackagesViewPart;
import org.eclipse.jdt.ui.actions.ShowInPackageViewAction;
import org.eclipse.jdt.ui.wizards.NewJavaProjectWizardPageTwo;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * CrystalReportsProjectWizard is the main "wizard" displayed.  It displays three pages
 * which help users configure their workspace for Crystal Reports and using the Eclipse 
 * Integration API
 */
public class CrystalReportsProjectWizard extends Wizard implements INewWizard, IExecutableExtension {
	
	/**
	 * Set by init, so it is null until Eclipse has called init; getActivePart and performFinish
	 * both dereference it.
	 */
	private IWorkbench workbench;
	private IStructuredSelection selection;
	/**
	 * Kept only to pass to updatePerspective once the project is created.
	 */
	private IConfigurationElement configElement;

	private final CrystalReportsProjectWizardPageOne pageOne;
	/**
	 * Built from page one so the JDT second page takes its project name, location and default
	 * classpath from that page.
	 */
	private final NewJavaProjectWizardPageTwo pageTwo;
	private final CrystalReportsProjectWizardPageThree pageThree;
	

	public CrystalReportsProjectWizard() {
		// Without this the container would not show the progress bar that the monitor passed to
		// finishPage reports to.
		setNeedsProgressMonitor(true);
		setDefaultPageImageDescriptor(getImageDescriptor());
		setDialogSettings(Activator.getDefault().getDialogSettings());
		setWindowTitle(Messages.wizard_title);
		
		this.pageOne = new CrystalReportsProjectWizardPageOne();
		this.pageTwo = new NewJavaProjectWizardPageTwo(pageOne);
		this.pageThree = new CrystalReportsProjectWizardPageThree();
	}

	/**
	 * Falls back to the missing-image descriptor when the icon cannot be resolved, so the
	 * constructor never passes null as the page image.
	 */
	private static ImageDescriptor getImageDescriptor() {
		ImageDescriptor imageDescriptor = AbstractUIPlugin
				.imageDescriptorFromPlugin("com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", "icons/newprjwiz.gif"); //$NON-NLS-1$ //$NON-NLS-2$
		if (imageDescriptor == null) { 
			imageDescriptor = ImageDescriptor.getMissingImageDescriptor();
		} 
		return imageDescriptor;
	}

	/**
	 * Walks window, then page, then part, and returns null at the first level that is absent.
	 */
	private IWorkbenchPart getActivePart() {
		IWorkbenchWindow activeWindow= this.workbench.getActiveWorkbenchWindow();
		if (activeWindow != null) {
			IWorkbenchPage activePage= activeWindow.getActivePage();
			if (activePage != null) {
				return activePage.getActivePart();
			}
		}
		return null;
	}
	
	private IJavaProject getCreatedJavaProject() {
		return this.pageTwo.getJavaProject();
	}	
	
	/**
	 * Only the configuration element is kept; propertyName and data are ignored.
	 */
	public void setInitializationData(IConfigurationElement cfig, String propertyName, Object data) {
		this.configElement= cfig;
	}
	
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		this.workbench= workbench;
		this.selection= currentSelection;
	}

	public void addPages() {
		super.addPage(this.pageOne);
		super.addPage(this.pageTwo);
		super.addPage(this.pageThree);
		// Runs after the pages are added and after init, so it sees the selection and the active
		// part, which page one uses as its starting state.
		this.pageOne.init(this.selection, getActivePart());
	}

	@Override
	public boolean performCancel() {
		// Lets the second page discard any project it set up before the dialog closes; the
		// superclass result decides whether it closes.
		this.pageTwo.performCancel();
		return super.performCancel();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() {
		// Handle the case of a pre-JDK 1.5 compiler
		String selectedCompliance = pageOne.getCompilerCompliance();
		// A null compliance from page one falls back to the workspace-wide source level.
		if (selectedCompliance == null)
			selectedCompliance = JavaCore.getPlugin().getPluginPreferences().getString(JavaCore.COMPILER_SOURCE);
		
		// syncExec blocks until the user answers the warning; choosing Cancel returns false, which
		// keeps the wizard open.
		if (JavaProjectUtil.isBeforeJava5(selectedCompliance)) {
			DisplayJREInvalidCompilerDialogAction displayDialogAction = new DisplayJREInvalidCompilerDialogAction();
			Display.getDefault().syncExec(displayDialogAction);
			if (!displayDialogAction.canProceed()) {
				return false;
			}
		}

		try {
			// Use workspace root as default scheduling rule if there is no job
			// in progress.
			Object rule = null;
			// Reusing the rule of a job already running on this thread avoids asking for a rule
			// that job does not hold; with no job, or a job with no rule, the whole workspace root
			// is locked.
			Job currentJob = Job.getJobManager().currentJob();
			if (currentJob != null) {
				rule = currentJob.getRule();
			}

			if (rule == null) {
				rule = ResourcesPlugin.getWorkspace().getRoot();
			}
			
			// An interrupt from finishPage becomes OperationCanceledException, which
			// WorkspaceModifyOperation turns back into InterruptedException, so a cancel ends in
			// the catch below and returns false.
			getContainer().run(true, true, new WorkspaceModifyOperation((ISchedulingRule)rule) {
				protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
					try {
						finishPage(monitor);
					} catch (InterruptedException e) {
						throw new OperationCanceledException(e.getMessage());
					}
				}
			});
		} catch (InvocationTargetException e) {
			// Also reached when finishPage throws CoreException, since the operation wraps it in
			// InvocationTargetException; the error is logged and the wizard stays open.
			LogManager.getInstance().message(LogManager.ERROR, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", e); //$NON-NLS-1$
			return false;
		} catch (InterruptedException e) {
			return false;
		}

		// Only valid here because finishPage has already had page two create the project.
		final IJavaProject newProject = getCreatedJavaProject();
				
		IWorkingSet[] workingSets= this.pageOne.getWorkingSets();
		// Skipped when the user picked no working set on page one.
		if (workingSets.length > 0) {
			workbench.getWorkingSetManager().addToWorkingSets(newProject, workingSets);
		}
		
		BasicNewProjectResourceWizard.updatePerspective(configElement);
		BasicNewResourceWizard.selectAndReveal(pageTwo.getJavaProject().getProject(), workbench.getActiveWorkbenchWindow());
	
		// Deferred with asyncExec so it runs after the dialog closes and the active part is the
		// view the user returns to; nothing happens unless that view is a Packages view.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchPart activePart = getActivePart();
				if (activePart instanceof IPackagesViewPart) {
					new ShowInPackageViewAction(activePart.getSite()).run(newProject);
				}
			}
		});
		
		return true;
	}

	/**
	 * The 75 units are split 20 project, 20 database, 10 driver jars, 5 nature, 10 sample code, 10
	 * sample reports; when steps are skipped, done() in the finally block consumes what is left.
	 */
	private void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException {
		SubMonitor progress = SubMonitor.convert(monitor, 75);
		try {
			// Must come first; it creates the project that every later call here reads through
			// getCreatedJavaProject.
			this.pageTwo.performFinish(progress.newChild(20));

			// Add the database, throws an InterruptedException if the user cancels the operation
			WorkspaceModifyOperation database = new AddDatabaseOperation();
			// A failed or cancelled database step is logged or ignored and project creation goes
			// on, but the jars are then not added because that call shares this try.
			try {
				database.run(progress.newChild(20));
				// A CoreException from setting the classpath is not caught here and ends the whole
				// operation.
				addDatabaseJarsToPath(progress.newChild(10));
			} catch (InvocationTargetException e) {
				LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", e); //$NON-NLS-1$
				// Continue on... we don't need to fail the entire operation if adding the database fails.
			} catch (InterruptedException e) {
				// Continue on
			}
			

			IJavaProject javaProject = getCreatedJavaProject().getJavaProject();
			
			// Add Java Builder Nature
			ProjectUtil.addNatureToProject(javaProject.getProject(), "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.javabuilder.nature", progress.newChild(5)); //$NON-NLS-1$
				
			// Handle case where the user has elected to not include the sample app or reports
			// We can't just check whether pageThree.shouldIncludeSampleApplication(), because
			// even if the user wants the sample app, this is not possible without a source folder
			boolean hasSourceFolder = AddNewProjectCodeOperation.getFirstSourceFolderPath(javaProject) != null;

			// Without a source folder, both the sample code and the sample reports are skipped
			// even if their boxes are checked.
			if (hasSourceFolder) {
				// The operation runs even when the sample app box is unchecked; the flag is passed
				// to it rather than tested here.
				WorkspaceModifyOperation addSampleCodeOperation = new AddNewProjectCodeOperation(javaProject, pageThree.shouldIncludeSampleApplication());
				try {
					addSampleCodeOperation.run(progress.newChild(10));
				} catch (InvocationTargetException e) {
					LogManager.getInstance().message(LogManager.ERROR, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", e); //$NON-NLS-1$
				} catch (InterruptedException e) {
					// User canceled sample creation, go on to next page
				}

				// Add the sample reports
				if(pageThree.shouldIncludeSampleReports()) {
					IProject iProject = javaProject.getProject();
					WorkspaceModifyOperation sampleReports = new AddSampleReportsOperation(iProject, false);
					try {
						sampleReports.run(progress.newChild(10));
					} catch (InvocationTargetException e) {
						LogManager.getInstance().message(LogManager.ERROR, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", e); //$NON-NLS-1$
					} catch (InterruptedException e) {
						// User canceled sample creation, go on to next page
					}
				}
				else
					progress.worked(10);
			}
		} finally {
			// Marks the whole 75 units complete, including work for skipped steps.
			progress.done();
		}
	}
	
	/**
	 * Add the database driver jars as library entries to the project specified by the Java project wizard.
	 * 
	 * @throws CoreException Thrown if a classpath entry cannot be set.
	 */
	private void addDatabaseJarsToPath(IProgressMonitor progressMonitor) throws CoreException {
		// Ten units, with 3 reported once the entry list is built and 7 passed to setRawClasspath.
		SubMonitor progress = SubMonitor.convert(progressMonitor, 10);
		try {
			IJavaProject javaProject = getCreatedJavaProject().getJavaProject();
			IClasspathEntry[] rawClasspath = javaProject.getRawClasspath();
			// Copied into an ArrayList because the fixed-size list from Arrays.asList would reject
			// add.
			List<IClasspathEntry> classpathEntries = new ArrayList<IClasspathEntry>(Arrays.asList(rawClasspath));

			List<File> allFiles = AddDatabaseOperation.getAllDestinationFiles();			
	
			for (File destFile : allFiles) {			
				// Each destination file becomes a library entry with no source or javadoc
				// attachment, appended after the existing raw entries.
				IPath path = Path.fromOSString(destFile.toString());
				IClasspathEntry crContainerEntry = JavaCore.newLibraryEntry(path, null, null);
				classpathEntries.add(crContainerEntry);
			}
			progress.worked(3);
	
			// Replaces the raw classpath in one call; if the new classpath is rejected, a
			// CoreException propagates to the caller.
			javaProject.setRawClasspath(classpathEntries.toArray(new IClasspathEntry[classpathEntries.size()]), progress.newChild(7));
		} finally {
			progress.done();
		}
	}
}
