package com.torvevia.integration.eclipse.jdt.libraries.shared;

import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.IProjectConfigurator;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.internal.ConfiguratorInfo;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.internal.ProjectConfiguratorsManager;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * A property tester is used to test properties of objects.  The extension point
 * <code>org.eclipse.core.expressions.propertyTesters</code> is used to contribute 
 * property testers to the core expression utility.  Contributions are activated
 * by property attributes from within the expression utility's XML definitions
 * and tested according to the content of the defined value attribute.
 */
public class FilePropertyTester extends PropertyTester {

	/**
	 * Property name used in the expression XML; it must match the declared tester property
	 * exactly.
	 */
	public static final String HAS_APPLICABLE_CONFIGURATOR_PROPERTY = "hasApplicableConfigurator";  //$NON-NLS-1$
	
	/**
	 * @see PropertyTester#test
	 */
	@Override
	public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {
		// The receiver must be an IFile; other types cause a ClassCastException.
		final IFile iFile = (IFile) receiver;
		if (HAS_APPLICABLE_CONFIGURATOR_PROPERTY.equals(property)) {
			// Configurators are visited in the manager's order; the first matching one that is not
			// installed makes the test true.
			for (ConfiguratorInfo info : ProjectConfiguratorsManager.getConfigurators()) {
				final IProject project = iFile.getProject();
				try {
					if (project.hasNature(info.getNature())) {
						IProjectConfigurator configurator = info.getConfigurator();
						if (!configurator.isInstalled(project)) {
							return true;
						}
						// A configurator that is already installed can stop the search, so later
						// configurators with the same nature are never asked.
						if (!configurator.continueToNextConfigurator()) {
							break;
						}
					}
				} catch (final CoreException ce) {
					LogManager.getInstance().message(1000, "com.torvevia.integration.eclipse.crystalreports.configure.projects", ce); //$NON-NLS-1$
					// Any failure reading the project nature is logged and treated as no
					// applicable configurator.
					return false;
				}
			}
		}
		return false;
	}
}
