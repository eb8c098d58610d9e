/*
 * Supplies text and images for a tree of workspace resources: IResource elements show their name
 * and a shared workbench image, and any other element falls back to LabelProvider's text with no
 * image.
 */
package com.torvevia.crystalreports.integration.eclipse.crjspeditor;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Labels of the workspace browse tree: each resource's name with the workbench's folder, project or
 * file image.
 */
public class BrowseTreeLabelProvider extends LabelProvider
	{
	@Override
	public String getText (Object element)
		{
		return element instanceof IResource ? ((IResource) element).getName () : super.getText (element);
		}

	@Override
	public Image getImage (Object element)
		{
		if (!(element instanceof IResource))
			return null;
		// Files and projects get their own shared images; any other resource type, including a
		// folder or the workspace root, gets the folder image.
		switch (((IResource) element).getType ())
			{
			case IResource.FILE:
				return PlatformUI.getWorkbench ().getSharedImages ().getImage (ISharedImages.IMG_OBJ_FILE);
			case IResource.PROJECT:
				return PlatformUI.getWorkbench ().getSharedImages ().getImage (org.eclipse.ui.ide.IDE.SharedImages.IMG_OBJ_PROJECT);
			default:
				return PlatformUI.getWorkbench ().getSharedImages ().getImage (ISharedImages.IMG_OBJ_FOLDER);
			}
		}
	}
