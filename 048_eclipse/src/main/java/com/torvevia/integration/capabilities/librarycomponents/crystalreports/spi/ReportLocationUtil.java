/*
 * Parses the engine configuration file as XML and takes the text of the first reportlocation
 * element, or the default when there is none. A relative result is resolved against the library
 * folder, and the method returns its canonical path.
 */
package com.torvevia.integration.capabilities.librarycomponents.crystalreports.spi;

import com.torvevia.integration.capabilities.librarycomponents.crystalreports.exceptions.ReportLocationException;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Resolves where a web application's reports live: the &lt;reportlocation&gt; of its CRConfig.xml,
 * relative to the runtime library folder (WEB-INF/lib); without one, the web root ("../..").
 */
public final class ReportLocationUtil {

	public static final String REPORT_LOCATION_ELEMENT = "reportlocation"; //$NON-NLS-1$

	private static final String DEFAULT_REPORT_LOCATION = "../.."; //$NON-NLS-1$

	private ReportLocationUtil() {
	}

	public static String getReportDirectoryCanonicalPath(File engineConfigFile, File libraryLocation) throws ReportLocationException {
		// A missing file, or a directory, fails here with a message before any parsing is tried.
		if (!engineConfigFile.isFile()) {
			throw new ReportLocationException("No engine configuration file: " + engineConfigFile); //$NON-NLS-1$
		}
		try {
			NodeList locations = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(engineConfigFile)
					.getElementsByTagName(REPORT_LOCATION_ELEMENT);
			// Only the first element counts, and its text is trimmed. For example, a library
			// folder /app/WEB-INF/lib with no element gives /app/WEB-INF/lib/../.., which
			// canonicalizes to /app.
			String location = locations.getLength() > 0 ? locations.item(0).getTextContent().trim() : DEFAULT_REPORT_LOCATION;
			File directory = new File(location);
			if (!directory.isAbsolute()) {
				directory = new File(libraryLocation, location);
			}
			return directory.getCanonicalPath();
		} catch (Exception e) {
			throw new ReportLocationException(e);
		}
	}
}
