package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A low-level class for when you need a modifiable group of objects that acts like a FCMObjectInfo.
 */
public class CoreFCMModifiableContainer extends CoreFCMObjectInfoContentsAdapter
{
  /**
   * Children keep their insertion order, which is the order callers see from getChildObjects().
   */
  private final List<IFCMObjectInfo> children = new ArrayList<IFCMObjectInfo>();

  protected CoreFCMModifiableContainer()
  {
    // nothing
  }

  /**
   * No null or duplicate checks; the same child can be added more than once.
   */
  public void addChild(IFCMObjectInfo child)
  {
    children.add(child);
  }

  /**
   * Read-only view backed by the live list, so children added later become visible through a view
   * obtained earlier.
   */
  @Override
  public List<IFCMObjectInfo> getChildObjects()
  {
    return Collections.unmodifiableList(children);
  }
}
