// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the label provider of the data source explorer's profiles.
package org.eclipse.datatools.connectivity.ui.navigator;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class ConnectionProfileLabelProvider extends LabelProvider
{
	public String getText(Object element)
	{
		return element instanceof IConnectionProfile ? ((IConnectionProfile) element).getName() : super.getText(element);
	}

	public Image getImage(Object element)
	{
		if (!(element instanceof IConnectionProfile) || !PlatformUI.isWorkbenchRunning())
		{
			return null;
		}
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
	}
}
