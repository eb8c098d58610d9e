package com.torvevia.crystalreports.workbench.facetjobs;

import com.torvevia.sdks.jrc.JRCFacetUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/**
 * Runs in the workbench that FacetJobsTest starts (system property facetjobs.report): makes a dynamic web
 * project, adds the reporting facet and writes "OK crfaceted" or "FAIL crfaceted: why", then closes the workbench.
 */
public class FacetJobs implements IStartup
{
	public void earlyStartup()
	{
		String report = System.getProperty("facetjobs.report"); //$NON-NLS-1$
		if (report == null)
			return;
		String line;
		try
		{
			line = crFaceted();
		} catch (Throwable e)
		{
			line = e.toString();
		}
		try
		{
			Files.write(Paths.get(report), Arrays.asList(line == null ? "OK crfaceted" : "FAIL crfaceted: " + line)); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
	}

	private static String crFaceted() throws Exception
	{
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Web"); //$NON-NLS-1$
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
