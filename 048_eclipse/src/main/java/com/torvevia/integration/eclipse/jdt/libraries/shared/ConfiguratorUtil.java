/*
 * Static helpers for putting a JDT classpath container on a project's raw classpath and for
 * formatting generated Java source. addLibraryContainerToClasspath first checks that the project
 * has the Java nature. It then uses containsLibraryContainer to skip projects that already
 * reference the container, and only otherwise appends one container entry. Java model failures are
 * rethrown as SetupException.
 */
package com.torvevia.integration.eclipse.jdt.libraries.shared;

import com.torvevia.integration.eclipse.crystalreports.configure.projects.SetupException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.formatter.CodeFormatter;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.osgi.util.NLS;
import org.eclipse.text.edits.TextEdit;

public final class ConfiguratorUtil {

	private ConfiguratorUtil() {
	}

	/**
	 * Returns true when any raw classpath entry's path has containerID as its first segment,
	 * whatever the entry kind. Null arguments, non-Java projects and any exception all yield false
	 * rather than an error.
	 */
	public static boolean containsLibraryContainer(IProject project, String containerID) {
		if (project == null || containerID == null) {
			return false;
		}
		try {
			if (!isJavaProject(project)) {
				return false;
			}

			IJavaProject jp = JavaCore.create(project);
			IClasspathEntry[] classpaths = jp.getRawClasspath();
			if (classpaths == null) {
				return false;
			}
			for (int i = 0; i < classpaths.length; i++) {
				// Empty paths have no segment 0, so they are skipped.
				if (classpaths[i].getPath().segmentCount() > 0) {
					String libraryId = classpaths[i].getPath().segment(0);
					if (libraryId.equals(containerID)) {
						return true;
					}
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static void addLibraryContainerToClasspath(IProject project, String containerID, IProgressMonitor monitor)
		throws SetupException {

		ensureProjectIsJava(project);

		IJavaProject jp = JavaCore.create(project);
		try {

			// The Java project already has the library container
			if (containsLibraryContainer(project, containerID)) {
				return;
			}

			// The project does not have the container class path entry: add it
			IClasspathEntry[] classpaths = jp.getRawClasspath();
			if (classpaths == null) {
				classpaths = new IClasspathEntry[0];
			}

			// Builds a copy one element longer so existing entries keep their order and the
			// container comes last, e.g. 3 entries become 4 with the new one at index 3.
			IClasspathEntry entry = JavaCore.newContainerEntry(new Path(containerID));
			IClasspathEntry[] newEntries = new IClasspathEntry[classpaths.length + 1];
			System.arraycopy(classpaths, 0, newEntries, 0, classpaths.length);
			newEntries[newEntries.length - 1] = entry;

			// Passes no progress monitor to the classpath update.
			jp.setRawClasspath(newEntries, null);

		} catch (JavaModelException e) {
			throw new SetupException(e);
		}
	}

	public static void ensureProjectIsJava(IProject project) throws SetupException {
		try {
			if (!isJavaProject(project)) {
				// A non-Java project becomes a SetupException whose localized message names the
				// project; a CoreException from the nature check is wrapped the same way.
				throw new SetupException(NLS.bind(Messages.ConfiguratorUtil_project_not_java_msg, project.getName())); 
			}
		} catch (CoreException e) {
			throw new SetupException(e);
		}
	}

	private static boolean isJavaProject(IProject project)
	throws CoreException {
		return project.hasNature(JavaCore.NATURE_ID);
	}
	
    /**
     * Formats a string.
     * 
     * @param source source code to be formatted
     * @param objectClass the element to which the source is related
     * @param indentationLevel indentation level
     * @param lineDelim line delimiter
     * @return a well formatted string
     */
    public static String format(String source, IJavaElement objectClass, int indentationLevel,
            String lineDelim) {
        // formatting : pass the source through the formatter
        final TextEdit textEdit = ToolFactory.createCodeFormatter(null).format(
                CodeFormatter.K_CLASS_BODY_DECLARATIONS, source, 0, source.length(),
                indentationLevel, lineDelim);
        // The formatter reads the source as class body declarations. A null edit, or a failure
        // applying the edit, leaves the text returned unchanged.
        if (textEdit != null) {
            final Document document = new Document(source);
            try {
                textEdit.apply(document);
                source = document.get();
            } catch (BadLocationException e) {
            	return source;
            }
        }

        return source;
    }
	
}
