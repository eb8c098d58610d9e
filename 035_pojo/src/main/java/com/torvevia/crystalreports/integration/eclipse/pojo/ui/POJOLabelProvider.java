package com.torvevia.crystalreports.integration.eclipse.pojo.ui;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * This class provides labels for the items in a POJO tree. The label
 * provider for a tree represents the visual representation for a data item.
 */
public class POJOLabelProvider extends BaseLabelProvider implements ILabelProvider {

  // The workbench provider supplies the standard Java element icons for the wrapped type, field
  // or method.
  private final ILabelProvider eclipseProvider =
      WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider();

  public void dispose() {
    eclipseProvider.dispose();
    super.dispose();
  }

  public Image getImage(Object element) {

    if (element instanceof POJOITypeWrapper) {
      return eclipseProvider.getImage(((POJOITypeWrapper) element).getIType());
    } else if (element instanceof POJOIFieldWrapper) {
      return eclipseProvider.getImage(((POJOIFieldWrapper) element).getIField());
    } else if (element instanceof POJOIMethodWrapper) {
      return eclipseProvider.getImage(((POJOIMethodWrapper) element).getIMethod());
    }
    // Any other element type is unexpected; null means no image.
    assert (false);
    return null;
  }

  public String getText(Object element) {
    if (element != null) {
      return element.toString();
    }
    // A null element gets an empty label rather than failing.
    return ""; //$NON-NLS-1$
  }
}
