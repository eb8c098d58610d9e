package com.torvevia.integration.eclipse.jdt.libraries.shared;

import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.Activator;
import com.torvevia.sdks.manager.RuntimeLibraryManager;
import com.torvevia.sdks.manager.model.JavaLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * A service used to resolve a library id to full path
 */
public class ClasspathReader
{
	/**
	 * Returns an array containing the paths of the jars of a specific library.
	 */
	public static String[] getLibraries(String libraryId)
	{
		// Resolves the default version's jars to absolute paths; a missing library version throws
		// a NullPointerException.
		String version = RuntimeLibraryManager.getDefaultVersion(libraryId);
		List<JavaLibrary> libraries = RuntimeLibraryManager.getLibraryVersion(libraryId,version).getJavaLibrary();
		List<String> paths = new ArrayList<String>();
		
		for(int i = 0; i<libraries.size();i++)
		{
			try
			{
				// Jars whose local file cannot be resolved are logged and skipped, so the result
				// may be shorter than the library list or empty.
				paths.add((libraries.get(i)).getLocalFile().getAbsolutePath());
			}
			catch(Exception e)
			{
				//Log and skip libraries whose local file cannot be resolved
				LogManager.getInstance().message(1000, Activator.PLUGIN_ID,e);
			}
		}
		
		return paths.toArray(new String[paths.size()]);
	}
}
