package com.torvevia.crystalreports.designer.uibase.image;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;
import org.osgi.framework.Bundle;

/**
 * An image descriptor created from an image in a stream. The plug-in is checked for an image file with the given path; otherwise the path is used as a URL.
 */
public final class InputStreamImageDescriptor extends ImageDescriptor {
	private final String	pluginId;
	private final String	imageFilePath;

	public InputStreamImageDescriptor(String pluginId, String imageFilePath) {
		assert (pluginId != null && imageFilePath != null);
		this.pluginId = pluginId;
		this.imageFilePath = imageFilePath;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof InputStreamImageDescriptor))
			return false;

		InputStreamImageDescriptor desc = (InputStreamImageDescriptor) o;
		// Equality uses only the plugin ID and the path, matching hashCode.
		return desc.pluginId.equals(pluginId) && desc.imageFilePath.equals(imageFilePath);
	}

	@Override
	public ImageData getImageData() {
		ImageData result = null;
		InputStream in = getStream();

		if (in != null) {
			try {
				result = new ImageData(in);
			} catch (SWTException e) {
				// Undecodable image data gives a null result; every other SWT error is rethrown.
				if (e.code != SWT.ERROR_INVALID_IMAGE) {
					throw (e);
				}
			} finally {
				try {
					// The stream is always closed, and errors on close are ignored so they cannot
					// mask the result.
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	public final InputStream getStream() {
		try {
			URL url = getImagePathFromPlugin(pluginId, imageFilePath);
			if (url == null) {
				return null;
			}
			// An open failure yields null rather than an exception, so callers see the same result
			// as for a missing image.
			return new BufferedInputStream(url.openStream());
		} catch (IOException e) {
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + pluginId.hashCode();
		result = 37 * result + imageFilePath.hashCode();
		return result;
	}

	/**
	 * Returns the URL for the image in the given plug-in.
	 *
	 * @param pluginId The ID of the plugin
	 * @param imageFilePath The path to the image file in the plug-in, or an image URL
	 *
	 * @return the <code>URL</code> for this image, or <code>null</code> if it cannot be found
	 */
	private static URL getImagePathFromPlugin(String pluginId, String imageFilePath) {
		// This check still applies when assertions are disabled in the constructor.
		if (pluginId == null || imageFilePath == null) {
			throw new IllegalArgumentException();
		}

		URL fullPathString;
		Bundle bundle = Platform.getBundle(pluginId);
		if (bundle == null) {
			return null;
		}

		fullPathString = FileLocator.find(bundle, new Path(imageFilePath), null);
		// If the bundle has no such file, the path is tried as an absolute URL; malformed text
		// yields null.
		if (fullPathString == null) {
			try {
				fullPathString = new URL(imageFilePath);
			} catch (MalformedURLException e) {
				return null;
			}
		}

		return fullPathString;
	}
}
