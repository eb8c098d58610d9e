package com.torvevia.crystalreports.designer.dseintegration.ui;

import java.io.File;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Labels the folders and report files of the file system tree like the workbench labels its
 * resources, and leaves report contents to the base provider.
 */
public class FileSystemLabelProvider extends BaseReportLabelProvider 
{
	/**
	 * Files and folders take the workbench's shared images, which needs a running workbench. Any
	 * other element goes to the base provider.
	 */
	@Override
    public Image getImage(Object element) 
	{
		if (element instanceof File) 
		{
			// A path that does not exist is not a directory, so it gets the file image.
			String key = ((File)element).isDirectory() ? ISharedImages.IMG_OBJ_FOLDER : ISharedImages.IMG_OBJ_FILE;
			return PlatformUI.getWorkbench().getSharedImages().getImage(key);
		}
		
		return super.getImage(element);
	}
	
	@Override
    public String getText(Object element) 
	{
		if (element instanceof File) 
		{
			File file = (File)element;
			// a root such as "/" has no name of its own
			return file.getName().length() > 0 ? file.getName() : file.getPath();
		}
		
		return super.getText(element);
	}
}
