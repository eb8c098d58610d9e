/*
 * Connects the sample database and registers its files as external libraries in the engine
 * preferences. execute gets the destination files from SetupSampleDatabase and turns each into an
 * absolute path string. It then connects the database and hands the whole path list to
 * EnginePreferencesHelper in one call.
 */
package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

import com.torvevia.crystalreports.designer.enginepreferences.EnginePreferencesHelper;
import com.torvevia.crystalreports.samples.SetupSampleDatabase;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class AddDatabaseOperation extends CrystalReportsAddOperation
{
	public static List<File> getAllDestinationFiles() 
	{
		return SetupSampleDatabase.getAllDestinationFiles();
	}

	@Override
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException 
	{
		List<File> filesToCopy = getAllDestinationFiles();

		ArrayList<String> fileNames = new ArrayList<String>();

		for (File destFile : filesToCopy) 
		{
			fileNames.add(destFile.getAbsolutePath());
		}

		// The connection is made before the paths are registered, and both calls use the same file
		// list.
		SetupSampleDatabase.connectSampleDatabase();

		EnginePreferencesHelper.addFilesToExternalLibraries(fileNames);
	}
}
