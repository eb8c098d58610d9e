package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.sdks.manager.RuntimeLibraryManager;
import com.torvevia.sdks.manager.model.JavaLibrary;
import com.torvevia.sdks.manager.model.Library;
import com.torvevia.sdks.manager.model.Version;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.osgi.util.NLS;

/**
 * Utility class to return report dependency information
 */
public final class ReportDependencyAnalyzer
{
	private ReportDependencyAnalyzer()
	{
		// Prevent instantiation
	}

	public static final String XMLDRIVER_LIBRARY_ID = "com.torvevia.eclipse.xmldriver";     //$NON-NLS-1$
	public static final String XML_AND_WEB_SERVICES = "XML and Web Services";

	/**
	 * Return the report dependency information for the specified report.
	 * Saved reports are opened and analyzed using the CR Java SDK.  Returns
	 * null if the report file is missing or empty, or if the project is not
	 * a Java project.
	 */
	public static final ReportDependencyInfo getReportDependencyInfo(IFile reportFile)
	{
		IPath location = reportFile.getLocation();
		assert location != null;
		java.io.File rptFile = location.toFile();

		// A missing or zero-length file cannot be opened, so no dependency info is produced for
		// it.
		if (!rptFile.exists() || rptFile.length() == 0)
			rptFile = null;

		if (rptFile == null)
			return null;

		IJavaProject javaProject = JavaCore.create(reportFile.getProject());
		// JavaCore.create returns a handle even for non-Java projects, so existence must be
		// checked explicitly.
		if (!javaProject.exists())
		{
			String msg = Messages.validator_run_on_non_java_project;
			LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", msg); //$NON-NLS-1$
			return null;
		}

		// Get the dependency information from the information returned by the OCC.

		List<String> jdbcDriverJarFilePaths = new ArrayList<String>();
		Set<String> referencedJDBCDatabaseClassNames = new LinkedHashSet<String>();
		Set<QualifiedName> referencedPojoClassNames = new LinkedHashSet<QualifiedName>();

		// Keep track of all visited JDBC jars across all datasources in this report
		Set<String> allVisitedReportJDBCJars = new HashSet<String>();

		ReportClientDocument tmpReport = new ReportClientDocument();
		try
		{
			tmpReport.setReportAppServer("inproc:jrc"); //$NON-NLS-1$
			// The open option 524288 is passed through unexplained; it is the only flag this
			// analysis relies on when reading the saved report.
			tmpReport.open(rptFile.getAbsolutePath(), 524288);
			ConnectionInfos connInfos = tmpReport.getDatabaseController().getConnectionInfos(null);
			for (int i = 0; i < connInfos.size(); i++)
			{
				IConnectionInfo connInfo = connInfos.getConnectionInfo(i);
				PropertyBag connAttributes = connInfo.getAttributes();
				String serverType = connAttributes.getStringValue("Server Type"); //$NON-NLS-1$
				if (serverType != null && serverType.startsWith("JDBC")) //$NON-NLS-1$
				{
					String driverJarFiles = connAttributes.getStringValue("DriverJarFiles"); //$NON-NLS-1$
					if (driverJarFiles != null && driverJarFiles.length() > 0)
					{
						StringTokenizer st = new StringTokenizer(driverJarFiles, "\n"); //$NON-NLS-1$
						while (st.hasMoreElements())
						{
							String jarURIPath = (String)st.nextElement();

							// Skip if visited

							boolean isNewJar = allVisitedReportJDBCJars.add(jarURIPath);
							if (!isNewJar)
								continue;

							// Transform string into URI and then into File...

							File jarFile;
							try
							{
								// DriverJarFiles entries are normally URIs; a string that is not
								// a file URI falls back to being treated as a plain file path.
								jarFile = new File(new URI(jarURIPath));
							}
							catch (URISyntaxException e)
							{
								jarFile = new File(jarURIPath);
							}
							catch (IllegalArgumentException e)
							{
								jarFile = new File(jarURIPath);
							}

							// ...then into URL-escaped path

							String urlFile = null;
							try
							{
								// The stored path is the URL form of the file, so characters such
								// as spaces come out escaped, unlike the XML driver jars, which
								// are added as plain absolute paths.
								urlFile = jarFile.toURL().getFile();
							}
							catch (MalformedURLException e) // Should not occur
							{
								LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", e); //$NON-NLS-1$
							}
							// If conversion fails the jar is logged and dropped rather than added
							// as null.
							if (urlFile != null)
								jdbcDriverJarFilePaths.add(urlFile);
						}
					}
					else
					{
						// With no driver jars listed, only the driver class name is recorded; when
						// both are missing, a warning marker is placed on the report and nothing
						// is added.
						String className = connAttributes.getStringValue("Database Class Name"); //$NON-NLS-1$
						if (className != null && className.length() > 0)
							referencedJDBCDatabaseClassNames.add(className);
						else
						{
							String msg = NLS.bind(Messages.NO_DRIVER_INFO_NO_CLASSNAME, rptFile.getName());
							createDataPageMarker(reportFile, IMarker.SEVERITY_WARNING, msg);
						}
					}
				} // if JDBC driver
				else // not a JDBC Driver
				{
					// Add the CR embedded XML driver jars to the driver jar paths.
					if ((serverType != null) && serverType
							.startsWith(XML_AND_WEB_SERVICES)){
						// XML driver jars come from the runtime library at its default version and
						// are added for every XML connection, with no visited-set check, so
						// duplicates are possible.
						Library xmlLibrary = 
							RuntimeLibraryManager.getLibrary(XMLDRIVER_LIBRARY_ID);
						Version version = xmlLibrary.getVersion(
							RuntimeLibraryManager.getDefaultVersion(XMLDRIVER_LIBRARY_ID));
						List<JavaLibrary> javaLibraries = version.getJavaLibrary();
						Iterator<JavaLibrary> it = javaLibraries.iterator();
						while (it.hasNext()){
							JavaLibrary lib = it.next();
							// A jar whose local file cannot be resolved is logged and skipped; the
							// remaining jars are still added.
							try{
								String jarPath = lib.getLocalFile().getAbsolutePath();
								jdbcDriverJarFilePaths.add(jarPath);
							}
							catch (IOException e)
							{
								LogManager.getInstance().message(
										LogManager.WARNING, 
										"com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", e); //$NON-NLS-1$
							}
						}
					}

					// It may not be a JDBC Driver, what about a POJO ?
					String dataSourceType = connAttributes.getStringValue("Data Source Type"); //$NON-NLS-1$
					if ("POJO".equals(dataSourceType)) //$NON-NLS-1$
					{
						String packageName = connAttributes.getStringValue("POJO Package Name"); //$NON-NLS-1$
						String className = connAttributes.getStringValue("POJO Class Name"); //$NON-NLS-1$
						assert packageName != null;
						assert className != null;

						// Qualified name construction

						className = className.replace('$', '.');
						referencedPojoClassNames.add(new QualifiedName(packageName, className));
					}
				}
			}
		}
		catch (ReportSDKException e)
		{
			// An SDK failure keeps whatever was collected before it, so the returned info may be
			// partial rather than null.
			LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", e); //$NON-NLS-1$
			createDataPageMarker(reportFile, IMarker.SEVERITY_WARNING, e.getLocalizedMessage());
		}
		finally
		{
			if (tmpReport != null)
			{
				try
				{
					// Closing is always attempted so the in-process report is released even when
					// analysis failed.
					tmpReport.close();
				}
				catch (ReportSDKException e)
				{
					LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", e); //$NON-NLS-1$
				}
			}
		}

		return new ReportDependencyInfo(jdbcDriverJarFilePaths, referencedJDBCDatabaseClassNames, referencedPojoClassNames);
	}

	/**
	 * This method adds a marker to the Data Page Problems View.
	 * The severity must be IMarker.SEVERITY_ERROR or IMarker.SEVERITY_WARNING.
	 * 
	 * @param reportFile the file to mark
	 * @param severity the marker severity
	 * @param message the marker message
	 */
	public static void createDataPageMarker(IFile reportFile, int severity, String message)
	{
		try
		{
			Map<String, Object> attributes = new HashMap<String, Object>();
			// The owner attribute is part of the comparison below, so markers from other owners
			// never count as duplicates.
			attributes.put("owner", "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard"); //$NON-NLS-1$ //$NON-NLS-2$
			attributes.put(IMarker.SEVERITY, severity);
			attributes.put(IMarker.MESSAGE, message);

			// check to see if an identical marker already exists
			IMarker[] markers = reportFile.findMarkers("com.torvevia.crystalreports.designer.datapage.datapage.problem", false, IResource.DEPTH_ZERO); //$NON-NLS-1$
			boolean markerAlreadyExists = false;

			for (IMarker existingMarker : markers)
			{
				Map<?, ?> existingMarkerAttributesMap = existingMarker.getAttributes();
				// A marker with a different number of attributes cannot be identical, so the
				// per-key check is skipped.
				if (existingMarkerAttributesMap.size() != attributes.size())
					continue;

				// compare attribute keys and values
				boolean allAttributesSame = true;
				for (Map.Entry<String, Object> entry : attributes.entrySet())
				{
					String key = entry.getKey();
					Object value = entry.getValue();
					// Severity is boxed to Integer here, so it matches only an Integer attribute
					// of equal value.
					if (!value.equals(existingMarkerAttributesMap.get(key)))
					{
						allAttributesSame = false;
						break;
					}
				}

				if (allAttributesSame)
				{
					markerAlreadyExists = true;
					break;
				}
			}

			// Re-running validation on an unchanged report therefore does not stack identical
			// warnings.
			if (!markerAlreadyExists)
			{
				IMarker marker = reportFile.createMarker(MARKER_TYPE);
				marker.setAttributes(attributes);
			}
		}
		catch (CoreException e)
		{
			LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", e); //$NON-NLS-1$
		}
	}
	
	/**
	 * Deletes all problem markers from a given file.
	 */
	public static void deleteMarkers(IFile reportFile){
		try{
			// Only this file's own markers of this type are removed; subtypes and children are
			// untouched.
			reportFile.deleteMarkers(MARKER_TYPE, false, IResource.DEPTH_ZERO);
		}
		catch (CoreException e){
			LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", e); //$NON-NLS-1$
		}
	}

	// Constants

	private static final String MARKER_TYPE = "com.torvevia.crystalreports.designer.datapage.datapage.problem"; //$NON-NLS-1$

}
