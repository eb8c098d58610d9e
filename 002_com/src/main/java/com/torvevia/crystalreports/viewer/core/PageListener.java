/*
 * Callback that Event2.notifyObservers invokes when a consumer's worker loop ends.
 */
package com.torvevia.crystalreports.viewer.core;

public abstract interface PageListener
{
  public abstract String getObserverName();

  public abstract void onRecordEvent(Event2 paramEvent2);
}
