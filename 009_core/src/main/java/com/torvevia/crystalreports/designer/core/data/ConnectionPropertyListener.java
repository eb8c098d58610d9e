package com.torvevia.crystalreports.designer.core.data;

import com.dranetor.reports.common.dblogoninfo.UIMessage;
import com.dranetor.reports.common.dblogoninfo.UIProperty;

/**
 * Interface used by a UI class to be notified of UIProperty updates.
 */
public interface ConnectionPropertyListener
{
  /**
   * Notify the UI that the given UIProperty has changed, and that it should
   * update its current view of the property to reflect the change.
   */
  void onPropertyChange (UIProperty property, UIMessage message);
}
