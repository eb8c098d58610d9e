package com.torvevia.integration.eclipse.shared;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Project queries shared by the integration plug-ins.
 */
public final class ProjectUtil {

	private ProjectUtil() {
	}

	/**
	 * True when the project's META-INF/MANIFEST.MF names the bundle in Require-Bundle.
	 */
	public static boolean isDependencySpecifiedInBundle(IProject project, String bundleId) {
		IFile manifestFile = project.getFile("META-INF/MANIFEST.MF");
		if (!manifestFile.exists()) {
			return false;
		}
		try {
			InputStream in = manifestFile.getContents(true);
			try {
				String required = new Manifest(in).getMainAttributes().getValue("Require-Bundle");
				if (required == null) {
					return false;
				}
				// entries are "id;attr=...,id2"; commas inside quoted version ranges are skipped
				for (String entry : required.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
					if (entry.split(";")[0].trim().equals(bundleId)) {
						return true;
					}
				}
				return false;
			} finally {
				in.close();
			}
		} catch (CoreException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
}
