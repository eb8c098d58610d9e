// Stands in for JST's install delegate of the jst.web facet (org.eclipse.jst.j2ee.web, not served; the facet is
// defined in stubs' plugin.xml): makes the project a web module - the web content folder (the install model's
// CONFIG_FOLDER, else WebContent) with WEB-INF/lib and a web.xml of the facet's version, and
// .settings/org.eclipse.wst.common.component naming the folder - and a Java project whose source folder (the
// model's SOURCE_FOLDER, else src) is on the classpath with the JRE, its classes built into build/classes.
package org.eclipse.jst.j2ee.web.project.facet;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public final class WebFacetInstallDelegate implements IDelegate {

	public static final String CONFIG_FOLDER = "IJ2EEFacetInstallDataModelProperties.CONFIG_FOLDER"; //$NON-NLS-1$
	public static final String SOURCE_FOLDER = "IWebFacetInstallDataModelProperties.SOURCE_FOLDER"; //$NON-NLS-1$
	private static final String JRE_CONTAINER = "org.eclipse.jdt.launching.JRE_CONTAINER"; //$NON-NLS-1$

	public void execute(IProject project, IProjectFacetVersion fv, Object config, IProgressMonitor monitor) throws CoreException {
		String webFolderName = property(config, CONFIG_FOLDER, "WebContent"); //$NON-NLS-1$
		IFolder webFolder = project.getFolder(webFolderName);
		create(webFolder.getFolder("WEB-INF/lib")); //$NON-NLS-1$
		write(webFolder.getFile("WEB-INF/web.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"" + fv.getVersionString() + "\">\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "\t<display-name>" + project.getName() + "</display-name>\n</web-app>\n"); //$NON-NLS-1$ //$NON-NLS-2$
		create(project.getFolder(".settings")); //$NON-NLS-1$
		write(project.getFile(".settings/org.eclipse.wst.common.component"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<project-modules id=\"moduleCoreId\" project-version=\"1.5.0\">\n\t<wb-module deploy-name=\"" + project.getName() + "\">\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "\t\t<wb-resource deploy-path=\"/\" source-path=\"/" + webFolderName + "\"/>\n\t</wb-module>\n</project-modules>\n"); //$NON-NLS-1$ //$NON-NLS-2$

		IFolder sourceFolder = project.getFolder(property(config, SOURCE_FOLDER, "src")); //$NON-NLS-1$
		create(sourceFolder);
		IProjectDescription description = project.getDescription();
		List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
		if (!project.hasNature(JavaCore.NATURE_ID)) {
			List<String> natures = new ArrayList<String>(Arrays.asList(description.getNatureIds()));
			natures.add(JavaCore.NATURE_ID);
			description.setNatureIds(natures.toArray(new String[natures.size()]));
			project.setDescription(description, monitor);
			entries.add(JavaCore.newContainerEntry(new Path(JRE_CONTAINER)));
		}
		IJavaProject javaProject = JavaCore.create(project);
		if (entries.isEmpty()) {
			entries.addAll(Arrays.asList(javaProject.getRawClasspath()));
		}
		IClasspathEntry source = JavaCore.newSourceEntry(sourceFolder.getFullPath());
		if (!entries.contains(source)) {
			entries.add(0, source);
		}
		javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[entries.size()]),
				project.getFullPath().append("build/classes"), monitor); //$NON-NLS-1$
	}

	private static String property(Object config, String name, String otherwise) {
		if (config instanceof IDataModel && ((IDataModel) config).isProperty(name)) {
			String value = ((IDataModel) config).getStringProperty(name);
			if (value.length() > 0) {
				return value;
			}
		}
		return otherwise;
	}

	private static void create(IContainer folder) throws CoreException {
		if (!folder.exists()) {
			create(folder.getParent());
			((IFolder) folder).create(false, true, null);
		}
	}

	private static void write(IFile file, String text) throws CoreException {
		if (!file.exists()) {
			file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), false, null);
		}
	}
}
