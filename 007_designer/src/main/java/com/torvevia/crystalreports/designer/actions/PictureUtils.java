package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.sdk.internal.input.FileExtensionUtils;

import java.text.MessageFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Helpers for choosing picture files.
 */
public class PictureUtils
{
	private static final String bitmapEx = "*.bmp"; //$NON-NLS-1$
	private static final String bitmapExPattern = FileExtensionUtils.makeCaseInsensitive(bitmapEx);
	private static final String bitmap = MessageFormat.format(EditorResources.editor_picture_types_bmp, bitmapEx);

	private static final String gifEx = "*.gif"; //$NON-NLS-1$
	private static final String gifExPattern = FileExtensionUtils.makeCaseInsensitive(gifEx);
	private static final String gif = MessageFormat.format(EditorResources.editor_picture_types_gif, gifEx);

	/**
	 * One filter entry may hold several patterns separated by semicolons; all four JPEG spellings
	 * share the one description.
	 */
	private static final String jpgEx = "*.jpg;*.jpeg;*.jpe;*.jfif"; //$NON-NLS-1$
	private static final String jpgExPattern = FileExtensionUtils.makeCaseInsensitive(jpgEx);
	private static final String jpg = MessageFormat.format(EditorResources.editor_picture_types_jpg, jpgEx);

	private static final String pngEx = "*.png"; //$NON-NLS-1$
	private static final String pngExPattern = FileExtensionUtils.makeCaseInsensitive(pngEx);
	private static final String png = MessageFormat.format(EditorResources.editor_picture_types_png, pngEx);

	//NOTE: Take in consideration these values are used to initialize all the arrays below
	private static final String allImagesExPattern = bitmapExPattern + ";" + gifExPattern + ";" + jpgExPattern + ";" + pngExPattern; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	private static final String allImages = EditorResources.editor_picture_types_allimages;

	/**
	 * The two arrays are parallel: entry i of supportedExtensions is filtered under the name at
	 * entry i of extensionDescriptions, so add or reorder entries in both together.
	 */
	private static final String[] supportedExtensions = { allImagesExPattern,
		bitmapExPattern,
		gifExPattern,
		jpgExPattern,
		pngExPattern,
		"*.*" }; //$NON-NLS-1$

	private static final String[] extensionDescriptions = new String[] { allImages,
		bitmap,
		gif,
		jpg,
		png,
		FileExtensionUtils.allFiles };

	private PictureUtils()
	{
		// Throwing keeps the class from being instantiated even through reflection; it only holds
		// static helpers.
		throw new IllegalArgumentException();
	}

	/**
	 * Opens a file dialog filtered to the supported picture formats.
	 * @param shell the parent shell
	 * @return the chosen file name, or <code>null</code> if cancelled
	 */
	public static String getPictureFileName(Shell shell)
	{
		// SWT.OPEN makes this a file-open dialog, not a save dialog.
		final FileDialog fd = new FileDialog(shell, SWT.OPEN);
		fd.setFilterExtensions(supportedExtensions);
		fd.setFilterNames(extensionDescriptions);
		// Blocks until the user closes the dialog; returns null on cancel.
		return fd.open();
	}
}
