/*
 * A named FCM container whose group path is read from its first child.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupInfo;

class CoreFCMArea extends CoreFCMModifiableContainer
{
  private final String name;

  public CoreFCMArea(String name)
  {
    this.name = name;
  }

  @Override
  public String getObjectName()
  {
    return name;
  }

  public GroupPath getGroupPath()
  {
    // get(0) throws if no child was added, and the cast fails if the first child is not an
    // IFCMGroupInfo.
    IFCMGroupInfo groupInfo = (IFCMGroupInfo)getChildObjects().get(0);
    
    return groupInfo != null ? groupInfo.getGroupPath() : null;
  }

}
