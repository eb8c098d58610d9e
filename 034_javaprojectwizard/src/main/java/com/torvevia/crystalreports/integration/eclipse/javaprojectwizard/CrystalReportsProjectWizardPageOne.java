/*
 * Reuses the JDT first page of the project wizard and only changes its default classpath,
 * appending one classpath container entry after whatever entries the JDT page supplies, so every
 * project the wizard creates starts with that container.
 */
package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.wizards.NewJavaProjectWizardPageOne;

public class CrystalReportsProjectWizardPageOne extends NewJavaProjectWizardPageOne {
	CrystalReportsProjectWizardPageOne() {
		setTitle(Messages.wizard_page_one_title);
		setDescription(Messages.wizard_page_one_description);
	}
	
	@Override
	public IClasspathEntry[] getDefaultClasspathEntries() {
		// Copied into an ArrayList because the fixed-size list from Arrays.asList would reject
		// add.
		List<IClasspathEntry> defaultClasspathEntries = new ArrayList<IClasspathEntry>(Arrays.asList(super.getDefaultClasspathEntries()));
		IClasspathEntry crContainerEntry = JavaCore.newContainerEntry(new Path("com.torvevia.crystalreports.integration.eclipse.java.ClasspathContainer")); //$NON-NLS-1$
		defaultClasspathEntries.add(crContainerEntry);
		
		return defaultClasspathEntries.toArray(new IClasspathEntry[defaultClasspathEntries.size()]);
	}
}
