/*
 * Presents a formatted graphic object as a blob field element. Each query it implements is
 * forwarded to its design element, cast to BlobObjectElement.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.elements.IBlobFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.BlobObjectElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.dranetor.reports.formattedcontentmodel.IFCMGraphicObject;

public class FormattedBlobElement extends FormattedReportObjectElement<IFCMGraphicObject> implements IBlobFieldObjectElement
{
  protected FormattedBlobElement(IFCMGraphicObject fcmObject, IElement parent)
  {
    super(fcmObject, parent);
  }

  public String getDataSourceName()
  {
    return getBlobObject().getDataSourceName();
  }

  public FieldElement getFieldElement()
  {
    return getBlobObject().getFieldElement();
  }

  public boolean isGroupNameField()
  {
    return getBlobObject().isGroupNameField();
  }

  private BlobObjectElement getBlobObject()
  {
    // The cast throws ClassCastException if the design element behind this graphic is not a
    // BlobObjectElement. Every public getter in this class goes through here.
    return (BlobObjectElement)getDesignElement();
  }

  public IPropertyIdentifier getDataSourcePropertyId()
  {
    return getBlobObject().getDataSourcePropertyId();
  }

  public boolean isSummaryField()
  {
    return getBlobObject().isSummaryField();
  }

}
