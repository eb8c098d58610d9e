package com.torvevia.integration.capabilities.filesystem;

import java.io.File;
import java.io.IOException;

/**
 * The file operations the FileSystemManager hands on.
 */
public interface IFileSystemDelegate {
	/**
	 * JavaFileSystemDelegate leaves an existing destination untouched and returns silently when
	 * overwrite is false.
	 */
	void copy(File source, File destination, boolean overwrite) throws IOException;
}
