/*
 * Answers expression property tests on a project using the first argument. It checks either that
 * the raw classpath has a container entry whose first path segment equals that argument, or that
 * ProjectUtil reports the argument as a bundle dependency.
 */
package com.torvevia.integration.eclipse.jdt.libraries.shared;

import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.shared.ProjectUtil;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class ProjectPropertyTester extends PropertyTester {

	public static final String HAS_CLASSPATH_CONTAINER_PROPERTY = "hasClasspathContainer";  //$NON-NLS-1$
	public static final String HAS_PLUGIN_DEPENDENCY = "hasPluginDependency";  //$NON-NLS-1$

	public boolean test(Object receiver, String property,
			Object[] args, Object expectedValue) {
		IProject iProject = (IProject) receiver;
		// With no arguments, or when the project is not a Java project, both properties test
		// false.
		if (args.length != 0) {
			IJavaProject javaProject = JavaCore.create(iProject);
			if (!javaProject.exists()) {
				return false;
			}
			if (HAS_CLASSPATH_CONTAINER_PROPERTY.equals(property)) {
				String containerID = args[0].toString();
				IClasspathEntry[] rawClasspath;
				try {
					rawClasspath = javaProject.getRawClasspath();
				}
				catch (JavaModelException jme) {
					// A failed classpath read is logged and treated as false.
					LogManager.getInstance().message(1000, "com.torvevia.integration.eclipse.crystalreports.configure.projects", jme); //$NON-NLS-1$
					return false;
				}
				for (IClasspathEntry classpathEntry : rawClasspath) {
					// Only container entries count; library or project entries with the same first
					// segment do not match.
					if (classpathEntry.getEntryKind() == IClasspathEntry.CPE_CONTAINER 
							&& containerID.equals(classpathEntry.getPath().segment(0))) {
						return true;
					}
				}
			}
			else if (HAS_PLUGIN_DEPENDENCY.equals(property)){
				return ProjectUtil.isDependencySpecifiedInBundle(javaProject.getProject(), args[0].toString());
			}
		}
		return false;
	}
}
