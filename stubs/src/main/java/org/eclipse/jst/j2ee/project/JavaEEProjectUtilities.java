// Stands in for JST's JavaEEProjectUtilities (org.eclipse.jst.j2ee, not served): answers from the
// project's installed facets (WTP's facet core, served by Debian).
package org.eclipse.jst.j2ee.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public final class JavaEEProjectUtilities {

	public static final String DYNAMIC_WEB = "jst.web"; //$NON-NLS-1$

	private JavaEEProjectUtilities() {
	}

	public static boolean isDynamicWebProject(IProject project) {
		return isProjectOfType(project, DYNAMIC_WEB);
	}

	/** True when the project has the facet of that id installed. */
	public static boolean isProjectOfType(IProject project, String facetId) {
		try {
			IFacetedProject faceted = ProjectFacetsManager.create(project);
			return faceted != null && ProjectFacetsManager.isProjectFacetDefined(facetId)
					&& faceted.hasProjectFacet(ProjectFacetsManager.getProjectFacet(facetId));
		} catch (CoreException e) {
			return false;
		}
	}
}
