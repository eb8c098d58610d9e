/*
 * Adapts JRCFacetUtils to the IProjectConfigurator contract: isInstalled delegates to the facet
 * check, and setupProject installs the facet, rethrowing any CoreException as a SetupException.
 * continueToNextConfigurator always answers false.
 */
package com.torvevia.sdks.jrc;

import com.torvevia.integration.eclipse.crystalreports.configure.projects.IProjectConfigurator;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.SetupException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * ProjectConfigurator
 * Implements the IProjectConfigurator needed to allow the JRC Facet to apply to a WTP project
 */
public class ProjectConfigurator implements IProjectConfigurator {

    public boolean continueToNextConfigurator() {
        return false;
    }

    public boolean isInstalled( IProject project ) {
        return JRCFacetUtils.isCRFacetedProject( project );
    }
    
    public void setupProject( IProject project , IProgressMonitor monitor ) throws SetupException {
        try {
            JRCFacetUtils.installJRCFacet(project , monitor);
        } catch (CoreException e) {
            throw new SetupException(e);
        }    }
}
