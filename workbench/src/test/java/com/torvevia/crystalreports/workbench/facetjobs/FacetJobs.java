package com.torvevia.crystalreports.workbench.facetjobs;

import com.torvevia.sdks.jrc.JRCFacetUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/**
 * Runs in the workbench that FacetJobsTest starts (system property facetjobs.report): makes a dynamic web
 * project, adds the reporting facet, then uninstalls it, installs 1.0 and changes it to 1.1 on the Project Facets
 * property page; writes "OK job" or "FAIL job: why" for each, then closes the workbench.
 */
public class FacetJobs implements IStartup
{
	/**
	 * Called off the UI thread, so every widget step below is posted to the display rather than
	 * done here.
	 */
	public void earlyStartup()
	{
		String report = System.getProperty("facetjobs.report"); //$NON-NLS-1$
		// Without the property the class does nothing, so an ordinary workbench start is left
		// alone.
		if (report == null)
			return;
		// The array order is the run order. facetsPage opens the project "Web" that crFaceted
		// creates, so crFaceted must run first.
		String[] lines = { run("crfaceted", FacetJobs::crFaceted), run("facetspage", FacetJobs::facetsPage) }; //$NON-NLS-1$ //$NON-NLS-2$
		try
		{
			Files.write(Paths.get(report), Arrays.asList(lines));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// The close is posted to the UI thread and runs only after both lines are written, or
		// after the write has failed.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
	}

	private interface Job
	{
		String run() throws Exception;
	}

	private static String run(String name, Job job)
	{
		String line;
		try
		{
			line = job.run();
		} catch (Throwable e)
		{
			line = e.toString();
		}
		// A job returns null to pass. Any text it returns, or the toString of anything it throws,
		// is the reason after "FAIL name: ".
		return line == null ? "OK " + name : "FAIL " + name + ": " + line; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * On the web project that crFaceted made (reporting facet 1.1): the property page uninstalls the facet (its
	 * context params leave web.xml, its removeable log4j.properties leaves src), installs 1.0 and changes it to 1.1.
	 */
	private static String facetsPage() throws Exception
	{
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Web"); //$NON-NLS-1$
		IFile webXml = project.getFile("WebContent/WEB-INF/web.xml"); //$NON-NLS-1$
		applyOnPage(project, false, "1.1"); //$NON-NLS-1$
		String xml = new String(Files.readAllBytes(webXml.getLocation().toFile().toPath()));
		// Uninstalling must take away the facet, its context param in web.xml and
		// src/log4j.properties. web.xml is read from disk, after the dialog's OK.
		if (JRCFacetUtils.isCRFacetedProject(project) || xml.contains("crystal_image_uri") || project.getFile("src/log4j.properties").exists()) //$NON-NLS-1$ //$NON-NLS-2$
			return "after uninstall: faceted " + JRCFacetUtils.isCRFacetedProject(project) + ", web.xml " + xml; //$NON-NLS-1$ //$NON-NLS-2$
		applyOnPage(project, true, "1.0"); //$NON-NLS-1$
		xml = new String(Files.readAllBytes(webXml.getLocation().toFile().toPath()));
		// 1.0 must add crystal_image_uri but not crystal_image_use_relative. Only the change to
		// 1.1 below is checked for adding that one.
		if (!installed(project, "1.0") || !xml.contains("crystal_image_uri") || xml.contains("crystal_image_use_relative")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return "after install of 1.0: web.xml " + xml; //$NON-NLS-1$
		applyOnPage(project, true, "1.1"); //$NON-NLS-1$
		xml = new String(Files.readAllBytes(webXml.getLocation().toFile().toPath()));
		return installed(project, "1.1") && xml.contains("crystal_image_use_relative") ? null : "after change to 1.1: web.xml " + xml; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static boolean installed(IProject project, String version) throws Exception
	{
		IProjectFacetVersion v = ProjectFacetsManager.create(project).getInstalledVersion(ProjectFacetsManager.getProjectFacet(JRCFacetUtils.JRCFacetID));
		// v is null when the facet is not installed, which counts as "not this version".
		return v != null && version.equals(v.getVersionString());
	}

	/** Opens Properties > Project Facets on the project, sets the reporting facet's check and version, presses OK. */
	private static void applyOnPage(IProject project, boolean check, String version) throws InterruptedException
	{
		Display display = PlatformUI.getWorkbench().getDisplay();
		// posted and waited for, not sent with syncExec: OK may wait for the workspace (a build after the facet's
		// install), and a UI thread that waits for a lock while a job's thread waits in syncExec is interrupted, which
		// cancels the change
		CountDownLatch applied = new CountDownLatch(1);
		display.asyncExec(() -> {
			try
			{
				PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), project,
						"org.eclipse.wst.common.project.facet.ui.FacetsPropertyPage", null, null); //$NON-NLS-1$
				dialog.setBlockOnOpen(false);
				dialog.open();
				Composite page = (Composite) ((IPreferencePage) dialog.getSelectedPage()).getControl();
				// The page's first child lays out one pair per facet: its check button, then its
				// version combo. Hence the step of 2 and row[i + 1].
				Control[] row = ((Composite) page.getChildren()[0]).getChildren();
				for (int i = 0; i < row.length; i += 2)
					if (((Button) row[i]).getText().equals(ProjectFacetsManager.getProjectFacet(JRCFacetUtils.JRCFacetID).getLabel()))
					{
						((Button) row[i]).setSelection(check);
						((Combo) row[i + 1]).setText(version);
					}
				// The default button is OK. Its listeners apply the facet changes before the
				// dialog closes.
				dialog.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
			}
			finally
			{
				// Counted down in finally, so a failure in the dialog can't leave the waiting
				// thread blocked for good.
				applied.countDown();
			}
		});
		// Only a thread other than the UI thread may wait here. On the UI thread the posted
		// runnable would never run.
		applied.await();
	}

	private static String crFaceted() throws Exception
	{
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Web"); //$NON-NLS-1$
		// create fails if "Web" already exists, so this job can run once per workspace.
		project.create(null);
		project.open(null);
		ProjectFacetsManager.create(project, true, null)
				.installProjectFacet(ProjectFacetsManager.getProjectFacet("jst.web").getDefaultVersion(), null, null); //$NON-NLS-1$
		if (JRCFacetUtils.isCRFacetedProject(project))
			return "a web project without the reporting facet counts as faceted"; //$NON-NLS-1$
		JRCFacetUtils.installJRCFacet(project, null);
		if (!JRCFacetUtils.isCRFacetedProject(project))
			return "the web project with the reporting facet is not faceted"; //$NON-NLS-1$
		if (!"src".equals(JRCFacetUtils.getCRConfigLocation(project))) //$NON-NLS-1$
			return "CRConfig.xml is not in the source folder src"; //$NON-NLS-1$
		return null;
	}
}
