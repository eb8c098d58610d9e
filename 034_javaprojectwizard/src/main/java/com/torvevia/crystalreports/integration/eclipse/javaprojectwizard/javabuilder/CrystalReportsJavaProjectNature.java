/*
 * Project nature that adds the report dependency builder to a project's build spec on configure
 * and removes it on deconfigure. Each method reads the project description, builds a new command
 * array and writes the description back, so setProject must come first. configure returns
 * unchanged when the builder id is already present, so repeated calls add no duplicate.
 */
package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.javabuilder;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The nature ("com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.javabuilder.nature") that puts the report dependency builder on a Java project.
 */
public class CrystalReportsJavaProjectNature implements IProjectNature {

	private IProject project;

	public void configure() throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		for (ICommand command : commands) {
			if (CrystalReportsJavaProjectBuilder.BUILDER_ID.equals(command.getBuilderName())) {
				return;
			}
		}
		// One slot longer keeps the existing builders in order and runs this one last: two
		// commands become three.
		ICommand[] newCommands = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		ICommand command = description.newCommand();
		command.setBuilderName(CrystalReportsJavaProjectBuilder.BUILDER_ID);
		newCommands[commands.length] = command;
		description.setBuildSpec(newCommands);
		project.setDescription(description, null);
	}

	public void deconfigure() throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		for (int i = 0; i < commands.length; i++) {
			if (CrystalReportsJavaProjectBuilder.BUILDER_ID.equals(commands[i].getBuilderName())) {
				// Only the first match is dropped: with three commands and a match at i = 1,
				// indexes 0 and 2 are copied.
				ICommand[] newCommands = new ICommand[commands.length - 1];
				System.arraycopy(commands, 0, newCommands, 0, i);
				System.arraycopy(commands, i + 1, newCommands, i, commands.length - i - 1);
				description.setBuildSpec(newCommands);
				project.setDescription(description, null);
				return;
			}
		}
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
