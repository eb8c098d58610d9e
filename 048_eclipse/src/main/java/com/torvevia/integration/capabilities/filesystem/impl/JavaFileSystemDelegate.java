/*
 * Copies one file through java.nio, creating missing parent directories first and skipping a
 * destination that exists unless overwrite is set.
 */
package com.torvevia.integration.capabilities.filesystem.impl;

import com.torvevia.integration.capabilities.filesystem.IFileSystemDelegate;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File operations through java.nio.
 */
public class JavaFileSystemDelegate implements IFileSystemDelegate {

	public void copy(File source, File destination, boolean overwrite) throws IOException {
		// With overwrite false, an existing destination is left as it is and the call returns
		// without error.
		if (destination.exists() && !overwrite) {
			return;
		}
		File parent = destination.getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("Cannot create " + parent); //$NON-NLS-1$
		}
		// REPLACE_EXISTING is needed because an existing destination can only reach this line when
		// overwrite is true.
		Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
