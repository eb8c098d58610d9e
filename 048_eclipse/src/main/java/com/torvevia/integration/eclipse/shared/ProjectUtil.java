package com.torvevia.integration.eclipse.shared;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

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
			// force=true reads the file even when the workspace is out of sync with the file
			// system.
			InputStream in = manifestFile.getContents(true);
			try {
				String required = new Manifest(in).getMainAttributes().getValue("Require-Bundle");
				if (required == null) {
					return false;
				}
				// entries are "id;attr=...,id2"; commas inside quoted version ranges are skipped
				for (String entry : required.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
					// Attributes after the first ';' are ignored:
					// org.x;bundle-version="[1.0,2.0)",org.y yields org.x and org.y.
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

	/**
	 * Adds the nature to the project's description unless the project has it already.
	 */
	public static void addNatureToProject(IProject project, String natureId, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		if (description.hasNature(natureId)) {
			return;
		}
		String[] natures = description.getNatureIds();
		// The new nature is appended last, and the existing ones keep their order.
		String[] newNatures = new String[natures.length + 1];
		System.arraycopy(natures, 0, newNatures, 0, natures.length);
		newNatures[natures.length] = natureId;
		description.setNatureIds(newNatures);
		project.setDescription(description, monitor);
	}

	/**
	 * Creates the folder and any missing parent folders.
	 */
	public static void createFolder(IFolder folder) throws CoreException {
		if (folder.exists()) {
			return;
		}
		IContainer parent = folder.getParent();
		if (parent instanceof IFolder) {
			createFolder((IFolder) parent);
		}
		// Unlike ensureFolderExists, this passes force as false and no progress monitor.
		folder.create(false, true, null);
	}
}
