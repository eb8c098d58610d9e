package com.torvevia.crystalreports.viewer.core;

/**
 * Callback through which the viewer core asks its host to refresh and to supply a title.
 */
public interface ViewerCallback
{
  public void refresh();

  public String getTitle();
}
