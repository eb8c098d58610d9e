package com.torvevia.integration.eclipse.shared;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Workspace folder helpers used when copying runtime resources into projects.
 */
public final class EclipseFileSystemUtils {

	private EclipseFileSystemUtils() {
	}

	/**
	 * Creates the folder and any missing parent folders.
	 */
	public static void ensureFolderExists(IFolder folder, boolean force, IProgressMonitor monitor)
			throws CoreException {
		if (folder.exists()) {
			return;
		}
		IContainer parent = folder.getParent();
		// Parents are created top-down before this folder; the recursion ends at the first parent
		// that is not a folder.
		if (parent instanceof IFolder) {
			ensureFolderExists((IFolder) parent, force, monitor);
		}
		folder.create(force, true, monitor);
	}

	/**
	 * Copies a directory tree of the file system into a workspace folder.
	 * @param filter files to take, null for all
	 * @param overwrite replace files that exist already
	 * @param stopOnError end at the first failure instead of going on
	 * @return the source files that could not be copied
	 */
	public static List<File> copyDirectory(File source, IFolder destination, FileFilter filter,
			boolean overwrite, boolean stopOnError, IProgressMonitor monitor) throws CoreException {
		List<File> failed = new ArrayList<File>();
		ensureFolderExists(destination, true, monitor);
		// The filter also applies to subdirectories, so a filter that rejects directories keeps
		// the copy at the top level.
		File[] children = filter == null ? source.listFiles() : source.listFiles(filter);
		// listFiles gives null when source is not a readable directory, and the source itself is
		// then reported as failed.
		if (children == null) {
			failed.add(source);
			return failed;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				failed.addAll(copyDirectory(child, destination.getFolder(child.getName()), filter,
						overwrite, stopOnError, monitor));
			} else {
				IFile target = destination.getFile(child.getName());
				try {
					InputStream in = new FileInputStream(child);
					try {
						if (!target.exists()) {
							target.create(in, true, monitor);
						} else if (overwrite) {
							target.setContents(in, true, true, monitor);
						}
					} finally {
						in.close();
					}
				} catch (IOException e) {
					failed.add(child);
				} catch (CoreException e) {
					failed.add(child);
				}
			}
			// Checked after every child, a subdirectory included, so a failure deep in the tree
			// also skips the remaining siblings.
			if (stopOnError && !failed.isEmpty()) {
				break;
			}
		}
		return failed;
	}
}
