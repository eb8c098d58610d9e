/*
 * Gives each IFCMObjectContents method a neutral default so subclasses override only what they
 * need. Both lists are empty, while object references, geometry, name and colour are null. The
 * closed, suppressed and partial flags are false, and isTopLevelReportObject is true.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.reports.formattedcontentmodel.IFCMDrawingObject;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectContents;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;

import java.awt.Color;
import java.util.Collections;
import java.util.List;

/**
 * A "do-nothing" base class for when FCM delivers an interface class you only want some behavior for.
 */
public abstract class CoreFCMObjectInfoContentsAdapter implements IFCMObjectContents
{

  public List<IFCMObjectInfo> getChildObjects()
  {
    // Collections.emptyList is immutable, so callers cannot add to it; CoreFCMModifiableContainer
    // overrides this to expose real children.
    return Collections.emptyList();
  }

  public List<IFCMDrawingObject> getDrawingObjects()
  {
    return Collections.emptyList();
  }

  public IFCMAdornments getAdornments()
  {
    return null;
  }

  public Color getBackgroundColour()
  {
    return null;
  }

  public TwipPoint getFullRectLocation()
  {
    // The geometry getters return null rather than a zero point or size, so callers must
    // null-check before using location or size.
    return null;
  }

  public TwipSize getFullSize()
  {
    return null;
  }

  public TwipSize getUncutSize()
  {
    return null;
  }

  public TwipPoint getLocation()
  {
    return null;
  }

  public String getObjectName()
  {
    return null;
  }

  public TwipSize getSize()
  {
    return null;
  }

  public boolean isClosedAtBottom()
  {
    return false;
  }

  public boolean isClosedAtLeft()
  {
    return false;
  }

  public boolean isClosedAtRight()
  {
    return false;
  }

  public boolean isClosedAtTop()
  {
    return false;
  }

  public boolean isSuppressed()
  {
    return false;
  }

  public boolean isPartial()
  {
    return false;
  }

  /**
   * Unlike the other boolean defaults, this one is true, so every subclass counts as top-level
   * unless it overrides this.
   */
  public boolean isTopLevelReportObject()
  {
    return true;
  }

}
