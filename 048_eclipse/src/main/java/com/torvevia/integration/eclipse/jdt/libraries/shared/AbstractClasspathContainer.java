/*
 * Builds and caches the classpath entries of a runtime library container from the jar paths that
 * ClasspathReader reports for getLibraryId. Ordinary jars become plain library entries. A jar
 * whose path contains CrystalReportsRuntime also gets a Javadoc location inside the doc bundle's
 * archive, found by locating that bundle on disk and picking its highest-numbered api/…RAS/
 * folder. If the bundle, its location or the archive cannot be read, the jar falls back to a plain
 * entry. Subclasses supply the plugin id, library id and description.
 */
package com.torvevia.integration.eclipse.jdt.libraries.shared;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IAccessRule;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.osgi.framework.Bundle;

public abstract class AbstractClasspathContainer implements IClasspathContainer
{
    /**
     * The plugin identifier 
     */
	protected abstract String getPluginId();
    /**
     * The Library identifier
     */	
	protected abstract String getLibraryId();
	/**
	 * The description shown on the classpath library page
	 */
	public abstract String getDescription();
			
	/**
	 * The cached classpath entries of the container
	 */
	private IClasspathEntry[] entries;

	public IClasspathEntry[] getClasspathEntries()
	{
		// Built on the first call only; later calls return the cached array even if the library's
		// jars change.
		if (entries == null)
		{			
			String[] libraries = ClasspathReader.getLibraries(this.getLibraryId());
			
			List<IClasspathEntry> entriesLst = new ArrayList<IClasspathEntry>();
			for (int i = 0; i < libraries.length; i++)
			{
				String library = libraries[i];

				if (library.contains("CrystalReportsRuntime"))
				{
					// Javadoc is attached only when this bundle is installed and has a location.
					Bundle docPlugin = Platform.getBundle("com.torvevia.developer.sdk.crystalreportsforeclipse.doc");

					if (docPlugin == null)
					{
						entriesLst.add(JavaCore.newLibraryEntry(new Path(library), null, null));
						continue;
					}
					String pluginLocation = docPlugin.getLocation();
					
					if (pluginLocation == null)
					{
						entriesLst.add(JavaCore.newLibraryEntry(new Path(library), null, null));
						continue;
					}
					if (pluginLocation != null)
					{
						// Keeps the text after the second colon. For example,
						// reference:file:/opt/e/doc.jar gives /opt/e/doc.jar, and
						// reference:file:plugins/doc.jar gives plugins/doc.jar.
						int index = pluginLocation.indexOf(':');
						index = pluginLocation.indexOf(':', index + 1);
						
						pluginLocation = pluginLocation.substring(index + 1);

						if (pluginLocation.startsWith("/"))
						{
							// For an absolute path, the leading slash is removed here and restored
							// by the jar:file:/ prefix below.
							pluginLocation = pluginLocation.substring(1);
						}
						else
						{
							// Relative locations are resolved against the install location, which
							// is trimmed of its leading and trailing slash so the result has the
							// same form as the absolute case.
							String installPath = Platform.getInstallLocation().getURL().getPath();
							if (installPath.startsWith("/"))
							{
								installPath = installPath.substring(1);
							}
							if (installPath.endsWith("/"))
							{
								installPath = installPath.substring(0,installPath.lastIndexOf('/'));
							}
							pluginLocation = getLocationFromRelativePath(installPath, pluginLocation);
						}
					}
					String relativeDocPath = null;
					try
					{
						int versionNo = 0;
						
						ZipFile zipFile = new ZipFile(pluginLocation);
						Enumeration entries = zipFile.entries();
						while (entries.hasMoreElements())
						{
							ZipEntry entry = (ZipEntry) entries.nextElement();
							String entryName = entry.getName();
							
							if (entryName.startsWith("api/") && entryName.endsWith("RAS/"))
							{
								// Reads the number between api/ and the character just before RAS.
								// For example, api/12_RAS/ gives substring(4, 6) = 12, and the
								// entry with the highest number is kept.
								int tmpInt = Integer.valueOf(entryName.substring(entryName.indexOf('/') + 1, entryName.lastIndexOf('R')-1));
								
								if (versionNo == 0 || versionNo < tmpInt)
								{
									versionNo = tmpInt;
									// Stores the folder without its trailing slash, for example
									// api/12_RAS.
									relativeDocPath = entryName.substring(0,entryName.lastIndexOf('/'));
								}
					        }						
						}
					}
					catch (IOException e)
					{
						// If the location cannot be opened as a zip archive, the jar gets a plain
						// entry with no Javadoc.
						entriesLst.add(JavaCore.newLibraryEntry(new Path(library), null, null));	
						continue;
					}

					StringBuilder javaDocLocation = new StringBuilder();
					// Produces, for example, jar:file:/opt/e/doc.jar!/api/12_RAS.
					javaDocLocation.append("jar:file:/").append(pluginLocation);
					javaDocLocation.append("!/").append(relativeDocPath);

					IClasspathAttribute[] classpathAttributes = new IClasspathAttribute[1];
		            classpathAttributes[0] = JavaCore.newClasspathAttribute(IClasspathAttribute.JAVADOC_LOCATION_ATTRIBUTE_NAME, javaDocLocation.toString());
					
					// No source attachment and no access rules, and the entry is not exported;
					// only the Javadoc attribute is set.
					entriesLst.add(JavaCore.newLibraryEntry(new Path(library), null, null, new IAccessRule[0], classpathAttributes, false));
				}
				else
				{
					entriesLst.add(JavaCore.newLibraryEntry(new Path(library), null, null));
				}
			}

			entries = entriesLst.toArray(new IClasspathEntry[entriesLst.size()]);

		}
		return entries;
	}
			

	public int getKind()
	{
		// Reported to JDT as an application library container.
		return IClasspathContainer.K_APPLICATION;
	}

	public IPath getPath()
	{
		// The library id under a single leading slash, so a library id X gives the path /X.
		return new Path("/" + this.getLibraryId());
	}
	
	/**
	 * Returns the absolute path from a relative one.
	 * @param installPath absolute path
	 * @param pluginLocation relative path
	 * @return the absolute path
	 */	
	private String getLocationFromRelativePath(String installPath, String pluginLocation)
	{
		// Each leading ../ climbs one directory. For example, installPath opt/eclipse with
		// ../shared/doc.jar gives opt/shared/doc.jar.
		if (pluginLocation.startsWith(".."))
		{
			String parentPath = installPath.substring(0,installPath.lastIndexOf('/'));
			String relativePath = pluginLocation.substring(3);
			return getLocationFromRelativePath(parentPath, relativePath);
		}
		else
		{
			return installPath + "/" + pluginLocation;
		}
	}

}
