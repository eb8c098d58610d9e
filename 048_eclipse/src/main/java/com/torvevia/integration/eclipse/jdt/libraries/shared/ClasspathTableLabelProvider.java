/*
 * Supplies table labels for classpath entries given as plain strings. Every row shows the one
 * image passed to the constructor, and the text swaps '/' for the platform's File.separatorChar,
 * so "lib/a.jar" shows as "lib\a.jar" on Windows.
 */
package com.torvevia.integration.eclipse.jdt.libraries.shared;

import java.io.File;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class ClasspathTableLabelProvider implements ITableLabelProvider {

	private Image externalJarImage;

	public ClasspathTableLabelProvider(Image externalJarImage) {
		this.externalJarImage = externalJarImage;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return externalJarImage;
	}

	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof String) {
			return ((String) element).replace('/', File.separatorChar);
		}
		// Elements that are not strings get no text label.
		return null;
	}

	public void dispose() {

	}

	public boolean isLabelProperty(Object element, String property) {
		return (element instanceof String);
	}

	public void addListener(ILabelProviderListener listener) {
	}

	public void removeListener(ILabelProviderListener listener) {
	}
}
