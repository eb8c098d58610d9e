/*
 * Lets a subclass supply a classpath container, which JDT then binds to the requested container
 * path for the project being initialized.
 */
package com.torvevia.integration.eclipse.jdt.libraries.shared;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Binds the container path of a project to the container the subclass gives.
 */
public abstract class AbstractClasspathContainerInitializer extends ClasspathContainerInitializer
{
	protected abstract IClasspathContainer getClasspathContainer();

	public void initialize(IPath containerPath, IJavaProject project) throws CoreException
	{
		// getClasspathContainer is called on every initialization. The null monitor means no
		// progress is reported.
		JavaCore.setClasspathContainer(containerPath, new IJavaProject[] { project },
				new IClasspathContainer[] { getClasspathContainer() }, null);
	}
}
