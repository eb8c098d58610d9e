/*
 * Labels the workspace browse tree. Folders and files show the workbench's decorated icon and
 * their resource name, while all other nodes, such as report contents, fall back to the base
 * report label provider.
 */
package com.torvevia.crystalreports.designer.dseintegration.ui;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class WorkspaceLabelProvider extends BaseReportLabelProvider 
{
	/**
	 * Get image for entries in browse tree 
	 */
	@Override
    public Image getImage(Object element) 
	{
		if ((element instanceof IContainer) || (element instanceof IFile)) 
		{
			// The decorating provider adds the workbench's overlays to the standard resource icon.
			return WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider().getImage(element);
		}
		
		return super.getImage(element);
	}
	
	/**
	 * Get text associated with entries in browse tree
	 */
	@Override
    public String getText(Object element) 
	{
		if (element instanceof IContainer) 
		{
			return ((IContainer)element).getName();
		}
		
		if (element instanceof IFile) 
		{
			return  ((IFile)element).getName();
		}
		
		return super.getText(element);
	}
}
