package com.torvevia.sdks.manager.model;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;

/**
 * A file or folder of a runtime library that is copied into projects. src is relative to the
 * bundle that declares the library (or a plain path when there is none); dest is relative to
 * the place it is copied to.
 */
public class Resource {

	private final Bundle bundle;
	private final String src;
	private final String dest;
	private final boolean removeable;

	public Resource(Bundle bundle, String src, String dest, boolean removeable) {
		this.bundle = bundle;
		this.src = src;
		this.dest = dest;
		this.removeable = removeable;
	}

	public String getSrc() {
		return src;
	}

	public String getDest() {
		return dest;
	}

	/**
	 * Whether uninstall may delete it and install may overwrite it.
	 */
	public boolean isRemoveable() {
		return removeable;
	}

	public File getLocalFile() throws IOException {
		if (bundle == null) {
			// Without a bundle, a relative src is resolved against the working directory of the
			// process.
			return new File(src);
		}
		URL url = FileLocator.find(bundle, new Path(src), null);
		if (url == null) {
			throw new IOException(src + " not found in " + bundle.getSymbolicName()); //$NON-NLS-1$
		}
		// toFileURL may extract the entry from a jarred bundle into a cache, so that a File can
		// point at it.
		return new File(FileLocator.toFileURL(url).getPath());
	}

	public InputStream openStream() throws IOException {
		return new java.io.FileInputStream(getLocalFile());
	}

	public boolean srcIsDir() {
		try {
			return getLocalFile().isDirectory();
		} catch (IOException e) {
			// When the file cannot be located, a trailing '/' on src decides.
			return src.endsWith("/"); //$NON-NLS-1$
		}
	}

	/**
	 * A dest ending in '/' names a folder the source goes into.
	 */
	public boolean destIsDir() {
		// Both '/' and the platform separator count, so "viewers\" also names a folder on Windows.
		return dest != null && (dest.endsWith("/") || dest.endsWith(File.separator)); //$NON-NLS-1$
	}
}
