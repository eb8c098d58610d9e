package com.torvevia.crystalreports.designer.core.data;

/**
 * Interface used by a UI class to be notified of UIProperty updates.
 */
public interface ConnectionUIUpdateListener
{
  void connectionUIUpdated ();
}
