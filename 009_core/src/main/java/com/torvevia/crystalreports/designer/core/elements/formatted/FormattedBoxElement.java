/*
 * A formatted box element that reads its corner radius from the design report object.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.elements.IBoxElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.dranetor.reports.formattedcontentmodel.IFCMBoxObject;
import com.dranetor.sdk.occa.report.definition.IBoxObject;

public class FormattedBoxElement extends FormattedDrawingElement<IFCMBoxObject> implements IBoxElement
{
  protected FormattedBoxElement(IFCMBoxObject fcmObject, IElement parent)
  {
    super(fcmObject, parent);
  }

  public int getRoundCornerRadius()
  {
    // The corner ellipse width is used as the radius; the cast assumes the design report object is
    // an IBoxObject.
    return ((IBoxObject)(getDesignElement().getReportObject())).getCornerEllipseWidth();
  }
}
