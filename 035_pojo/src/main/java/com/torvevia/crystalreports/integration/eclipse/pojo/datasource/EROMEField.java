package com.torvevia.crystalreports.integration.eclipse.pojo.datasource;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
import com.torvevia.crystalreports.designer.uibase.edam.EField;
import com.dranetor.sdk.occa.report.data.IField;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * An internal POJO field class to be used by the specific data import
 * component.
 */
public class EROMEField implements EField {

  // default field image 
  static final private Image image;
  static {
    // The image is created once when the class loads and shared by every field; nothing here
    // disposes it, so it lasts as long as the class.
    ImageDescriptor imageDescriptor = AbstractUIPlugin
        .imageDescriptorFromPlugin("com.torvevia.crystalreports.designer.uibase", //$NON-NLS-1$
            "icons/Column.gif"); //$NON-NLS-1$
    image = imageDescriptor.createImage();
  }
  IField eromField;

  public EROMEField(IField _eromField) {
    // Every getter dereferences this field, so a null field would fail later rather than here.
    assert (_eromField != null);
    eromField = _eromField;
  }

  /**
   * Return the field name.
   */
  public String getName() {
    return eromField.getName();
  }

  /**
   * Return the field type.
   */
  public FieldType getType() {
    return FieldType.getFieldType(eromField.getType());
  }

  /**
   * return field caption for GUI display.
   */
  public String getCaption() {
    // The caption is always the raw field name; no separate display text is kept.
    return getName();
  }

  /**
   * return field image for GUI display.
   */
  public Image getImage() {
    return image;
  }
}
