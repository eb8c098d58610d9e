/*
 * Adds the same setup to an existing project instead of creating one. setupProject warns when the
 * source level is below Java 5, then puts the classpath container on the classpath and adds the
 * builder nature. isInstalled reports whether the container is already present, and
 * continueToNextConfigurator always returns false.
 */
package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

import com.torvevia.integration.eclipse.crystalreports.configure.projects.CancellationException;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.IProjectConfigurator;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.SetupException;
import com.torvevia.integration.eclipse.jdt.libraries.shared.ConfiguratorUtil;
import com.torvevia.integration.eclipse.shared.ProjectUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Display;

public class ProjectConfigurator  implements IProjectConfigurator {
	public boolean continueToNextConfigurator() {
		return false;
	}

	public void setupProject(IProject project, IProgressMonitor monitor) throws SetupException, CancellationException {
		IJavaProject javaProject = JavaCore.create(project);
		// Passing true makes the option fall back to the workspace setting when the project has
		// none of its own.
		String compliance = javaProject.getOption(JavaCore.COMPILER_SOURCE, true);
		if (JavaProjectUtil.isBeforeJava5(compliance)) {
			DisplayJREInvalidCompilerDialogAction displayDialogAction = new DisplayJREInvalidCompilerDialogAction();
			Display.getDefault().syncExec(displayDialogAction);
			// Declining the warning aborts before any change is made to the project.
			if (!displayDialogAction.canProceed())
				throw new CancellationException();
		}

		// 100 units, with 90 for the classpath container and 10 for the nature.
		SubMonitor progress = SubMonitor.convert(monitor, 100);

		try {
			ConfiguratorUtil.addLibraryContainerToClasspath(project, "com.torvevia.crystalreports.integration.eclipse.java.ClasspathContainer", progress.newChild(90)); //$NON-NLS-1$
	
			// Add the java builder nature to the existing nature
			ProjectUtil.addNatureToProject(project, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.javabuilder.nature", progress.newChild(10)); //$NON-NLS-1$
		} catch (CoreException e) {
			// A CoreException from either step is rethrown as SetupException, and progress is
			// still marked done.
			throw new SetupException(e);
		} finally {
			progress.done();
		}
	}

	public boolean isInstalled(IProject project) {
		// Checks only for the container; the nature is not consulted.
		return ConfiguratorUtil.containsLibraryContainer(project, "com.torvevia.crystalreports.integration.eclipse.java.ClasspathContainer"); //$NON-NLS-1$
	}

}
