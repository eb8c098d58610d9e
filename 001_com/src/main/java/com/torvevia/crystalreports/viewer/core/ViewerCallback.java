package com.torvevia.crystalreports.viewer.core;

/**
 * A background job the viewer keeps while it runs (see Context): it can be cancelled and describes itself.
 */
public interface ViewerCallback
{
  public void cancel();

  public String getDescription();
}
