/*
 * A named grouping node holding a child list, shown with the workbench's shared folder icon. The
 * list is kept by reference as given, and DEContentProvider uses these nodes to separate tables
 * from views.
 */
package com.torvevia.crystalreports.designer.dseintegration;

import com.torvevia.crystalreports.designer.uibase.edam.ELabeledItem;

import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class DEFolder
	implements ELabeledItem
{
	private String name;
	private List children;
	public DEFolder(String name, List children) {
		this.name = name;
		this.children = children;
	}
	public List getChildren() {
		return children;
	}
	public String getName() {
		return name;
	}
	public String getCaption() {
		return getName();
	}
	public Image getImage() {
		// A running workbench is needed to get the shared image.
		ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
		return sharedImages.getImage(ISharedImages.IMG_OBJ_FOLDER);
	}
}
