package com.torvevia.crystalreports.integration.eclipse.facet.jrc;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jem.util.plugin.JEMUtilPlugin;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetProjectCreationDataModelProperties;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

/**
 * Internal helper class used by this package
 *
 */
class JRCFacetHelper
{
	/**
	 * Returns the first source path for the given project.
	 * @param project
	 * @return
	 */
	static String getFirstSourcePath(IProject project)
	{
        // JavaCore.create yields null for a null project, in which case no source path is
        // reported.
        final IJavaProject jproj = JavaCore.create(project);

        if(jproj == null) return null;

        IClasspathEntry[] entries = null;

        try
        {
            // only use the raw as this method is called at project install when no full
            // entry set exists yet
            entries = jproj.getRawClasspath();
        }
        catch(JavaModelException e){ JEMUtilPlugin.getLogger().logError(e); return null; }

        // first source folder
        for(int i=0;i < entries.length;i++)
        {
            // Only the first source entry in raw classpath order counts; later source folders are
            // ignored.
            if(entries[i].getEntryKind() == IClasspathEntry.CPE_SOURCE)
            {
                // A workspace source path starts with the project name, e.g. /MyProj/src becomes
                // "src"; other paths are only made relative.
                final IPath path = entries[i].getPath();

                // remove the project name
                if(path.segment(0).equals(project.getName()))
                    return path.removeFirstSegments(1).makeRelative().toString();
                else
                    return path.makeRelative().toString();
            }
        }

        // none found
        return null;
	}

	/**
	 * Gets the source folder from the given configuration data model.
	 * @param config
	 * @return
	 */
	static String getSrcFolder(IProject project, IDataModel config)
	{
		// A master project data model exists only when the facet is installed during project
		// creation; then the source folder comes from the web facet's settings, since the project
		// has no classpath yet.
		final IDataModel master = (IDataModel) config.getProperty( "FacetInstallDataModelProvider.MASTER_PROJECT_DM" );
		
		if(master != null)
		{
	        // This chain assumes the creation model holds a "jst.web" facet model; without it the
	        // lookup fails with an exception rather than returning null.
	        return (String) ((IFacetProjectCreationDataModelProperties.FacetDataModelMap)master.getProperty( "IFacetProjectCreationDataModelProperties.FACET_DM_MAP" ))
	                .getFacetDataModel( "jst.web" ).getProperty( "IWebFacetInstallDataModelProperties.SOURCE_FOLDER" );
		}
		else
			return getFirstSourcePath(project);
	}
}
