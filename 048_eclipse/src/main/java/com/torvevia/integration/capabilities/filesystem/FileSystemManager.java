/*
 * Keeps the file system delegate in a static field and routes copies through it, so setFileSystem
 * must be called before copy.
 */
package com.torvevia.integration.capabilities.filesystem;

import java.io.File;
import java.io.IOException;

/**
 * Holds the file system the plug-ins set at start.
 */
public final class FileSystemManager {

	private static IFileSystemDelegate fileSystem;

	private FileSystemManager() {
	}

	public static void setFileSystem(IFileSystemDelegate delegate) {
		// Passing null makes every later copy fail.
		fileSystem = delegate;
	}

	public static void copy(File source, File destination, boolean overwrite) throws IOException {
		if (fileSystem == null) {
			// Fails with an IOException, not a NullPointerException, while no delegate is set.
			throw new IOException("No file system set"); //$NON-NLS-1$
		}
		fileSystem.copy(source, destination, overwrite);
	}
}
